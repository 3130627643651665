/*
 * Extends Frame with media metadata; the type value decides whether a packet counts as video,
 * audio or neither.
 */
package com.weldabex.live;

public class Packet extends Frame {
    int width;
    int height;
    int type;
    int flags;
    int duration;
    int size;

    public Packet(int width, int height, int type, byte[] data, int flags, int timestamp,
                  int duration, int size) {
        super(data, timestamp);
        this.width = width;
        this.height = height;
        this.type = type;
        this.flags = flags;
        this.duration = duration;
        this.size = size;
    }

    /**
     * Used for end-of-stream markers; all metadata stays zero, so type 0 is neither video nor
     * audio.
     */
    public Packet(byte[] data, int timestamp) {

        super(data, timestamp);
    }

    public boolean isVideo() {
        return type == 2;
    }

    // audio payload types
    public boolean isAudio() {
        return type == 1
          ||type == 4
          ||type == 5
          ||type == 6
          ||type == 7
          ||type == 9;
    }

    public boolean isKeyFrame() {
        if (!isVideo()) {
            return false;
        }
        // Needs at least eight bytes, then reads the low five bits of the fifth byte and accepts
        // only the value 7.
        if (data.length < 8) {
            return false;
        }
        return (data[4] & 0x1f) == 7;
    }
}
