/*
 * Reports whether any installed app's label contains one of a fixed set of automation-tool name
 * fragments, scanning the list from AppUtils.getInstalledApps and stopping at the first match.
 */
package com.weldabex.base.util;

import android.content.Context;

import com.weldabex.base.bean.AppInfo;
import com.weldabex.common.util.TLListUtils;

import java.util.List;

public class RobotUtil {

    private RobotUtil() {
    }

    public static boolean hasAutomationApp(Context context) {
        List<AppInfo> installedApps = AppUtils.getInstalledApps(context);
        if (TLListUtils.isEmpty(installedApps)) {
            return false;
        }

        // Matching is a case-sensitive substring test, so a label that contains one of these
        // strings anywhere also counts.
        final String[] FINGERPRINT = new String[] {"触动精灵", "按键精灵", "xscript", "Auto.js"};
        for (AppInfo app : installedApps) {
            if (app == null) {
                continue;
            }

            String appName = app.getAppName();
            if (appName == null) {
                continue;
            }

            for (String fingerprint : FINGERPRINT) {
                if (appName.contains(fingerprint)) {
                    return true;
                }
            }
        }

        return false;
    }
}
