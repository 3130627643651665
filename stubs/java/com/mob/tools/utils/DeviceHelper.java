// Stand-in for MobTech MobSDK/MobTools (no registry serves it), with the members the app calls.
package com.mob.tools.utils;

import android.app.Application;
import android.content.Context;

import com.mob.MobSDK;

public class DeviceHelper {

    private DeviceHelper() {
    }

    public static Application getApplication() {
        Context context = MobSDK.getContext();
        return context == null ? null : (Application) context.getApplicationContext();
    }
}
