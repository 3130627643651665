/*
 * Empties the static initializer and forwards each call to MediaNatives.Music.
 */
package standin.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.natives.MediaNatives;

/**
 * Stand-in for libffmpeg + libsffdecoder (FfmpegAudio) under Robolectric.
 */
@Implements(className = "com.weldabex.natives.FfmpegAudio", isInAndroidSdk = false)
public class ShadowFfmpegAudio {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int Open(String path, int volume, int permission, int stereoOrmoOrB) {
        return MediaNatives.Music.Open(path, volume, permission, stereoOrmoOrB);
    }

    @Implementation
    protected static byte[] Mix(byte[] lbs, byte[] tls) {
        return MediaNatives.Music.Mix(lbs, tls);
    }

    @Implementation
    protected static void Close() {
        MediaNatives.Music.Close();
    }

    @Implementation
    protected static byte[] Get() {
        return MediaNatives.Music.Get();
    }
}
