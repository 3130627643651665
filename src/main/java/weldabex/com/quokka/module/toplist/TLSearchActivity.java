/*
 * Song search screen used when choosing a song. It hosts a SearchFragment in an empty layout,
 * passing along the isRoom flag from the launching intent, and hands back presses to that
 * fragment.
 */
package weldabex.com.quokka.module.toplist;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.module.toplist.fragment.SearchFragment;

/**
 * 点歌的搜索歌曲页
 */
public class TLSearchActivity extends TLParentActivity {

    private SearchFragment searchFragment;
    private boolean isRoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        // Only API 19 and 20 take this path: the bars are made translucent and the status bar is
        // tinted black by SystemBarTintManager.
        if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
            if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.black);
            }
        }

        if (getIntent() != null) {
            // Defaults to false when the intent lacks the extra.
            isRoom = getIntent().getBooleanExtra("isRoom", false);
        }
        searchFragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRoom", isRoom);
        searchFragment.setArguments(bundle);

        // The content view must be set first so that rl_content exists for the fragment
        // transaction.
        setContentView(R.layout.empty_layout);
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, searchFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so when the fragment is not added, back does
        // nothing.
        if (searchFragment != null && searchFragment.isAdded()) {
            searchFragment.finishActivity();
        }
    }
}
