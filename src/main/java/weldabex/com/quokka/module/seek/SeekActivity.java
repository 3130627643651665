package weldabex.com.quokka.module.seek;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.weldabex.base.ICallback;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.PermissionUtil;
import com.weldabex.common.util.TLLogger;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.login.ApiService;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.nearby.ContactHelper;
import weldabex.com.quokka.module.seek.model.UserRelationship;
import weldabex.com.quokka.module.statistic.TLNearbyContactStatisticEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;
import weldabex.com.quokka.thirdparty.TLXGHelper;

/**
 * Entry flow that uploads new phone contacts, fetches relationship data, plays the seek animation
 * and then opens the main screen. Every failure path also ends in enterMainScreen.
 */
public class SeekActivity extends TLParentActivity {

	private static final String TAG = "SeekActivity";

	public static final int SEEK_DURATION_MS = 5000;

	protected SeekView seekView;

	protected TextView titleView;

	private TLQuokkaHttpRequestManager requestManager;

	TLNearbyContactStatisticEntity statisticEntity;

	private boolean sameAccount;

	Handler handler;

	private final int contactsRequestCode = 11;

	public static void start(Context context, boolean isSameAccount) {
		Intent intent = new Intent(context, SeekActivity.class);
		intent.putExtra("is_same_account", isSameAccount);
		context.startActivity(intent);
	}

	/**
	 * Back presses are swallowed, so the user cannot leave this screen before the flow reaches the
	 * main screen.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.activity_seek);

		initData();
		initViews();

		checkContactsPermission();
	}

	private void initData() {
		requestManager = new TLQuokkaHttpRequestManager();
		// Defaults to false when the extra is missing. The value is passed on unchanged to
		// TLMainActivity.
		sameAccount = getIntent().getBooleanExtra("is_same_account", false);
	}

	private void initViews() {

		handler = new Handler();

		titleView = (TextView) findViewById(R.id.tv_title);

		seekView = (SeekView) findViewById(R.id.seek_view);
		seekView.setCallback(this::onSeekViewCallback);
	}

	private void checkContactsPermission() {
		if (!PermissionUtil.isPermissionGranted(this, Manifest.permission.READ_CONTACTS)) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_CONTACTS }, this.contactsRequestCode);
		} else {
			syncContactsThenSeek();
		}
	}

	private void syncContactsThenSeek() {

		uploadContacts(this::onContactsSynced);
	}

	private void onContactsSynced(Boolean aBoolean) {
		// A null or false result skips the relationship request and the animation, so a failed
		// upload goes straight to the main screen.
		if (aBoolean != null && aBoolean) {
			requestRelationship();
		} else {
			enterMainScreen();
		}
	}

	private void uploadContacts(@NonNull final ICallback<Boolean> callback) {

		final SeekActivity activity = this;
		// Only contacts that saveNewContacts hands back are uploaded. An empty list skips the
		// network call and reports success at once.
		List unSavedList = ContactHelper.saveNewContacts(ContactHelper.loadPhoneContacts());
		if (unSavedList.size() > 0) {
			TLLogger.debug("TLNearbyPresenter", "unSave contact:" + GsonBinder.toJson(unSavedList));
			statisticEntity = new TLNearbyContactStatisticEntity(TLStatisticEnum.Action.UPLOAD_CONTACT.getValue());
			statisticEntity.setStartTime(System.currentTimeMillis());
			statisticEntity.setContactCnt(unSavedList.size());

			requestManager.uploadContacts(new TLHttpDefaultResponseHandler() {

				private long requestStartTime;

				private int errorCode;

				@Override
				protected void onStart2(final String tag) {
					super.onStart2(tag);

					requestStartTime = System.currentTimeMillis();
				}

				@Override
				protected void onDataSuccess(
						@NonNull final String tag, @NonNull final JSONObject response) {
					// An errorCode of 0 marks success in the statistic reported from onFinish.
					errorCode = 0;
					callback.callback(true);
				}

				@Override
				protected void onError2(
						final String stringResponse, final int errorCode, final JSONObject response) {
					super.onError2(stringResponse, errorCode, response);
					this.errorCode = errorCode;
					callback.callback(false);
				}

				@Override
				protected void onFinish(final String tag) {
					super.onFinish(tag);
					activity.statisticEntity.setEndTime(System.currentTimeMillis());
					activity.statisticEntity.setContactResult(errorCode);
					activity.statisticEntity.report();
				}
			}, GsonBinder.toJson(unSavedList));
		} else {
			callback.callback(true);
		}
	}

	private void requestRelationship() {
		final SeekActivity activity = this;
		requestManager.requestDegreeList(new TLHttpDefaultResponseHandler() {


			@Override
			protected void onDataSuccess(
					@NonNull final String tag,
					@NonNull final JSONObject response) {

				UserRelationship userRelationship = GsonBinder.fromJsonData(response, UserRelationship.class);

				seekView.setData(userRelationship);

				// The animation starts no sooner than SEEK_DURATION_MS after the last onResume.
				// For example, data that arrives 1200 ms after resume gives a delay of 3800; after
				// 6000 ms it gives 0. A resumeTime of 0 means the screen has not resumed yet, so
				// the full 5000 is used.
				long delay = activity.resumeTime > 0
						? Math.max(0, SEEK_DURATION_MS - (System.currentTimeMillis() - activity.resumeTime))
						: SEEK_DURATION_MS;

				TLLogger.debug(TAG, "onSuccess: delay:" + delay);

				// 延迟启动寻找动画
				handler.postDelayed(this::startSeekAnimation, delay);

			}

			private void startSeekAnimation() {
				seekView.startSeek();
			}

			@Override
			protected void onError2(
					final String stringResponse, final int errorCode, final JSONObject response) {
				super.onError2(stringResponse, errorCode, response);
				enterMainScreen();
			}

		});
	}

	private void onSeekViewCallback(View v) {
		enterMainScreen();
	}

	final void enterMainScreen() {

		// 进入首页时，需要把User Token上传至信鸽服务器
		TLXGHelper.uploadTokenIfNeeded(this);

		ApiService.startActionPop2(this);

		// 进入主界面
		Intent intent = new Intent(this, TLMainActivity.class);
		intent.putExtra("is_same_account", sameAccount);
		intent.putExtra("push_type", 0);
		intent.putExtra("live_entity", (Serializable) null);
		// The main screen is started before the earlier activities are finished.
		startActivity(intent);

		// 结束栈中除第一个以外的所有页面
		for (int i = 1; i < QuokkaApp.initOnMainProcess().getActivityList().size(); i++) {
			((Activity) QuokkaApp.initOnMainProcess().getActivityList().get(i)).finish();
		}
	}

	/**
	 * Stays 0 until the first onResume and is refreshed on every resume, so the seek delay counts
	 * from the most recent one.
	 */
	long resumeTime;

	@Override
	protected void onResume() {
		super.onResume();
		resumeTime = System.currentTimeMillis();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This drops a pending startSeekAnimation, so seekView is not animated after the activity
		// is destroyed.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onRequestPermissionsResult(
			final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Responses for other request codes are ignored. The grant is read again through
		// PermissionUtil rather than from grantResults, so a cancelled request with empty results
		// also leads to the main screen.
		if (requestCode == this.contactsRequestCode) {
			if (PermissionUtil.isPermissionGranted(this, Manifest.permission.READ_CONTACTS)) {
				syncContactsThenSeek();
			} else {
				enterMainScreen();
			}
		}
	}

}
