// Stand-in for Xiaomi MiPush (no registry serves it), with the members the app calls.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    private MiPushClient() {
    }

    /** No MiPush registration runs beside the stand-in XG push, so there is no registration id. */
    public static String getRegId(Context context) {
        return null;
    }
}
