// Stand-in for Tencent Mars (no registry serves it; the real one is native): a plain stand-in that
// keeps the settings it is given; no long link is opened, so no callback is made.
package com.tencent.mars;

public class BaseEvent {

    private static boolean foreground;

    private BaseEvent() {
    }

    public static void onForeground(boolean isForeground) {
        foreground = isForeground;
    }
}
