package weldabex.com.quokka.common;

import android.app.Application;

import com.weldabex.base.BaseApp;

/**
 * The application of the core tests: BaseApp without the SDK set-up QuokkaApp does.
 */
public class CoreTestApp extends BaseApp {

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
