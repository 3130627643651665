/*
 * Event carrying a width and height, set only by the constructor and read through getters; values
 * are stored unchecked, so zero or negative sizes pass through.
 */
package weldabex.com.quokka.module.stream.show.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLWebrtcStreamAddedEvent extends TLBaseEvent {
    private static final String TAG = "TLWebrtcStreamAddedEven";

    public TLWebrtcStreamAddedEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
