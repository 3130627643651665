// Stand-in for FaceUnity's FULiveDemo helpers (sample code that no registry serves), with the members
// the app calls.
// NANO_IN_ONE_MILLI_SECOND: nanoseconds in a millisecond; createFileName() a file path prefix named by
// the time; Logger(tag, msg, show) logs.
package com.faceunity.fulivedemo;

import android.os.Environment;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MiscUtil {
    public static final float NANO_IN_ONE_MILLI_SECOND = 1000000.0f;

    private MiscUtil() {
    }

    public static String createFileName() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    public static void Logger(String tag, String message, boolean show) {
        Log.d(tag, message);
    }
}
