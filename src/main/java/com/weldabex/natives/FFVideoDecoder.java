/*
 * Loads the ffmpeg2 library and exposes static native decode calls, where an int type argument is
 * passed to initialisation, size queries and release.
 */
package com.weldabex.natives;

public class FFVideoDecoder {

    static {
        System.loadLibrary("ffmpeg2");
    }
    public static native int Width(int type);
    public static native int Height(int type);
    public static native byte[] Decoding(byte[] lpkt, int width, int height);
    public static native int DecodeInit(int type,int width,int height);

    public static native int DecodeRelease(int type);

}
