/*
 * Hosts TLUserHeadFragment for the user carried in the "user" extra. createIntent builds that
 * intent, optionally merging extras from another intent, and start launches it. onCreate tints the
 * status bar on KitKat-era devices only, reads the user, and puts the fragment into the empty
 * layout's content container. The back key is passed to the fragment rather than handled by the
 * activity.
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

public class TLUserHeadActivity extends TLParentActivity
{
    private TLUserHeadFragment headFragment;
    private TLUserInfo userInfo;

    public static Intent createIntent(Context context, TLUserInfo info) {
        Intent intent = new Intent(context, TLUserHeadActivity.class);
        intent.putExtra("user", info);
        return intent;
    }

    /**
     * As {@link #createIntent(Context, TLUserInfo)}, carrying the extras of extra too.
     */
    public static Intent createIntent(Context context, TLUserInfo info, Intent extra) {
        Intent intent = createIntent(context, info);
        // Merged after "user" is set, so an extra in the passed intent under the same key replaces
        // the user.
        if (extra != null && extra.getExtras() != null) {
            intent.putExtras(extra.getExtras());
        }
        return intent;
    }

    public static void start(Context context, TLUserInfo info) {
        Intent intent = createIntent(context, info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Applies only from KitKat up to, but not including, Lollipop: the bars are made
        // translucent and the status bar is tinted black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);
        }

        final Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // With no extras userInfo stays null and is passed to the fragment as is.
            userInfo = ((TLUserInfo) extras.get("user"));
        }

        headFragment = TLUserHeadFragment.newInstance(userInfo);
        setContentView(R.layout.empty_layout);
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, headFragment).commit();

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back only closes the page through the fragment; if
        // the fragment is not added, back does nothing.
        if (headFragment != null && headFragment.isAdded()) {
            headFragment.closeFragment();
        } 
    }
}
