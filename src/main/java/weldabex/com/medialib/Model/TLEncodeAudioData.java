package weldabex.com.medialib.Model;

/**
 * PCM waiting for the audio encoder: size bytes of data from offset, in the given format (null
 * for the encoder's default).
 */
public class TLEncodeAudioData {
    public byte[] data;
    public int offset;
    public int size;
    public TLEncodeAudioFormat format;

    public static class TLEncodeAudioFormat {
        public int channelCount;
        public int bitsPerSample;

        public TLEncodeAudioFormat(int channelCount, int bitsPerSample) {
            this.channelCount = channelCount;
            this.bitsPerSample = bitsPerSample;
        }
    }
}
