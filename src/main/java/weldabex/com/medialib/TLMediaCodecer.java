/*
 * Base class for the codec wrappers. It holds a MediaCodec and its buffer info, plus shared format
 * constants, and release() stops and frees the codec. The static nextTimestamp() gives timestamps
 * that never go backwards across threads.
 */
package weldabex.com.medialib;

import android.media.MediaCodec;

public class TLMediaCodecer {

    public static int timeoutUs = 10000;

    // H.264 Advanced Video Coding
    public final static String VIDEO_MIME = "video/avc";

    // AAC Audio
    public final static String AUDIO_MIME = "audio/mp4a-latm";

    public final static int DEFAULT_FRAME_RATE = 15;
    public final static int MAX_FRAME_RATE = 20;
    public final static int CHANNEL_COUNT = 1;
    public final static int GOP_SECONDS = 5;

    public final static float SCALE_FACTOR = 2.0f;


    private static volatile long lastTimestamp;
    private static Object lock = new Object();

    public static long nextTimestamp() {
        synchronized (lock) {
            final long t1 = System.nanoTime();
            // If nanoTime reads 1000 after a stored value of 1005, the result is 1006. If it reads
            // exactly 1005, 1005 is returned again.
            final long t = t1 >= lastTimestamp ? t1 : lastTimestamp + 1;
            lastTimestamp = t;
            return t;
        }
    }

    protected MediaCodec codec;
    protected MediaCodec.BufferInfo bufferInfo;

    public void release() {
        if (codec != null) {
            codec.stop();
            codec.release();
            // Nulling the field makes a second release() do nothing.
            codec = null;
        }
    }
}
