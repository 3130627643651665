/*
 * Mutable holder for a recorded video's type, file path, duration and size, built empty and filled
 * through setters. Fields are package-private, so classes in this package can also touch them
 * directly; ints left unset stay 0 and filePath stays null.
 */
package weldabex.com.quokka.common.event.im.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLChatVideoRecordEvent extends TLBaseEvent {
    int type;
    String filePath;
    int duration;
    int size;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
