/*
 * Init hooks that BaseApp calls in order: pre-init, init, post-init.
 */
package com.weldabex.base;

import android.app.Application;

public interface IAppProxy {
    void onPreInit(Application application);

    void onInit(Application application);

    void onPostInit(Application application);
}
