/*
 * Empties the static initializer and forwards all five calls to MediaNatives.FFVideo, whose static
 * map holds the state.
 */
package standin.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.natives.MediaNatives;

/**
 * Stand-in for libffmpeg2 (FFVideoDecoder) under Robolectric.
 */
@Implements(className = "com.weldabex.natives.FFVideoDecoder", isInAndroidSdk = false)
public class ShadowFFVideoDecoder {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int Width(int type) {
        return MediaNatives.FFVideo.Width(type);
    }

    @Implementation
    protected static int Height(int type) {
        return MediaNatives.FFVideo.Height(type);
    }

    @Implementation
    protected static byte[] Decoding(byte[] lpkt, int width, int height) {
        return MediaNatives.FFVideo.Decoding(lpkt, width, height);
    }

    @Implementation
    protected static int DecodeInit(int type, int width, int height) {
        return MediaNatives.FFVideo.DecodeInit(type, width, height);
    }

    @Implementation
    protected static int DecodeRelease(int type) {
        return MediaNatives.FFVideo.DecodeRelease(type);
    }
}
