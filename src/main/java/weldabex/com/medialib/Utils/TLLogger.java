package weldabex.com.medialib.Utils;

import android.util.Log;

/**
 * Debug log of the media library.
 */
public class TLLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
