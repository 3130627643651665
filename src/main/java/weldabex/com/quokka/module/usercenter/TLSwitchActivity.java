/*
 * Hosts TLSwitchFragment in an otherwise empty layout; start(context) launches it. On API 19 and
 * 20 it makes the system bars translucent and tints the status bar black. Back presses go to the
 * fragment's close, which finishes this activity.
 */
package weldabex.com.quokka.module.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;

public class TLSwitchActivity extends TLParentActivity {

    public static void start(Context context){
        context.startActivity(new Intent(context, TLSwitchActivity.class));
    }

    private TLSwitchFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check covers only API 19 and 20, the levels where the translucent flags are set and
        // the tint is applied.
        if (Build.VERSION.SDK_INT < 21 && Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);
        }
        fragment = new TLSwitchFragment();
        setContentView(R.layout.empty_layout);
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // Back is never passed to super. Before the fragment is added, pressing back does nothing.
        if(fragment != null && fragment.isAdded()){
            fragment.close();
        }
    }
}
