// Stand-in for com.shuyu.gsyvideoplayer.utils.Debuger (GSYVideoPlayer; no registry serves it): the player's
// log, written to logcat under the tag GSYVideoPlayer.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {

    private static final String TAG = "GSYVideoPlayer";

    public static void printfLog(String log) {
        Log.i(TAG, String.valueOf(log));
    }

    public static void printfError(String log) {
        Log.e(TAG, String.valueOf(log));
    }
}
