/*
 * Calls SonicEngine.getInstance() at most once per process; a null application or any later call
 * returns at once.
 */
package com.weldabex.web.sonic;

import android.app.Application;

import com.tencent.sonic.sdk.SonicEngine;

/**
 * Starts the sonic engine once for the app.
 */
public final class SonicUtil {

    private static boolean initialized;

    private SonicUtil() {
    }

    /**
     * synchronized so that two threads cannot both pass the flag.
     */
    public static synchronized void init(Application application) {
        if (initialized || application == null) {
            return;
        }
        SonicEngine.getInstance();
        initialized = true;
    }
}
