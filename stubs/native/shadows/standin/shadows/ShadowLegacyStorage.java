package standin.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.DownloadManager;
import android.os.Build;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;

/**
 * Stand-in for the phone's storage mode: a phone gives an app that targets SDK 28 or lower the
 * legacy external storage (the app-op LEGACY_STORAGE allowed). Robolectric's ShadowEnvironment
 * answers the scoped mode and its ShadowRequest applies the scoped rule (standard directories
 * only) to every app; here Environment answers legacy for such an app, and
 * DownloadManager.Request.setDestinationInExternalPublicDir is the framework's own, which then
 * creates the directory as on a phone. The other answers stay Robolectric's.
 */
@Implements(Environment.class)
public class ShadowLegacyStorage extends ShadowEnvironment {

    @Implementation
    protected static boolean isExternalStorageLegacy() {
        return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q;
    }

    @Implementation
    protected static boolean isExternalStorageLegacy(File path) {
        return isExternalStorageLegacy();
    }

    /** DownloadManager.Request with the framework's own public-directory destination. */
    @Implements(DownloadManager.Request.class)
    public static class Request extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        private DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            return reflector(RequestReflector.class, request).setDestinationInExternalPublicDir(dirType, subPath);
        }
    }

    @ForType(DownloadManager.Request.class)
    interface RequestReflector {
        @Direct
        DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath);
    }
}
