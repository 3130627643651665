/*
 * Hosts TLUserCoverFragment in an empty layout and hands it the launching intent's extras
 * unchanged as its arguments, so the "user" key set by newIntent is what the fragment receives. On
 * API 19 and 20 it makes the system bars translucent with a black status-bar tint. Back presses go
 * to the fragment's finishHost.
 */
package weldabex.com.quokka.module.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLUserInfo;

public class TLUserCoverActivity extends TLParentActivity {
    private TLUserCoverFragment coverFragment;
    /**
     * Only builds the intent; starting it is left to the caller.
     */
    public static Intent newIntent(Context context, TLUserInfo userInfo){
        Intent intent = new Intent(context, TLUserCoverActivity.class);
        intent.putExtra("user", userInfo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 21 && Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);
        }
        setContentView(R.layout.empty_layout);
        coverFragment = TLUserCoverFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, coverFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // Back is never passed to super. Before the fragment is added, pressing back does nothing.
        if(coverFragment != null && coverFragment.isAdded()){
            coverFragment.finishHost();
        }
    }
}
