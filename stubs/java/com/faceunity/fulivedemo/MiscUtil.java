// Stand-in for FaceUnity's FULiveDemo helpers (sample code that no registry serves), with the members
// the app calls under the short names it uses.
// b: nanoseconds in a millisecond; a() a file path prefix named by the time; a(tag, msg, show) logs.
package com.faceunity.fulivedemo;

import android.os.Environment;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MiscUtil {
    public static final long b = 1000000L;

    private MiscUtil() {
    }

    public static String a() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    public static void a(String tag, String message, boolean show) {
        Log.d(tag, message);
    }
}
