/*
 * Hosts the manager list screen. newIntent packs a target uin, a manager limit and a room flag
 * into extras. onCreate reads them back and hands them to a TLManagerFragment placed in the
 * rl_content container. Back presses are routed through that fragment, which closes the activity.
 */
package weldabex.com.quokka.module.stream.chatpanel.managerlist;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;

public class TLManagerActivity extends TLParentActivity {
	
	private static final String TARGET_UIN_KEY = "targetUin";
    private static final String MAX_KEY = "max";
    private static final String IS_ROOM_KEY = "isRoom";
    private TLManagerFragment fragment;

    /**
     * The extra keys must match the ones read in onCreate, and the same three values are passed on
     * again as the fragment's own arguments.
     */
    public static Intent newIntent(Context context, String targetUin, int max, boolean isRoom) {
        Intent intent = new Intent(context, TLManagerActivity.class);
        intent.putExtra(TARGET_UIN_KEY, targetUin);
        intent.putExtra(MAX_KEY, max);
        intent.putExtra(IS_ROOM_KEY, isRoom);
        return intent;
    }

    @Override
    @SuppressWarnings("ResourceType")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on API 19 and 20 are the bars made translucent and the status bar tinted black with
        // SystemBarTintManager; from Lollipop on this block is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);
        }

        // These defaults are used when the intent has no extras at all: an empty uin, a limit of 0
        // and not a room. If extras exist but the uin key is absent, getString yields null
        // instead.
        String targetUin = "";
        int max = 0;
        boolean isRoom = false;
        if(getIntent().getExtras() != null) {
            targetUin = getIntent().getExtras().getString(TARGET_UIN_KEY);
            max = getIntent().getExtras().getInt(MAX_KEY);
            isRoom = getIntent().getExtras().getBoolean(IS_ROOM_KEY);
        }

        fragment = TLManagerFragment.newInstance(targetUin,max, isRoom);
        setContentView(R.layout.empty_layout);
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // The back key does not call super, so the activity closes only through the fragment's
        // finishActivity; if the fragment is not added, the press has no effect.
        if(fragment != null && fragment.isAdded())
            fragment.finishActivity();
    }

}
