/*
 * Loads the ffmpeg library and exposes static native calls to initialise a decoder at a given
 * size, decode packets, query dimensions and release.
 */
package com.weldabex.natives;

public class FfmpegCode {

    static {
        System.loadLibrary("ffmpeg");
    }
    public static native int Width();
    public static native int Height();

    public static native byte[] Decoding(byte[] lpkt, int len);

    public static native int DecodeInit(int width, int height);
    public static native int DecodeRelease();

}
