// Stand-in for the core of MobTech's APM SDK (no registry serves it), named as the decompiled
// com.mob.mobapm.e pieces call it: e() gives the instance, c() marks the app in front, a() behind.
// It only keeps that state; nothing is measured or sent.
package com.mob.mobapm.core;

public class b {

    private static b instance;
    private boolean foreground;

    public static synchronized b e() {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }

    public void c() {
        foreground = true;
    }

    public void a() {
        foreground = false;
    }

    public boolean isForeground() {
        return foreground;
    }
}
