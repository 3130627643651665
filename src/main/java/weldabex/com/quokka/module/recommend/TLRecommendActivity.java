/*
 * Hosts the recommendation screen. onCreate first launches TLSecondActivity with no transition
 * when TLOverAll.overAllEnabled is set, and still builds its own UI afterwards. It tints the
 * status bar on API 19 and 20, disables swipe-back, and adds a TLRecommendFragment into
 * rl_content.
 */
package weldabex.com.quokka.module.recommend;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLOverAll;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.module.splash.TLSecondActivity;

public class TLRecommendActivity extends TLParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starting the second activity does not return early, so this activity's layout and
        // fragment are still set up below.
        if(TLOverAll.overAllEnabled){
            Intent secondIntent = new Intent(this, TLSecondActivity.class);
            startActivity(secondIntent);
            overridePendingTransition(0, 0);
        }

        // Only API 19 and 20 take this path: translucent bars, plus a black tint view behind the
        // status bar.
        if (Build.VERSION.SDK_INT < 21 && Build.VERSION.SDK_INT >= 19) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);
        }
        setContentView(R.layout.recommend_activity);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);

        TLRecommendFragment fragment = new TLRecommendFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.rl_content, fragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }
}
