package com.weldabex.natives;

public class FfmpegAudio {

    static {
        // ffmpeg loads before sffdecoder. If either load fails, the class cannot initialize and
        // every native here is unusable.
        System.loadLibrary("ffmpeg");
        System.loadLibrary("sffdecoder");

    }

    /**
     * 打开音乐
     *
     * @param path           路径
     * @param volume         音量
     * @param permission     权限   //播放和混读   还是  单纯混读
     * @param stereoOrmoOrB  立体  音乐 备注
     */
    public static native int Open(String path, int volume, int permission, int stereoOrmoOrB);


    /*
    * 得到混合音乐和MIC
    * */
    public static native byte[] Mix(byte[] lbs,
                                    byte[] tls);
    /**
     * Open, Mix, Get and Close take no handle, so only one music source is open at a time.
     */
    public static native void Close();
    public static native byte[] Get();
}
