/*
 * Lazily created singleton whose fields b and a are read and reset by the a$a tracker that a()
 * registers with ActivityTracker.
 */
package com.mob.mobapm.e;

import com.mob.MobSDK;
import com.mob.tools.utils.ActivityTracker;

/**
 * 应用启动计时
 */
public class a {
    long b = 0;
    private static a c;
    String a = null;

    public static synchronized a b() {
        if (c == null) {
            c = new a();
        }
        return c;
    }

     public void a() {
         ActivityTracker.getInstance(MobSDK.getContext()).addTracker(new a$a(this));
    }
}
