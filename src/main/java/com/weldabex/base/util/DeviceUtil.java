/*
 * Identifies the device's vendor ROM and its version, and exposes model and brand from Build.
 * isRom probes known ROM version system properties through getSystemProperty, which runs getprop
 * in a child process. It caches the detected name and version in static fields on its first call.
 * Every isXxx helper and both getters go through isRom, so only the first call pays for the
 * process launches, and later calls just compare the cached name with the requested tag.
 */
package com.weldabex.base.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceUtil {

    public static final String ROM_MIUI = "MIUI";

    public static final String ROM_EMUI = "EMUI";

    public static final String ROM_FLYME = "FLYME";

    public static final String ROM_OPPO = "OPPO";

    public static final String ROM_SMARTISAN = "SMARTISAN";

    public static final String ROM_VIVO = "VIVO";

    public static final String ROM_QIKU = "QIKU";

    private static final String PROP_MIUI_VERSION = "ro.miui.ui.version.name";

    private static final String PROP_EMUI_VERSION = "ro.build.version.emui";

    private static final String PROP_OPPO_VERSION = "ro.build.version.opporom";

    private static final String PROP_SMARTISAN_VERSION = "ro.smartisan.version";

    private static final String PROP_VIVO_VERSION = "ro.vivo.os.version";

    /**
     * Null until the first isRom call, and unchanged after that for the life of the process.
     */
    private static String romName;

    private static String romVersion;

    private DeviceUtil() {
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static boolean isEmui() {
        return isRom(ROM_EMUI);
    }

    public static boolean isMiui() {
        return isRom(ROM_MIUI);
    }

    public static boolean isVivo() {
        return isRom(ROM_VIVO);
    }

    public static boolean isOppo() {
        return isRom(ROM_OPPO);
    }

    public static boolean isFlyme() {
        return isRom(ROM_FLYME);
    }

    public static boolean isQiku() {
        // Also accepts "360", because a device that matches no known property caches its
        // upper-cased manufacturer as the name.
        return isRom(ROM_QIKU) || isRom("360");
    }

    public static boolean isSmartisan() {
        return isRom(ROM_SMARTISAN);
    }

    public static String getRomName() {
        if (romName == null) {
            // An empty tag never matches; the call only runs detection to fill the cache.
            isRom("");
        }
        return romName;
    }

    public static String getRomVersion() {
        if (romVersion == null) {
            isRom("");
        }
        return romVersion;
    }

    public static boolean isRom(String tag) {
        if (romName != null) {
            return romName.equals(tag);
        }

        // Probes in a fixed order, MIUI, EMUI, OPPO, VIVO, then Smartisan; the first non-empty
        // property wins and its value becomes romVersion.
        romVersion = getSystemProperty(PROP_MIUI_VERSION);
        if (!TextUtils.isEmpty(romVersion)) {
            romName = ROM_MIUI;
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty(PROP_EMUI_VERSION))) {
            romName = ROM_EMUI;
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty(PROP_OPPO_VERSION))) {
            romName = ROM_OPPO;
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty(PROP_VIVO_VERSION))) {
            romName = ROM_VIVO;
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty(PROP_SMARTISAN_VERSION))) {
            romName = ROM_SMARTISAN;
        } else {
            // When no vendor property is found, Flyme is recognized by its name inside the build
            // display string, which then serves as the version.
            romVersion = Build.DISPLAY;
            if (romVersion.toUpperCase().contains(ROM_FLYME)) {
                romName = ROM_FLYME;
            } else {
                // Unrecognized ROMs get Build.UNKNOWN as the version and the upper-cased
                // manufacturer as the name, so a manufacturer "xyz" gives "XYZ".
                romVersion = Build.UNKNOWN;
                romName = Build.MANUFACTURER.toUpperCase();
            }
        }
        return romName.equals(tag);
    }

    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            // Runs getprop and reads only the first line of its output; the result may be null or
            // empty, and isRom treats both as an absent property.
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("ContentValues", "Unable to read prop " + propName, ex);
            // An I/O failure returns null, which callers treat the same as an unset property.
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The error stream is closed and the child process destroyed so that no process or
            // pipe is left behind.
            if (p != null) {
                try {
                    p.getErrorStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                p.destroy();
            }
        }
        return line;
    }
}
