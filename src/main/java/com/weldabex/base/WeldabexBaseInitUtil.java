/*
 * Static helpers that set up LeakCanary and bundled EmojiCompat for an application; the private
 * constructor blocks instances.
 */
package com.weldabex.base;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.text.emoji.EmojiCompat;
import android.support.text.emoji.bundled.BundledEmojiCompatConfig;

import com.squareup.leakcanary.LeakCanary;
import com.weldabex.common.util.Preconditions;

/**
 * 初始化工具类
 */
public class WeldabexBaseInitUtil {


    private WeldabexBaseInitUtil() { }

    public static void installLeakCanary(@NonNull Application application) {
        Preconditions.checkNotNull(application);
        if (LeakCanary.isInAnalyzerProcess(application)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        LeakCanary.install(application);
    }

    public static void initEmojiCompat(Context context) {
        Preconditions.checkNotNull(context);
        // EmojiCompat keeps its config globally, so the application context is used rather than a
        // possibly short-lived one such as an activity.
        Context application = context.getApplicationContext();

        // The bundled config loads the emoji font shipped inside the app, so no download is needed
        // before init.
        EmojiCompat.Config config = new BundledEmojiCompatConfig(application);
        EmojiCompat.init(config);
    }

}
