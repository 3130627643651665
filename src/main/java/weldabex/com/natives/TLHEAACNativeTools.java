package weldabex.com.natives;

/**
 * Native HE-AAC encoder and decoder, each instance selected by its handle. Every call returns 0
 * on success. Encode and Decode write their output into the given arrays: the bytes, their length
 * in [0] and the frame count in [0].
 */
public class TLHEAACNativeTools {
    static {
        System.loadLibrary("FDK_AAC");
    }

    public static native int EncodeOpen(int sampleRate, int channelCount, int bitRate, int handle);

    public static native int Encode(byte[] pcm, int pcmLen, byte[] out, int[] outLen, int[] frames, int handle);

    public static native int DecodeOpen(int sampleRate, int channelCount, int bufferSize, int handle);

    public static native int Decode(byte[] data, int dataLen, byte[] out, int[] sampleSize, int[] frames, int handle);

    public static native int DecodeClose(int handle);
}
