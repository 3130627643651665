/*
 * Empties the static initializer and forwards each native call to MediaNatives.AacDecoder.
 */
package standin.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.natives.MediaNatives;

/**
 * Stand-in for libaudiocodec (FDKAudioDecoder) under Robolectric.
 */
@Implements(className = "com.weldabex.natives.FDKAudioDecoder", isInAndroidSdk = false)
public class ShadowFDKAudioDecoder {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static byte[] Decoding(byte[] src, int len) {
        return MediaNatives.AacDecoder.Decoding(src, len);
    }

    @Implementation
    protected static void Init(int mimType) {
        MediaNatives.AacDecoder.Init(mimType);
    }

    @Implementation
    protected static void Release(int type) {
        MediaNatives.AacDecoder.Release(type);
    }
}
