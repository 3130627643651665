/*
 * Holds the shared video encoding constants and a static timestamp source. nextTimestamp reads
 * System.nanoTime under a lock and returns the previous value plus one whenever the clock reads
 * lower, so successive results never go backwards.
 */
package weldabex.com.quokka.common.util.codec;

public class TLMediaCodec {
    /**
     * Timeout in microseconds for MediaCodec dequeue calls. The field is mutable, so a change
     * applies to every caller.
     */
    public static int dequeueTimeoutUs = 10000;
    public static final String MIME_VIDEO_AVC = "video/avc";
    public static final int FPS_MIN = 15;
    public static final int FPS_MID = 20;
    public static final int FPS_MAX = 30;
    public static final int I_FRAME_INTERVAL = 1;
    public static final float SCALE_MIN = 2f;
    public static final float SCALE_MAX = 2f;
    public static final int VIDEO_WIDTH = 480;
    public static final int VIDEO_HEIGHT = 852;

    private static volatile long lastTimestamp;
    private static Object lock = new Object();
    public static boolean enabled = false;

    public static long nextTimestamp() {
        synchronized (lock) {
            long timestamp = System.nanoTime();

            if (timestamp < lastTimestamp) {
                timestamp = lastTimestamp + 1;
            }
            lastTimestamp = timestamp;
            return timestamp;
        }
    }
}
