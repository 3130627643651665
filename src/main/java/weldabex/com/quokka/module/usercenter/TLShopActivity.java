/*
 * Shows the shop fragment in an empty content layout and hands it the launching intent's extras,
 * including the "user" profile that newIntent puts in. On API 19 and 20 only, the system bars are
 * made translucent and the status bar is tinted black. The back key is passed to the fragment's
 * close method.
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
import weldabex.com.quokka.common.model.TLUserInfo;

/**
 * Shop activity
 * */
public class TLShopActivity extends TLParentActivity {

    private TLShopFragment shopFragment;

    /**
     * create new intent
     * @param context context
     * @param userInfo userInfo
     * @return intent
     * */
    public static Intent newIntent(Context context, TLUserInfo userInfo) {
        Intent intent = new Intent(context, TLShopActivity.class);
        // Stored under "user"; TLShopFragment.newInstance receives the whole extras bundle rather
        // than this one value.
        intent.putExtra("user", userInfo);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT < 21 && Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager;
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);
        }

        setContentView(R.layout.empty_layout);

        shopFragment = TLShopFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, shopFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so closing the screen is left to the fragment; if the
        // fragment is missing or detached, pressing back does nothing.
        if (shopFragment != null && shopFragment.isAdded()) {
            shopFragment.close();
        }
    }
}
