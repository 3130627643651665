// Stand-in for Umeng analytics' agent as an old caller names it (com.umeng.a.g): f = debug mode,
// e = activity duration tracking, a/b(String) = page start/end, b/a(Context) = resume/pause.
// It hands each call to the MobclickAgent stand-in.
package com.umeng.a;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class g {

    private g() {
    }

    public static void f(boolean debug) {
        MobclickAgent.setDebugMode(debug);
    }

    public static void e(boolean track) {
        MobclickAgent.openActivityDurationTrack(track);
    }

    public static void a(String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void b(String page) {
        MobclickAgent.onPageEnd(page);
    }

    public static void b(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void a(Context context) {
        MobclickAgent.onPause(context);
    }
}
