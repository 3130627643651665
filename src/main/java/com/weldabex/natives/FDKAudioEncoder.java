/*
 * Loads the FDK_AAC library and exposes static native calls to configure the encoder, encode byte
 * arrays and release it.
 */
package com.weldabex.natives;

public class FDKAudioEncoder {

    static {
        System.loadLibrary("FDK_AAC");
    }

    public static native byte[] Encode(byte[] decodedBytes);


    public static native void Init(int bitrate,int channelCount,int sampleRate);

    public static native void Release();

}
