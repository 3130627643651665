/*
 * Wraps a native encoder as instance methods, with the library loaded once when the class
 * initialises. Frames go in as ByteBuffers in RGBA or NV21 layout with a timestamp, and encoded
 * output comes back as byte arrays.
 */
package com.weldabex.natives;

import java.nio.ByteBuffer;

public class H264SoftEncoder {
    static {
        System.loadLibrary("h264softencoder");
    }

    public native void create(int w, int h, int fps, int bitrate);

    public native void config(int lostsum, int loseindex, int gopSize, int bitrate, int fps, boolean useTuiliu, boolean endBhavior);

    public native byte[] encodeRGBA(ByteBuffer rgba, long rgbaTimestamp, Integer python__idx);

    public native byte[] encodeNV21(ByteBuffer nv21, long nv21Timestamp, Integer python__idx, int w, boolean endBhavior);

    public native void setup();

    public native void destroy();
}
