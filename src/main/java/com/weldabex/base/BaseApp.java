/*
 * Base Application that records itself as a static instance and, only when running in the app's
 * main process, fires three init phases: pre-init, init, then post-init. Each phase calls the
 * subclass's own hook first, then every registered IAppProxy in insertion order, so all proxies
 * finish one phase before any proxy starts the next. Proxies must be in the list before onCreate
 * dispatches, or they miss these calls.
 */
package com.weldabex.base;

import android.app.ActivityManager;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.weldabex.common.util.TLLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * APP基类
 */

public abstract class BaseApp extends MultiDexApplication implements IAppProxy {

    private static final String TAG = "BaseApp";

    private static BaseApp instance;

    private List<IAppProxy> proxies = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before dispatch so hooks and proxies can already reach getInstance(); it stays null
        // until onCreate runs.
        BaseApp.instance = this;
        initOnMainProcess();
    }

    private void initOnMainProcess() {
        if (isMainProcess()) {
            dispatchPreInit();
            dispatchInit();
            dispatchPostInit();
        }
    }

    protected void registerDefaultProxy() {
        addProxy(new AppProxyImpl());
    }

    private void dispatchPreInit() {
        onPreInit(this);
        for (IAppProxy proxy : proxies) {
            proxy.onPreInit(this);
        }
    }

    private void dispatchInit() {
        onInit(this);
        for (IAppProxy proxy : proxies) {
            proxy.onInit(this);
        }
    }

    private void dispatchPostInit() {
        onPostInit(this);
        for (IAppProxy proxy : proxies) {
            proxy.onPostInit(this);
        }
    }

    protected final void addProxy(AppProxyImpl proxy) {
        proxies.add(proxy);
    }

    /**
     * True only when a listed process has this process's pid and a name equal to the package name;
     * a missing ActivityManager (logged), a null process list or no match gives false.
     */
    public boolean isMainProcess() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (am == null) {
            TLLogger.log(TAG, "isMainProcess: ActivityManager is null.", Log.ERROR);
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfo = am.getRunningAppProcesses();
        if (processInfo == null) {
            return false;
        }
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfo) {
            if (mainProcessName == null) {
                continue;
            }
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static BaseApp getInstance() {
        return instance;
    }
}
