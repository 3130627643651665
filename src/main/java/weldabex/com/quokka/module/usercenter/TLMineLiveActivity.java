/*
 * Hosts TLSelfCenterFragment inside an empty container layout, opened through start(). On KitKat
 * only, it makes the system bars translucent and tints the status bar black before the content is
 * set.
 */
package weldabex.com.quokka.module.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;

/**
 * 我的直播
 */
public class TLMineLiveActivity extends TLParentActivity {

    private TLSelfCenterFragment selfCenterFragment;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TLMineLiveActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.LOLLIPOP && sdk >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);

            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);
        }
        setContentView(R.layout.layout_empty);
        selfCenterFragment = new TLSelfCenterFragment();
        // replace rather than add, so a fragment restored after recreation is swapped out and not
        // stacked under a new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_lay, selfCenterFragment).commit();
    }


}
