/*
 * Hosts the settings screen. start() launches it, and onCreate inflates the layout and puts a new
 * TLSettingFragment into the content container. Back presses go to that fragment, which closes its
 * open action sheet or finishes the activity.
 */
package weldabex.com.quokka.module.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;

public class TLSettingActivity extends TLParentActivity {

    private TLSettingFragment settingFragment;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, TLSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int sdkInt = Build.VERSION.SDK_INT;

        settingFragment = new TLSettingFragment();
        setContentView(R.layout.setting_layout);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.rl_content, settingFragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back does nothing while the fragment is not
        // added.
        if (settingFragment != null && settingFragment.isAdded()) {
            settingFragment.dismissOrFinish();
        }
    }
}
