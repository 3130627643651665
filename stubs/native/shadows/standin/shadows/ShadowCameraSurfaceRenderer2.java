package standin.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for loading libh264softencoder in the static block of CameraSurfaceRenderer2 under Robolectric
 * (the encoder itself is ShadowH264SoftEncoder).
 */
@Implements(className = "weldabex.com.quokka.module.stream.show.push.CameraSurfaceRenderer2", isInAndroidSdk = false)
public class ShadowCameraSurfaceRenderer2 {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
