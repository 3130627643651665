/*
 * Forwards messages to Android's info log only while the static enabled flag is on; debug behaves
 * exactly like log.
 */
package com.weldabex.live;

import android.util.Log;

public class Logger {

    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void log(String TAG, String msg) {
        if (!enabled) {
            return;
        }
        Log.i(TAG, msg);
    }

    public static void debug(String TAG, String msg) {
        log(TAG, msg);
    }
}
