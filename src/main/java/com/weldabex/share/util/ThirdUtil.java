/*
 * Sets up MobSDK and ShareSDK, starts authorization for several platforms through ThirdAuthorize,
 * checks whether client apps are installed, and removes stored authorizations. init sets a static
 * flag that authorize checks, so init must run before any authorize* call. Without it,
 * authorization logs an error and returns without calling the listener. The install checks ask the
 * package manager through MobSDK's context, so they return false while MobSDK has no context.
 */
package com.weldabex.share.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.MobSDK;
import com.weldabex.share.TLPlatformActionListener;
import com.weldabex.share.ThirdAuthorize;

/**
 * Third module util
 */
public class ThirdUtil {
    private static final String TAG = "ThirdUtil";
    private static final String APP_KEY = "YOUR_MOB_APP_KEY";
    private static final String APP_SECRET = "YOUR_MOB_APP_SECRET";
    /**
     * Set to true by init and never set back to false within this class.
     */
    private static boolean initialized = false;


    private static final String TWITTER_PACKAGE = "com.twitter.android";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String LINE_PACKAGE = "jp.naver.line.android";
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    /**
     * The QQ client counts as installed if any one of these packages is found.
     */
    private static final String[] QQ_PACKAGES = new String[]{
            "com.tencent.minihd.qq",
            "com.tencent.tim",
            "com.tencent.mobileqq",
            "com.tencent.mobileqqi",
            "com.tencent.qqlite"
    };

    private ThirdUtil() {
    }

    /**
     * Init
     *
     * @param context Context
     */
    public static void init(final Context context) {
        // This overload keeps debug logging off.
        init(context, false);
    }

    /**
     * Init
     *
     * @param context Context
     * @param debug   是否开启debug模式
     */
    public static void init(final Context context, final boolean debug) {
        // The flag is set on every call, and calling init again repeats the whole setup.
        initialized = true;

        // The debug switch is applied first, so the log line that follows is printed only when
        // debug is true.
        LogUtil.setDebug(debug);
        LogUtil.logDebug(TAG, "init() called with: context = [" + context + "], debug = [" + debug + "]");
        // ShareSDK's own debug output is closed only in non-debug mode, and it is left at the
        // SDK's setting otherwise.
        if (!debug) {
            ShareSDK.closeDebug();
        }
        MobSDK.init(context, APP_KEY, APP_SECRET);
    }

    public static void authorizeQQ(final TLPlatformActionListener listener) {
        authorize(ShareSDK.getPlatform(QQ.NAME), listener);
    }

    public static void authorizeWeibo(final TLPlatformActionListener listener) {
        authorize(ShareSDK.getPlatform(SinaWeibo.NAME), listener);
    }

    public static void authorizeWechat(final TLPlatformActionListener listener) {
        authorize(ShareSDK.getPlatform(Wechat.NAME), listener);
    }

    public static void authorizeFacebook(final TLPlatformActionListener listener) {
        authorize(ShareSDK.getPlatform(Facebook.NAME), listener);
    }

    public static void authorizeTwitter(final TLPlatformActionListener listener) {
        authorize(ShareSDK.getPlatform(Twitter.NAME), listener);
    }

    public static boolean isWechatInstalled() {
        return isPackageInstalled(WECHAT_PACKAGE);
    }

    public static boolean isQQInstalled() {
        boolean installed = false;
        // The loop always visits every entry; once installed is true, the || skips further package
        // lookups but does not break out.
        for (int i = 0; i < QQ_PACKAGES.length; i++) {
            if (installed || isPackageInstalled(QQ_PACKAGES[i])) {
                installed = true;
            }
        }
        return installed;
    }

    public static boolean isLineInstalled() {
        return isPackageInstalled(LINE_PACKAGE);
    }

    public static boolean isWeiboInstalled() {
        // Weibo asks ShareSDK whether the client is valid instead of doing a package lookup, and a
        // null platform gives false.
        return isPlatformClientValid(ShareSDK.getPlatform(SinaWeibo.NAME));
    }

    public static boolean isFacebookInstalled() {
        return isPackageInstalled(FACEBOOK_PACKAGE);
    }

    public static boolean isTwitterInstalled() {
        return isPackageInstalled(TWITTER_PACKAGE);
    }

    public static void deleteAllAuth() {
        LogUtil.logDebug(TAG, "deleteAllAuth() called");
        // Only platforms with valid authorization are logged out through removeAccount(true); a
        // null list or null entries are skipped.
        Platform[] platforms = ShareSDK.getPlatformList();
        if (platforms == null) {
            return;
        }
        for (Platform platform : platforms) {
            if (platform != null && platform.isAuthValid()) {
                platform.removeAccount(true);
            }
        }
    }

    private static boolean isPlatformClientValid(Platform platform) {
        return platform != null && platform.isClientValid();
    }

    private static void authorize(final Platform platform, final TLPlatformActionListener listener) {
        LogUtil.logDebug(TAG, "authorize() called with: platform = [" + platform + "], listener = [" + listener + "]");

        // Before init this logs an IllegalStateException with its stack trace and returns, so the
        // listener receives no callback at all.
        if (!initialized) {
            Log.e(TAG, "authorize: ", new IllegalStateException("must init first."));
            return;
        }

        // Authorization runs with SSO disabled and user info display enabled.
        new ThirdAuthorize.Builder()
                .setPlatform(platform)
                .setListener(listener)
                .setSsoSetting(false)
                .setShowUser(true)
                .build()
                .doAuthorize2();
    }

    private static boolean isPackageInstalled(final String packageName) {
        // Without a MobSDK context, which init supplies through MobSDK.init, no lookup is possible
        // and the answer is false.
        Context context = MobSDK.getContext();
        if (context == null) {
            return false;
        }
        Context applicationContext = context.getApplicationContext();
        PackageInfo packageInfo = null;
        try {
            // Flags 0 request only basic package info, which is enough for an existence check.
            packageInfo = applicationContext.getPackageManager()
                    .getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {
            // not installed
        } catch (Exception e) {
            // NameNotFoundException above is the normal not-installed case; any other exception is
            // logged, printed only in debug mode, and also yields false.
            LogUtil.logError(TAG, packageName + ":", e);
        }

        return packageInfo != null;
    }
}
