// Stand-in for Tencent Mars (no registry serves it; the real one is native): a plain stand-in that
// keeps the settings it is given; no long link is opened, so no callback is made.
package com.tencent.mars;

import android.content.Context;
import android.os.Handler;

public class Mars {

    private static boolean created;

    private Mars() {
    }

    public static void init(Context context, Handler handler) {
    }

    public static void onCreate(boolean isFirstStartup) {
        created = true;
    }

    public static void onDestroy() {
        created = false;
    }
}
