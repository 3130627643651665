/*
 * Static access point for build and runtime settings drawn from three sources. Version code, app
 * key, channel, secret, server and upload URLs, and the debug, visitor and push flags come from
 * the IGlobalDefine passed to init, and they throw NullPointerException until init has run. Mode
 * and feature flags instead read values by key from AppUtils.getMetaData on BaseApp's instance,
 * and are true only when that text equals true (or live, for live mode). Request timeout and
 * version name are fixed constants that use neither source.
 */
package com.weldabex.base;

import com.weldabex.base.util.AppUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

/**
 * Global define global定义类，全局构建变量参数读取方法
 */

public class TLGlobalDefineProxy {

    private static final String TAG = "TLGlobalDefineProxy";

    private static IGlobalDefine globalDefine;

    /**
     * Passing null here keeps every define-backed getter throwing.
     */
    public static void init(IGlobalDefine globalDefine) {
        TLLogger.debug(TAG, "init() called");
        TLGlobalDefineProxy.globalDefine = globalDefine;
    }

    public static boolean isDebug() {
        ensureInitialized();
        return TLGlobalDefineProxy.globalDefine.isDebug();
    }

    public static boolean isOpenToVisitor() {
        ensureInitialized();
        return TLGlobalDefineProxy.globalDefine.isOpenToVisitor();
    }

    public static boolean isPushEnabled() {
        ensureInitialized();
        return TLGlobalDefineProxy.globalDefine.isPushEnabled();
    }

    /**
     * Fixed at 60000 whether or not init has run.
     */
    public static long getRequestTimeout() {
        return 60000L;
    }

    public static String getVersionCodeString() {
        ensureInitialized();
        // For example, a version code of 42 is returned as "42".
        return String.valueOf(TLGlobalDefineProxy.globalDefine.getVersionCode());
    }

    public static int getVersionCode() {
        ensureInitialized();
        return globalDefine.getVersionCode();
    }

    public static String getVersionName() {
        return "v0.0.3";
    }

    public static String getAppKey() {
        ensureInitialized();
        return globalDefine.getAppKey();
    }

    public static String getChannel() {
        ensureInitialized();
        return globalDefine.getChannel();
    }

    public static String getAppSecret() {
        ensureInitialized();
        return globalDefine.getAppSecret();
    }

    public static String getServerUrl() {
        ensureInitialized();
        return globalDefine.getServerUrl();
    }

    public static String getUploadUrl() {
        ensureInitialized();
        return globalDefine.getUploadUrl();
    }

    /**
     * Unlike the getters above, these meta-data flags need no init, but BaseApp.getInstance() must
     * already be set.
     */
    public static boolean isLiveMode() {
        return TextUtil.contentEquals(AppUtils.getMetaData(BaseApp.getInstance(), "TL_PRODUCT_MODE"), "live");
    }

    public static boolean isWechatH5PayEnabled() {
        return TextUtil.contentEquals(AppUtils.getMetaData(BaseApp.getInstance(), "TL_WECHAT_H5_PAY"), "true");
    }

    /**
     * Returns the raw meta-data value; IntentHelper.SCHEME reads it once and keeps it.
     */
    public static String getLauncherScheme() {
        return AppUtils.getMetaData(BaseApp.getInstance(), "TL_LAUNCHER_SCHEME");
    }

    /**
     * Reads a meta-data key, unlike isOpenToVisitor, which asks the injected define, so the two
     * can disagree.
     */
    public static boolean isOpenToVisitorMode() {
        return TextUtil.contentEquals("true", AppUtils.getMetaData(BaseApp.getInstance(), "TL_OPEN_TO_VISITOR"));
    }

    /**
     * Guards each define-backed getter, so use before init fails with a named message rather than
     * a bare null dereference.
     */
    private static void ensureInitialized() {
        if (null == TLGlobalDefineProxy.globalDefine) {
            throw new NullPointerException("TLGlobalDefineProxymust init first.");
        }
    }

    public static boolean isOtherPushEnabled() {
        return TextUtil.contentEquals("true", AppUtils.getMetaData(BaseApp.getInstance(), "ENABLE_OTHER_PUSH"));
    }

    public static boolean isSimpleMode() {
        return TextUtil.contentEquals("true", AppUtils.getMetaData(BaseApp.getInstance(), "TL_SIMPLE_MODE"));
    }

    public static boolean isSignEnabled() {
        return TextUtil.contentEquals("true", AppUtils.getMetaData(BaseApp.getInstance(), "TL_SIGN_ENABLED"));
    }

    public static boolean isCommunityEdition() {
        return TextUtil.contentEquals("true", AppUtils.getMetaData(BaseApp.getInstance(), "TL_COMMUNITY_EDITION"));
    }

    public static boolean isSpecialVersion() {
        return TextUtil.contentEquals("true", AppUtils.getMetaData(BaseApp.getInstance(), "TL_SPECIAL_VERSION"));
    }
}
