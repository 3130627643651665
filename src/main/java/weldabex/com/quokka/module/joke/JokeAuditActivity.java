/*
 * Hosts a joke-audit pager fragment and, when the current user differs from the last one stored, a
 * tips fragment stacked over it. onCreate sets the layout, then initialises the preferences and
 * the fragment manager before the top bar and the fragments, because showPagerAndTips needs all
 * three. The user id that last saw the tips is kept in the default shared preferences. Tapping the
 * top bar's right icon shows the tips again. Through IOnSwitchCallback, other code can hide or
 * show that icon.
 */
package weldabex.com.quokka.module.joke;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.weldabex.widget.TLAppTopBar;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.util.user.TLUserManager;

public class JokeAuditActivity extends TLParentActivity implements IOnSwitchCallback {
	/**
	 * This key holds the numeric uin of the last user shown the tips, not a boolean flag.
	 */
	private static String FIRST_RUN_KEY = "key is first";
	public static void start(Context context) {
		Intent intent = new Intent(context, JokeAuditActivity.class);
		context.startActivity(intent);
	}

	private TLAppTopBar topBar;
	private FragmentManager fragmentManager;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.joke_audit_activity);
		initPrefsAndManager();
		initTopBar();
		showPagerAndTips();
	}

	private void showPagerAndTips() {
		// The pager is not put on the back stack, so once the tips are gone, Back leaves the
		// activity.
		fragmentManager.beginTransaction().add(R.id.fl_container, JokeAuditPagerFragment.newInstance())
			.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
		// If the stored value is missing it reads as 0, so for example a first visit by uin 12345
		// compares 0 with 12345, shows the tips and stores 12345.
		int uin = TLUserManager.getUserInfo().numUin();
		// Show the tips once per user
		if (prefs.getInt(FIRST_RUN_KEY, 0) != uin) {
			showTipsFragment();
			prefs.edit().putInt(FIRST_RUN_KEY, uin).apply();
			// Makes the right help icon visible whenever the tips open on first run.
			topBar.setRightImageHide(false);
		}
	}

	private void initPrefsAndManager() {
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		fragmentManager = getSupportFragmentManager();
	}

	private void initTopBar() {
		topBar = (TLAppTopBar) findViewById(R.id.app_bar);
		topBar.setTitle(R.string.joke_audit);
		topBar.setRightDrawable(ContextCompat.getDrawable(this, R.drawable.jokes_review_qa));
		topBar.setRightImageClickListener(v -> {
			onRightImageClicked(v);
		});
	}

	private void onRightImageClicked(View v) {
		showTipsFragment();
	}

	/**
	 * The tips are added over the pager in the same container and put on the back stack, so Back
	 * removes them and plays the pop-exit animation joke_top_out.
	 */
	private void showTipsFragment() {
		fragmentManager.beginTransaction()
			.setCustomAnimations(R.anim.joke_top_in, R.anim.joke_top_out, R.anim.joke_top_in, R.anim.joke_top_out)
			.add(R.id.fl_container, JokeAuditTipsFragment.newInstance())
			.addToBackStack("JokeAuditTipsFragment")
			.commit();
	}

	/**
	 * A value of true hides the top bar's right icon, and false shows it.
	 */
	@Override public void onSwitch(boolean isHid) {
		topBar.setRightImageHide(isHid);
	}
}
