/*
 * Empties the static initializer and forwards each call to a MediaNatives.H264 owned by this
 * shadow, so each shadowed object counts frames separately.
 */
package standin.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

import standin.natives.MediaNatives;

/**
 * Stand-in for libh264softencoder (H264SoftEncoder) under Robolectric: one encoder per object.
 */
@Implements(className = "com.weldabex.natives.H264SoftEncoder", isInAndroidSdk = false)
public class ShadowH264SoftEncoder {
    private final MediaNatives.H264 encoder = new MediaNatives.H264();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void create(int w, int h, int fps, int bitrate) {
        encoder.create(w, h, fps, bitrate);
    }

    @Implementation
    protected void config(int lostsum, int loseindex, int gopSize, int bitrate, int fps, boolean useTuiliu, boolean endBhavior) {
        encoder.config(lostsum, loseindex, gopSize, bitrate, fps, useTuiliu, endBhavior);
    }

    @Implementation
    protected byte[] encodeRGBA(ByteBuffer rgba, long rgbaTimestamp, Integer idx) {
        return encoder.encodeRGBA(rgba, rgbaTimestamp, idx);
    }

    @Implementation
    protected byte[] encodeNV21(ByteBuffer nv21, long nv21Timestamp, Integer idx, int w, boolean endBhavior) {
        return encoder.encodeNV21(nv21, nv21Timestamp, idx, w, endBhavior);
    }

    @Implementation
    protected void setup() {
        encoder.setup();
    }

    @Implementation
    protected void destroy() {
        encoder.destroy();
    }
}
