package standin.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for loading libh264softencoder in the static block of EncoderNV21Runnable under Robolectric
 * (the encoder itself is ShadowH264SoftEncoder).
 */
@Implements(className = "weldabex.com.quokka.module.stream.show.push.EncoderNV21Runnable", isInAndroidSdk = false)
public class ShadowEncoderNV21Runnable {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
