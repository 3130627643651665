/*
 * A screen that hosts the charm ranking fragment for one user, with translucent system bars on
 * KitKat and later. The launch intent's extras are handed as they are to the fragment as its
 * arguments, and the back key is passed on to that fragment.
 */
package weldabex.com.quokka.module.rank;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLUserBase;

public class TLCharmActivity extends TLParentActivity {
    private TLCharmFragment fragment;

    /**
     * The extra key "user" equals TLCharmFragment.USER_KEY, and that match is what lets the
     * fragment find the user.
     */
    public static void start(Context context, TLUserBase user) {
        Intent intent = new Intent(context, TLCharmActivity.class);
        intent.putExtra("user", user);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bars are made translucent and the status bar is tinted with the app color so that
        // the content can draw under them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.instead_primary);
        }
        setContentView(R.layout.empty_layout);
        fragment = TLCharmFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.rl_content, fragment)
                .commit();


    }

    /**
     * super is not called, so back only closes the screen through the fragment's goBack, which
     * finishes the activity. If the fragment is not added, back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.isAdded()) {
            fragment.goBack();
        }
    }
}
