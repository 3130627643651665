/*
 * Entry activity that creates the splash fragment for the launching intent, passing on the
 * intent's scheme and data URI. It picks OpenSplashFragment when visitor mode is open and
 * SplashFragment otherwise.
 */
package weldabex.com.quokka.module.splash;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.weldabex.base.TLGlobalDefineProxy;

import weldabex.com.quokka.module.statistic.TLStartDurationEntity;

/**
 * Enters app on launched
 */

public class SplashActivity extends AppCompatActivity {

    public static final String FRAGMENT_TAG = "splash_fragment";

    @Override
    protected void onCreate(@Nullable Bundle saved) {

        TLStartDurationEntity.markPoint(2);
        super.onCreate(saved);
        // Requested before any content is set, as window features must be; this activity never
        // sets content itself.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // On recreation the fragment manager restores the tagged fragment, so this check stops a
        // second one being added.
        if (null == getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG)) {

            // Obtains the scheme and data of the intent when activity started.
            String scheme = getIntent().getScheme();
            Uri uri = getIntent().getData();

            BaseSplashFragment fragment;
            if (TLGlobalDefineProxy.isOpenToVisitorMode()) {
                fragment = OpenSplashFragment.newInstance(scheme, uri);
            } else {
                fragment = SplashFragment.newInstance(scheme, uri);
            }

            // Added without a container, so the fragment is never placed in a layout of this
            // activity.
            getSupportFragmentManager().beginTransaction()
                    .add(fragment, FRAGMENT_TAG)
                    .commit();
        }
    }
}
