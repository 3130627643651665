package standin.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for loading libh264softencoder in the static block of EncoderRunnable under Robolectric
 * (the encoder itself is ShadowH264SoftEncoder).
 */
@Implements(className = "weldabex.com.quokka.module.stream.show.push.EncoderRunnable", isInAndroidSdk = false)
public class ShadowEncoderRunnable {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
