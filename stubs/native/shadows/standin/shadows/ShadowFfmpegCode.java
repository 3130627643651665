/*
 * Empties the static initializer and forwards each call to MediaNatives.FfmpegVideo, holding a
 * single static frame size.
 */
package standin.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.natives.MediaNatives;

/**
 * Stand-in for libffmpeg (FfmpegCode) under Robolectric.
 */
@Implements(className = "com.weldabex.natives.FfmpegCode", isInAndroidSdk = false)
public class ShadowFfmpegCode {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int Width() {
        return MediaNatives.FfmpegVideo.Width();
    }

    @Implementation
    protected static int Height() {
        return MediaNatives.FfmpegVideo.Height();
    }

    @Implementation
    protected static byte[] Decoding(byte[] lpkt, int len) {
        return MediaNatives.FfmpegVideo.Decoding(lpkt, len);
    }

    @Implementation
    protected static int DecodeInit(int width, int height) {
        return MediaNatives.FfmpegVideo.DecodeInit(width, height);
    }

    @Implementation
    protected static int DecodeRelease() {
        return MediaNatives.FfmpegVideo.DecodeRelease();
    }
}
