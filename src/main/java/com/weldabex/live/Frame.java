/*
 * Holds one payload with its timestamp; null data marks end of stream.
 */
package com.weldabex.live;

public class Frame {
    public byte[] data;

    public int timestamp;
    Frame(byte[] data, int timestamp) {
        this.data = data;
        this.timestamp = timestamp;
    }

    public boolean isEndOfStream() {
        return data == null;
    }
}
