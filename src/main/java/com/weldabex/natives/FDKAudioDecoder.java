/*
 * Loads the audiocodec library and exposes static native calls to initialise, decode into a byte
 * array and release.
 */
package com.weldabex.natives;

public class FDKAudioDecoder {
    static {
        System.loadLibrary("audiocodec");

    }
    public static native byte[] Decoding(byte[] src,int len);
    public static native void Init(int mimType);

    public static native void Release(int type);
}
