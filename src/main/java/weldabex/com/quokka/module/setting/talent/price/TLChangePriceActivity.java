/*
 * Hosts TLChangePriceFragment in setting_layout. Only on API 19 and 20 does it make the status and
 * navigation bars translucent and tint the status bar black. Back presses are handed to the
 * fragment, which finishes this activity.
 */
package weldabex.com.quokka.module.setting.talent.price;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;

public class TLChangePriceActivity extends TLParentActivity {

    private TLChangePriceFragment fragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, TLChangePriceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // True only for SDK 19 and 20. From 21 on, this block is skipped.
        if (Build.VERSION.SDK_INT < 21 && Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
            systemBarTintManager.setStatusBarTintEnabled(true);
            systemBarTintManager.setStatusBarTintResource(R.color.black);
        }

        fragment = new TLChangePriceFragment();
        setContentView(R.layout.setting_layout);
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called. If the fragment is not yet added, a back press does
        // nothing.
        if (fragment != null && fragment.isAdded()) {
            fragment.finishActivity();
        }
    }
}
