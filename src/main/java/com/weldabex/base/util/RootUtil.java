/*
 * Guesses whether the device is rooted from two signs: a build whose tags contain test-keys, or an
 * su binary present at any of a fixed list of paths.
 */
package com.weldabex.base.util;

import android.os.Build;

import java.io.File;

/**
 * 判断设备是否已 root
 */
public class RootUtil {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su",
            "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"
    };

    public static boolean isRooted() {
        // The tag check runs first and short-circuits, so the file probes happen only when the
        // build tags give no sign.
        return hasTestKeys() || hasSuBinary();
    }

    private static boolean hasTestKeys() {
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }

    private static boolean hasSuBinary() {
        for (String path : SU_PATHS) {
            // Only existence is tested; the file is neither run nor checked for being executable.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
