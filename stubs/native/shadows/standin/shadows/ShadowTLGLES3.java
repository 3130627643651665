package standin.shadows;

import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/**
 * Stand-in for the GL helpers of libh264softencoder (TLGLES3) under Robolectric: there is no GL
 * surface to draw on or read from, so both do nothing.
 */
@Implements(className = "com.weldabex.natives.TLGLES3", isInAndroidSdk = false)
public class ShadowTLGLES3 {

    @Implementation
    protected static void ndkdraw(Surface surface, ByteBuffer rgba, int w, int h, int lookup_index) {
    }

    @Implementation
    protected static void glReadPixelsPBO(int w, int h, int r, int g, int lookup_index, int size, int lenght_strip) {
    }
}
