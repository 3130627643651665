// Stand-in for com.statusbar.tint.StatusBarTintHelper (unknown; no registry serves it): tints the
// status bar through systembartint's SystemBarTintManager.
package com.statusbar.tint;

import android.app.Activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class StatusBarTintHelper {

    private final SystemBarTintManager manager;

    public StatusBarTintHelper(Activity activity) {
        manager = new SystemBarTintManager(activity);
    }

    public void setTintEnabled(boolean enabled) {
        manager.setStatusBarTintEnabled(enabled);
    }

    public void setTintResource(int res) {
        manager.setStatusBarTintResource(res);
    }
}
