// Stand-in for Tencent XG push (no registry serves it): registration succeeds at once with a fixed
// token; no message arrives unless a broadcast is sent to the receiver.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public class XGPushManager {

    public static final String STANDIN_TOKEN = "standin-xg-token";
    private static final Set<String> TAGS = new LinkedHashSet<>();

    private XGPushManager() {
    }

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        context.getSharedPreferences(XGPushConfig.PREFS, Context.MODE_PRIVATE).edit()
                .putString(XGPushConfig.KEY_TOKEN, STANDIN_TOKEN).apply();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(STANDIN_TOKEN, 0);
                }
            });
        }
    }

    public static void unregisterPush(Context context) {
        context.getSharedPreferences(XGPushConfig.PREFS, Context.MODE_PRIVATE).edit()
                .remove(XGPushConfig.KEY_TOKEN).apply();
    }

    public static void setTag(Context context, String tag) {
        synchronized (TAGS) {
            TAGS.add(tag);
        }
    }
}
