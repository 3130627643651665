/*
 * Empties the static initializer and forwards Encode, Init and Release to MediaNatives.AacEncoder.
 */
package standin.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.natives.MediaNatives;

/**
 * Stand-in for libFDK_AAC (FDKAudioEncoder) under Robolectric.
 */
@Implements(className = "com.weldabex.natives.FDKAudioEncoder", isInAndroidSdk = false)
public class ShadowFDKAudioEncoder {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static byte[] Encode(byte[] decodedBytes) {
        return MediaNatives.AacEncoder.Encode(decodedBytes);
    }

    @Implementation
    protected static void Init(int bitrate, int channelCount, int sampleRate) {
        MediaNatives.AacEncoder.Init(bitrate, channelCount, sampleRate);
    }

    @Implementation
    protected static void Release() {
        MediaNatives.AacEncoder.Release();
    }
}
