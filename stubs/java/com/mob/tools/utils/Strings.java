// Stand-in for MobTech MobSDK/MobTools (no registry serves it), with the members the app calls.
package com.mob.tools.utils;

import com.mob.MobSDK;

public class Strings {

    private Strings() {
    }

    public static String getString(int resId) {
        return MobSDK.getContext().getString(resId);
    }
}
