// Stand-in for Tencent Mars xlog's native appender (no registry serves it): lines go to
// android.util.Log through the Log stand-in; no log file is written.
package com.tencent.mars.xlog;

public class Xlog implements Log.LogImp {

    private static boolean consoleLogOpen;

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix) {
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        consoleLogOpen = isOpen;
    }
}
