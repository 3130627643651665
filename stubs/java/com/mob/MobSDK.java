// Stand-in for MobTech MobSDK/MobTools (no registry serves it), with the members the app calls.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    private MobSDK() {
    }

    public static void init(Context ctx, String appKey, String appSecret) {
        context = ctx.getApplicationContext();
    }

    /** The context given to init, or the running application when init has not run. */
    public static Context getContext() {
        if (context == null) {
            context = currentApplication();
        }
        return context;
    }

    static android.app.Application currentApplication() {
        try {
            return (android.app.Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
