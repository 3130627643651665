/*
 * Mutable holder for one application's details: display name, numeric and text version, size, a
 * system-install flag, package name and APK path. Each field has a plain getter and setter with no
 * validation, and toString dumps them all.
 */
package com.weldabex.base.bean;

public class AppInfo {
    /**
     * 程序名字
     */
    private String appName;
    /**
     * 程序版本代号，int型
     */
    private int appVersionCode;
    /**
     * 程序版本字符串描述
     */
    private String appVersion;
    /**
     * 程序大小
     */
    private int appSize;
    /**
     * 是否系统安装的
     */
    private boolean system = false;
    /**
     * 包名
     */
    private String appPackageName;
    /**
     *  APK存储路径
     * */
    private String apkPath;

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Size is an int, so nothing above 2147483647 can be stored; the class fixes no unit for it.
     */
    public int getAppSize() {
        return appSize;
    }

    public void setAppSize(int appSize) {
        this.appSize = appSize;
    }

    /**
     * Returns false until setSystem(true) is called, because the field starts at false.
     */
    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public String toString() {
        // Null fields print as the text null; string fields are wrapped in single quotes, while
        // numbers and the flag are not.
        return "AppInfo{" +
                "appName='" + appName + '\'' +
                ", appVersionCode=" + appVersionCode +
                ", appVersion='" + appVersion + '\'' +
                ", appSize=" + appSize +
                ", system=" + system +
                ", appPackageName='" + appPackageName + '\'' +
                ", apkPath='" + apkPath + '\'' +
                '}';
    }
}
