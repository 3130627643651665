/*
 * Reads application and device facts from the Android PackageManager, the resource configuration
 * and TLGlobalDefineProxy: version name and code, manifest meta-data, foreground state, locale,
 * installed packages, distribution channel and a user-agent string. The methods are static and
 * mostly independent. The version name is cached in a static field after a successful lookup.
 * getUserAgent and getChannel combine getProductName with other lookups.
 */
package com.weldabex.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.weldabex.base.R;
import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.bean.AppInfo;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * Cache for getVersionName2; an empty value means it is not loaded yet or the last lookup
     * failed, and either case triggers a fresh lookup.
     */
    private static String versionName = "";

    /**
     * 获取当前应用的版本名
     *
     * @return String
     */
    public static String getVersionName2(Context context) {
        if (TextUtils.isEmpty(versionName)) {
            // Switches to the application context so the lookup does not depend on the Activity or
            // Service passed in.
            context = context.getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            try {
                // The lock covers only the fetch, so two threads that both see an empty cache may
                // each run the lookup and write the same value.
                synchronized (AppUtils.class) {
                    PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                    versionName = packInfo.versionName;
                }
            } catch (Exception e) {
                versionName = "";
                e.printStackTrace();
            }
        }
        TLLogger.debugPlain(TAG, "getVersionName() returned: " + versionName);
        return versionName;
    }


    /**
     * 获取当前应用的版本号
     *
     * @return int
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Returns 0 when the package cannot be found.
            return packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * 获取清单文件内的<meta-data></meta-data>限定符内的数据
     * @param key 限定符内的关键字
     * @return 返回关键字对应的值,若相匹配项为空,则返回"unKnow"
     */
    public static String getMetaData(Context context, String key) {
        String metaData = "";
        if (null == context || null == key) {
            return "";
        }
        try{
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != applicationInfo) {
                // A missing key or a null value leaves metaData empty; a non-string value is
                // appended in its string form, so an integer 5 becomes "5".
                if (null != applicationInfo.metaData && null != applicationInfo.metaData.get(key)) {
                    metaData += applicationInfo.metaData.get(key);
                }
            }
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        // A missing entry and a value whose text is empty both give "unKnow", while a null context
        // or key returns an empty string instead.
        return TextUtils.isEmpty(metaData) ? "unKnow" : metaData;
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single most recent task is requested; the app counts as foreground when that
        // task's top activity belongs to this package.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager != null
                ? activityManager.getRunningTasks(1) : null;
        if (!TLListUtils.isEmpty(runningTaskInfos)) {
            for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
                if (taskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;    //该应用在前台运行
                }
            }
        }
        return false;    //该应用在后台
    }

    public static String[] getLocaleParts(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        String country = context.getResources().getConfiguration().locale.getCountry();

        // Language is lower-cased and country upper-cased, for example {"zh", "CN"}; either part
        // can be empty.
        return new String[] {language.toLowerCase(), country.toUpperCase()};
    }

    public static String getLocaleString(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        String country = context.getResources().getConfiguration().locale.getCountry();

        // Empty parts become "undefined", so a locale with language en and no country gives
        // "en_undefined".
        return String.format("%s_%s",
                TextUtils.isEmpty(language) ? "undefined" : language,
                TextUtils.isEmpty(country) ? "undefined" : country);
    }

    public static List<AppInfo> getInstalledApps(Context context) {
        List<AppInfo> apps = new ArrayList<>();
        PackageManager mPackageManager = context.getApplicationContext().getPackageManager();
        if (mPackageManager == null) {
            return apps;
        }

        List<PackageInfo> packageInfoList = mPackageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfoList) {
            AppInfo ai = new AppInfo();
            // The system flag is set only for packages that carry FLAG_SYSTEM; all others keep
            // AppInfo's default.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                //系统应用
                ai.setSystem(true);
            }

            ai.setAppName(mPackageManager.getApplicationLabel(packageInfo.applicationInfo).toString());
            ai.setAppPackageName(packageInfo.applicationInfo.packageName);
            ai.setApkPath(packageInfo.applicationInfo.sourceDir);
            ai.setAppVersion(packageInfo.versionName);
            ai.setAppVersionCode(packageInfo.versionCode);
            File apkFile = new File(packageInfo.applicationInfo.sourceDir);
            // The app size is the byte length of the base APK file, cast to int.
            ai.setAppSize((int) apkFile.length());
            apps.add(ai);
        }
        return apps;
    }

    public static String getChannel(Context context) {
        // Reads the channel with the Walle channel reader, using TLGlobalDefineProxy.getChannel()
        // as the default when none is found.
        String channel = WalleChannelReader.getChannel(context.getApplicationContext(), TLGlobalDefineProxy.getChannel());
        // Unless the product name equals the fixed literal, the product name is appended: channel
        // c and product p give "c_p".
        if (!"suibo".equals(getProductName())) {
            return String.format("%s_%s", channel, getProductName());
        }
        return channel;
    }

    public static String getAppKey() {
        return TLGlobalDefineProxy.getAppKey();
    }

    public static String getAppSecret() {
        return TLGlobalDefineProxy.getAppSecret();
    }

    public static String getProductName() {
        // Returns the same value as getAppSecret.
        return TLGlobalDefineProxy.getAppSecret();
    }

    public static String getUserAgent(Context context) {
        // The format is product/versionName/Android, for example p/1.2.0/Android.
        return getProductName() + "/" + getVersionName2(context) + "/" + "Android";
    }

    public static String getAppName(Context context) {
        return context.getString(R.string.quokka_app_name);
    }

    /**
     * 判断应用是否已安装
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        if (context == null) {
            return false;
        }

        if (TextUtil.isEmpty(pkgName)) {
            return false;
        }

        PackageInfo info = null;

        try {
            // A missing package throws NameNotFoundException, which leaves info null and yields
            // false.
            info = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return info != null;
    }
}
