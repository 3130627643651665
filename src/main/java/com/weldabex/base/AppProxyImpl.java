/*
 * No-op IAppProxy whose three init hooks do nothing; BaseApp.registerDefaultProxy adds it to the
 * proxy list.
 */
package com.weldabex.base;

import android.app.Application;

public class AppProxyImpl implements IAppProxy {

    private static final String TAG = "AppProxyImpl";

    @Override
    public void onPreInit(Application application) {
    }

    @Override
    public void onInit(Application application) {
    }

    @Override
    public void onPostInit(Application application) {
    }
}
