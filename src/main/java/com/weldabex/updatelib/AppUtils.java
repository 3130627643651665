/*
 * Reads facts about the running app from the package and activity managers, and compares dotted
 * version strings. Each method is static and stands alone. The package lookups fall back to an
 * empty string or zero when the package cannot be found, so callers need not catch exceptions.
 */
package com.weldabex.updatelib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * app工具类
 */
public class AppUtils {
    /**
     * Looks up this app's own package info. A NameNotFoundException is printed and turned into an
     * empty string.
     */
    public static String getVersionName(Context context){
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        return packInfo.versionName;
    }

    /**
     * Returns the string stored under metaKey in the application's manifest meta-data. It returns
     * an empty string when context or key is null, when the package or bundle is missing, or when
     * the key has no string value.
     */
    public static String getMetaData(Context context, String metaKey) {
        if (context == null || metaKey == null) {
            return "";
        }
        String metaValue = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle metaData = null;
            if (null != appInfo) {
                metaData = appInfo.metaData;
            }
            if (null != metaData) {
                metaValue = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaValue == null ? "" : metaValue;
    }

    /**
     * 对比两个版本号的大小
     * @param localVersion 本地版本号
     * @param otherVersion 远程版本号
     * @return 远程版本号大于本地返回真
     */
    public static boolean isVersionOlder(String localVersion,String otherVersion){
        // Drops everything from the last underscore on, so a local "1.2_3" compares as "1.2". The
        // other version is not stripped this way.
        String _localVersion;
        if (localVersion.contains("_")){
            _localVersion = localVersion.substring(0,localVersion.lastIndexOf("_"));
        }else {
            _localVersion = localVersion;
        }
        String[] local = _localVersion.split("\\.");
        String[] other = otherVersion.split("\\.");
        List<String> localArr = new ArrayList<>();
        List<String> otherArr = new ArrayList<>();
        localArr.addAll(Arrays.asList(local));
        otherArr.addAll(Arrays.asList(other));
        // The shorter list is padded with "0" parts so both lists have equal length: "1.2" against
        // "1.2.1" becomes [1,2,0] against [1,2,1].
        int diff = Math.abs(localArr.size()-otherArr.size());
        if (diff>0){
            if (localArr.size()>otherArr.size()){
                for (int i =0;i<diff;i++){
                    otherArr.add("0");
                }
            }else {
                for (int i =0;i<diff;i++){
                    localArr.add("0");
                }
            }
        }
        int index = 0;
        // Compares the parts as integers from the left, and the first differing part decides. So
        // [1,2,0] against [1,2,1] returns true at the third part. Equal versions return false at
        // the last index. A part that is not a number makes Integer.valueOf throw
        // NumberFormatException.
        do {
            if (Integer.valueOf(localArr.get(index))>
                    Integer.valueOf(otherArr.get(index))){
                return false;
            }else if (Integer.valueOf(localArr.get(index))<
                    Integer.valueOf(otherArr.get(index))){
                return true;
            }
            if (index == localArr.size()-1){
                return false;
            }
            index++;
        }while (true);

    }

    /**
     * 获取应用的VersionCode
     */
    public static int getVersionCode(Context context){
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
        return packInfo.versionCode;
    }

    /**
     * Asks for at most one running task and reports whether its top activity belongs to this app's
     * package.
     */
    public static  boolean isAppOnTop(Context context){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
        if (!tasksInfo.isEmpty()) {
            for (ActivityManager.RunningTaskInfo ti:tasksInfo){
                if(ti.topActivity.getPackageName().equals(context.getPackageName())){
                    return true;
                }
            }
        }
        return false;
    }



}
