/*
 * Hosts the main screen's bottom tab bar and shows one child fragment at a time in the container,
 * creating each tab's fragment on first use and hiding the others through switchTab. Tab taps go
 * through onClick, onSingleClick or onDoubleClick, which send visitors to login for the message,
 * friend and user-center tabs. Once a user is known, initAfterLogin runs a startup sequence once
 * per user id: it clears IM caches, requests config over HTTP, starts the IM service and location,
 * reports device statistics and acts on the launching or push intent. It can be started by a
 * delayed MainHandler message from onResume or by an AppStartUpEndEvent; lastNumUin keeps it to
 * one run per user. EventBus events and resumes keep the unread-message count and the friend badge
 * current.
 */
package weldabex.com.quokka.module.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.base.util.AppUtils;
import com.weldabex.base.util.SharedPreferencesUtil;
import com.weldabex.common.manager.KeyboardControlMnanager;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.tool.TLDBApplyTool;
import com.weldabex.db.tool.TLDBDynamicDaoTool;
import com.weldabex.db.tool.TLDBNearbyTool;
import com.weldabex.db.tool.TLListMessageDaoTool;
import com.weldabex.db.tool.TLMessageDaoTool;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.web.TLWebViewActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.OnDoubleClickListener;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLBDLocation;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.common.TLExtraToast;
import weldabex.com.quokka.common.TLLevelConstant;
import weldabex.com.quokka.common.TLOverAll;
import weldabex.com.quokka.common.TLUserSpHelper;
import weldabex.com.quokka.common.event.TLDynamicEvent;
import weldabex.com.quokka.common.event.TLDynamicRefreshedEvent;
import weldabex.com.quokka.common.event.TLTopMatchEvent;
import weldabex.com.quokka.common.event.TLTopMenuEvent;
import weldabex.com.quokka.common.event.im.event.TLReceiveIMFriendEvent;
import weldabex.com.quokka.common.event.im.event.TLReceiveIMMsgEvent;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.StatisticUtils;
import weldabex.com.quokka.common.util.TLJsonUtil;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLOpenVideoUtil;
import weldabex.com.quokka.common.util.TLQRCodeUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.chat.DeviceKeyUtil;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.im.TLIMMsgManager;
import weldabex.com.quokka.common.util.network.im.TLIMService;
import weldabex.com.quokka.common.util.network.im.event.TLIMRedDotEvent;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.BadgeView;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.friend.TLMyFriendFragment;
import weldabex.com.quokka.module.friend.TLMyFriendPresenter;
import weldabex.com.quokka.module.joke.JokeDetailActivity;
import weldabex.com.quokka.module.joke.TLJokeFragment;
import weldabex.com.quokka.module.joke.bean.JokeTextBean;
import weldabex.com.quokka.module.login.LoginHelper;
import weldabex.com.quokka.module.message.TLMsgFragment;
import weldabex.com.quokka.module.message.bean.TLIMMessage;
import weldabex.com.quokka.module.nearby.ShowInfoManager;
import weldabex.com.quokka.module.publish.PublishManager;
import weldabex.com.quokka.module.recommend.TLRecommendActivity;
import weldabex.com.quokka.module.regist.TLRegisterSetActivity;
import weldabex.com.quokka.module.setting.DownloadService;
import weldabex.com.quokka.module.splash.InitRoleHelper;
import weldabex.com.quokka.module.statistic.TLAudienceEnterStatistic;
import weldabex.com.quokka.module.statistic.TLCompetitorEntity;
import weldabex.com.quokka.module.statistic.TLGetMachineEntity;
import weldabex.com.quokka.module.statistic.TLPerformceStatisticEntity;
import weldabex.com.quokka.module.statistic.TLStartDurationEntity;
import weldabex.com.quokka.module.statistic.TLStartLiveStatisticEntity;
import weldabex.com.quokka.module.statistic.TLStatistic;
import weldabex.com.quokka.module.statistic.TLStatisticBaseEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;
import weldabex.com.quokka.module.statistic.TLThirdPartAuthStaticEntity;
import weldabex.com.quokka.module.statistic.TLUserEnterStatisticEntity;
import weldabex.com.quokka.module.statistic.TLVideoStateEntity;
import weldabex.com.quokka.module.stream.ShareUtils;
import weldabex.com.quokka.module.stream.TLGetRedUtil;
import weldabex.com.quokka.module.stream.TLRoomUtil;
import weldabex.com.quokka.module.stream.TLStreamActivity;
import weldabex.com.quokka.module.stream.event.TLGiftVerEvent;
import weldabex.com.quokka.module.stream.widget.ComboWindow;
import weldabex.com.quokka.module.toplist.fragment.TLHomeFragment;
import weldabex.com.quokka.module.usercenter.TLFollowFansActivity;
import weldabex.com.quokka.module.usercenter.TLSocialUserCenterFragment;
import weldabex.com.quokka.module.usercenter.TLUserHeadActivity;
import weldabex.com.quokka.module.usercenter.message.TLMessageActivity;
import weldabex.com.quokka.thirdparty.TLNotificationManager;

/**
 * Implements both the plain click listener and the single/double click interface, so a tab answers
 * through whichever listener is installed on it last.
 */
public class SeekMainFragment extends BaseMainFragment implements View.OnClickListener, OnDoubleClickListener {
	/**
	 * Tab indices used by switchTab, updateTabSelection and currentIndex; together with the 0 to 4
	 * values below they form the seven tabs this screen can show.
	 */
	private static final int TAB_LIVE_SELF = 5;
	private static final int TAB_ROOM = 6;

	/**
	 * Has the same value as REQUEST_CODE_REFRESH, so any result with code 3 that reaches
	 * onActivityResult goes to requestDynamicData rather than the share callback.
	 */
	private static final int REQUEST_CODE_LOGIN = 3;

	private static final String LOG_TAG = "TLMainActivity";
	private static final String KEY_CURRENT_INDEX = "currIndex";
	private static final String TEST_HOST = "test-host.example";

	private static final int CLICK_DELAY_MS = 500;
	/**
	 * Request code for the camera and microphone request made from the stuck-live dialog;
	 * onRequestPermissionsResult only acts on this code.
	 */
	private static final int REQUEST_PERMISSION = 2;

	private static final int REQUEST_CODE_REFRESH = 3;
	private static final int TAB_JOKE = 0;
	private static final int TAB_LIVE = 1;
	private static final int TAB_MESSAGE = 2;
	private static final int TAB_FRIEND = 3;
	private static final int TAB_USER_CENTER = 4;
	/**
	 * Index of the tab now shown; -1 means none yet, so the first switchTab on a new instance
	 * always gets past its same-tab check.
	 */
	private int currentIndex = -1;

	public static SeekMainFragment newInstance() {
		return new SeekMainFragment();
	}

	/**
	 * Set to the hosting activity in onActivityCreated, which lets the permission request cast it
	 * back to Activity.
	 */
	Context appContext = null;
	private MainHandler mainHandler;

	public String pendingLiveId = "";
	private LinearLayout tabLayout;
	private RelativeLayout jokeTab;
	private RelativeLayout liveTab;
	private RelativeLayout messageTab;
	private RelativeLayout friendTab;
	private RelativeLayout userCenterTab;
	private TLJokeFragment jokeFragment;
	private TLHomeFragment homeFragment;
	private TLMsgFragment messageFragment;
	private TLMyFriendFragment friendFragment;
	private TLSocialUserCenterFragment userCenterFragment;

	private TextView unreadCountText;
	private View friendBadgeView;
	private RelativeLayout liveStreamTab;
	private ImageView streamIcon;
	private TextView jokeTabText;
	private TextView liveTabText;
	private TextView messageTabText;
	private TextView friendTabText;
	private TextView userCenterTabText;
	private TextView roomTabText;

	private TLBDLocation locationClient;
	private boolean initialized;
	private TLQuokkaHttpRequestManager httpRequestManager = new TLQuokkaHttpRequestManager();
	private boolean hasLoaded = false;
	private boolean liveRoomActive;
	private TLUserInfo currentUser;
	/**
	 * User id that initAfterLogin last ran for; null means the startup sequence still has to run,
	 * and onResume resets it to null when the user id has changed.
	 */
	private Integer lastNumUin = null;
	private MainClassHandler mainClassHandler = null;
	ComboWindow comboWindow = null;

	public TLThirdPartAuthStaticEntity thirdPartAuthStatic;
	public TLGetMachineEntity machineInfo;
	public long statisticTime;
	/**
	 * Shared retry counter for both IM config requests; after three failed retries the IM service
	 * is started without a server address.
	 */
	int retryCount = 0;

	/**
	 * Posts deferred refresh work back to the fragment while holding it only weakly, so a pending
	 * delayed message does not keep a destroyed fragment alive; onDestroy also clears its queue.
	 */
	private static class MainHandler extends Handler {
		public static final int REFRESH_GIFT = 1;
		public static final int REFRESH_USER = 2;
		private WeakReference<SeekMainFragment> fragmentRef;

		public MainHandler(SeekMainFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SeekMainFragment fragment = fragmentRef.get();
			// The fragment was collected before the delayed message ran, so the message is
			// dropped.
			if (fragment == null) {
				return;
			}
			if (REFRESH_GIFT == msg.what) {
				fragment.refreshGiftAndBadges();
			} else if (REFRESH_USER == msg.what) {
				// REFRESH_USER is sent from onResume with a 3-second delay; initAfterLogin itself
				// returns early if it already ran for this user.
				fragment.initAfterLogin();
			}
		}
	}

	private final int requestTimeout = 1000;

	private View rootView;
	private View contentContainer;
	private boolean permissionsGranted = true;

	private LiveSelfCenterFragment liveSelfCenterFragment;
	private TLRoomFragment roomFragment;
	private BadgeView unreadBadge;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_fragment_seek, container, false);
		restoreChildFragments(savedInstanceState);
		initViews();
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		TLStartDurationEntity.markPoint(8);
		super.onActivityCreated(savedInstanceState);
		// appContext and mainHandler are created here and not in the constructor because the
		// activity is only available once the fragment is attached to it.
		appContext = activity;
		mainHandler = new MainHandler(this);
		// Registration makes the @Subscribe methods below live; onDestroy unregisters to pair with
		// it.
		EventBus.getDefault().register(this);
		TLOverAll.overAllEnabled = false;
		// The badge text is fixed at "99+" and it starts hidden; it is anchored to the message
		// tab, so messageTab must already be found by initViews in onCreateView.
		unreadBadge = new BadgeView(activity);
		unreadBadge.setText("99+", TextView.BufferType.NORMAL);
		unreadBadge.setBadgeGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		unreadBadge.setBadgeMargin(15, 0, 0, 0);
		unreadBadge.setTargetView(messageTab);
		unreadBadge.setVisibility(View.GONE);
		// While the soft keyboard is open the tab bar is removed, and it comes back when the
		// keyboard closes.
		KeyboardControlMnanager.attach(activity, (keyboardHeight, isVisible) -> {
			SeekMainFragment.this.setTabBarVisible(keyboardHeight, isVisible);
		});

		currentUser = TLUserManager.getUserInfo();
		String openId = TLCommonVariables.getInstance().getString("key_openid", "");
		// Without a stored user or a saved open id the app forces a fresh login; otherwise the
		// user continues, and one with incomplete profile data is sent to the registration setup
		// screen first.
		if (currentUser == null ||
				TextUtil.isEmpty(openId)) {
			QuokkaApp.getInstance().forceLogin();
		} else {
			if (!currentUser.checkUserInfoComplete()) {
				TLRegisterSetActivity.start(activity);
			}
			TLStartDurationEntity.markPoint(9);
		}
	}

	/**
	 * Only the visibility flag is used; keyboardHeight is ignored.
	 */
	private void setTabBarVisible(int keyboardHeight, boolean isVisible) {
		if (isVisible) {
			tabLayout.setVisibility(View.GONE);
		} else {
			tabLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Finds every tab view, wires its listeners and picks the first tab; runs from onCreateView
	 * after restoreChildFragments so restored fragments are reused instead of added twice.
	 */
	private void initViews() {
		contentContainer = rootView.findViewById(R.id.fl_container);
		tabLayout = rootView.findViewById(R.id.ll_tab);
		jokeTab = rootView.findViewById(R.id.rl_joke);
		jokeTab.setOnClickListener(this);
		jokeTabText = rootView.findViewById(R.id.tv_joke);
		// A View keeps one click listener, so this TabDoubleClickListener is the one that receives
		// the joke tab's clicks; the same pattern follows for the live, message and friend tabs.
		jokeTab.setOnClickListener(new TabDoubleClickListener(this));

		liveTab = rootView.findViewById(R.id.rl_live);
		liveTab.setOnClickListener(this);
		liveTab.setOnClickListener(new TabDoubleClickListener(this));
		liveTabText = rootView.findViewById(R.id.tv_live);

		messageTab = rootView.findViewById(R.id.rl_message);
		messageTab.setOnClickListener(this);
		messageTab.setOnClickListener(new TabDoubleClickListener(this));
		messageTabText = rootView.findViewById(R.id.tv_msg);

		friendTab = rootView.findViewById(R.id.rl_friend);
		friendTabText = rootView.findViewById(R.id.tv_friend);
		friendTab.setOnClickListener(this);
		friendTab.setOnClickListener(new TabDoubleClickListener(this));

		userCenterTab = rootView.findViewById(R.id.rl_user_center);
		userCenterTab.setOnClickListener(this);
		userCenterTabText = rootView.findViewById(R.id.tv_user_center);
		// The user-center container and its label both route to onClick, so a tap on either opens
		// the same tab.
		userCenterTabText.setOnClickListener(this);
		unreadCountText = rootView.findViewById(R.id.tv_unread);
		friendBadgeView = rootView.findViewById(R.id.v_friend_badge);

		streamIcon = rootView.findViewById(R.id.iv_stream);
		roomTabText = rootView.findViewById(R.id.tv_room);
		liveStreamTab = rootView.findViewById(R.id.rl_live_stream);
		liveStreamTab.setOnClickListener(this);
		// The stored flag isShowMultiple set to 1 shows the room tab; a missing value counts as 0
		// and hides it.
		if (SharedPreferencesUtil.getInt2(QuokkaApp.getInstance(), "isShowMultiple", 0) == 1) {
			liveStreamTab.setVisibility(View.VISIBLE);
		} else {
			liveStreamTab.setVisibility(View.GONE);
		}
		// When the joke tab is enabled it becomes the starting tab; otherwise the tab is hidden
		// and the live tab opens first.
		if (SharedPreferencesUtil.getInt2(QuokkaApp.getInstance(), "isShowJoke", 0) == 1) {
			jokeTab.setVisibility(View.VISIBLE);
			switchTab(TAB_JOKE);
		} else {
			jokeTab.setVisibility(View.GONE);
			switchTab(TAB_LIVE);
		}
	}

	/**
	 * Expired list and message rows are deleted from the database before the in-memory messages
	 * are cleared and the chat list is rebuilt, so the rebuild does not bring back expired
	 * entries.
	 */
	public void clearImCaches() {
		TLListMessageDaoTool.getInstance().deleteExpired();
		TLMessageDaoTool.getInstance().deleteExpired();
		TLIMMsgManager.getInstance().clearMessages();
		TLIMMsgManager.getInstance().refreshListMessages();
	}

	public void refreshFriends() {
		TLMyFriendPresenter.preload();
	}

	/**
	 * The handler is created once and reused; each call queues messages 1, 4 and 5, refreshes the
	 * friend badge and resends queued publish requests.
	 */
	private void startMainTasks() {
		if (mainClassHandler == null) {
			mainClassHandler = new MainClassHandler();
		}
		mainClassHandler.sendEmptyMessage(1);
		mainClassHandler.sendEmptyMessage(4);
		mainClassHandler.sendEmptyMessage(5);
		refreshDynamicCount();
		PublishManager.getInstance().resendPending();
	}

	/**
	 * On a fresh start there is nothing to restore; after recreation the child fragment manager
	 * still holds the tagged fragments, and putting them back in the fields keeps switchTab from
	 * adding duplicates.
	 */
	private void restoreChildFragments(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}
		FragmentManager fragmentManager = getChildFragmentManager();
		jokeFragment = (TLJokeFragment) fragmentManager.findFragmentByTag("joke");
		homeFragment = (TLHomeFragment) fragmentManager.findFragmentByTag("top");
		messageFragment = (TLMsgFragment) fragmentManager.findFragmentByTag("msg");
		friendFragment = (TLMyFriendFragment) fragmentManager.findFragmentByTag("friend");
		userCenterFragment = (TLSocialUserCenterFragment) fragmentManager.findFragmentByTag("user");
	}

	private void initRoleIfNeeded() {
		if (!InitRoleHelper.isInitialized()) {
			new InitRoleHelper().init(activity);
		}
	}

	/**
	 * Lighter config request used when level config is already cached: it only starts the IM
	 * service and stores the show list; failures share retryCount and retry through
	 * requestImConfig.
	 */
	private void requestLevelConfig() {
		httpRequestManager.requestVerConfig(new TLHttpResponseHandler() {

			@Override
			public void handleResult(@NonNull String requestUrl, int resultCode, JSONObject response) {
				if (resultCode == 0) {
					try {
						JSONObject retData = response.getJSONObject("retData");
						JSONObject im = retData.optJSONObject("im");
						applyImConfig(im);
						ShowInfoManager.getInstance().saveInfo(retData.optString("showList"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Retrying goes through the full config request, whose own error handler keeps
					// counting with the same retryCount.
					if (retryCount < 3) {
						requestImConfig();
						retryCount++;
					} else {
						applyImConfig(null);
					}
				}
			}
		});
	}

	/**
	 * A null config still starts the IM service, passing a null ip and port 0.
	 */
	private void applyImConfig(JSONObject im) {
		TLLogger.log(LOG_TAG, "getIMConfig() called with: im = [" + im + "]", Log.INFO);
		String ip = null;
		int port = 0;
		if(im != null) {
			ip = im.optString("ip");
			port = im.optInt("port");
		}
		TLIMService.start(activity, ip, port);
	}

	/**
	 * Uses the application context for the location client, and asks it to resolve the city; the
	 * listener stores the coordinates it receives.
	 */
	private void startLocation() {
		locationClient = new TLBDLocation();
		locationClient.init(appContext.getApplicationContext());
		locationClient.setCallbackListener(new MyLocationListener());
		locationClient.setRequestCity(true);
		locationClient.start2();
	}

	/**
	 * Unregisters from EventBus first, then drops queued handler messages so no delayed refresh or
	 * startup step runs after destruction, and frees the location client.
	 */
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		if (mainHandler != null) {
			mainHandler.removeCallbacksAndMessages(null);
		}
		if (locationClient != null) {
			locationClient.release();
		}
		if (mainClassHandler != null) {
			mainClassHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * The host name is resolved on a worker thread because a DNS lookup blocks, and the result is
	 * handed to the chat server binder.
	 */
	public void resolveTestIp() {
		HandlerUtil.postToWorkerThread(new Runnable() {
			@Override
			public void run() {
				String alt_host = TLStringUtils.getHostIp(TEST_HOST);
				TLLogger.debug("TestIP", alt_host);
				TLChatServerBinder.SetAliyunDcserver(alt_host);
			}
		});
	}

	/**
	 * Handles taps on views that still carry this fragment as their listener; visitors tapping the
	 * friend, message or user-center tab are sent to login with request codes 4, 3 and 5.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_friend:
				if (TLUserManager.isVisitor()) {
					LoginHelper.startForceLogin(activity, 4);
				} else {
					switchTab(TAB_FRIEND);
				}
				break;

			case R.id.rl_joke:
				switchTab(TAB_JOKE);
				break;

			case R.id.rl_live:
				MobAgentTools.getInstance().sendEvent(appContext, "HotTuiOnclicked");
				switchTab(TAB_LIVE);
				break;

			case R.id.rl_live_stream:
				MobAgentTools.getInstance().sendEvent(appContext, "ROOMOnclicked");
				switchTab(TAB_ROOM);
				break;

			case R.id.rl_message:
				if (TLUserManager.isVisitor()) {
					LoginHelper.startForceLogin(activity, REQUEST_CODE_LOGIN);
				} else {
					switchTab(TAB_MESSAGE);
				}
				break;

			case R.id.rl_user_center:
			case R.id.tv_user_center:
				if (TLUserManager.isVisitor()) {
					LoginHelper.startForceLogin(activity, 5);
				} else {
					MobAgentTools.getInstance().sendEvent(appContext, "PersonalInfoOnclicked");
					// The user-center tap opens TAB_LIVE_SELF, not TAB_USER_CENTER.
					switchTab(TAB_LIVE_SELF);
				}
				break;
		}
	}

	/**
	 * Starts the stream activity as the broadcaster (room type 1) for the current user and
	 * prepares its statistics cache.
	 */
	protected void startLiveRoom() {
		Intent intent = new Intent(appContext, TLStreamActivity.class);
		Bundle bundle = new Bundle();

		TLLiveEntity liveEntity = new TLLiveEntity();
		liveEntity.setLiveUser(TLUserManager.getUserInfo());
		TLRoomUtil.setLiveEntity(liveEntity);
		TLRoomUtil.setRoomType(1);

		// The statistics key is this class's simple name followed by the stream activity's, e.g.
		// "SeekMainFragmentTLStreamActivity"; the stream activity receives the same key in the
		// "statistic_type" extra.
		StringBuilder sb = new StringBuilder(this.getClass().getSimpleName());
		sb.append(TLStreamActivity.class.getSimpleName());

		TLStartLiveStatisticEntity statisticConnectService = new TLStartLiveStatisticEntity(TLStatisticEnum.Performance.CONNECT_SERVICE.getValue());
		TLVideoStateEntity videoStateEntity = new TLVideoStateEntity();
		videoStateEntity.vid = liveEntity.liveId;

		HashMap<String, TLStatisticBaseEntity> entityMap = new HashMap<>();
		entityMap.put(statisticConnectService.getClass().getSimpleName(), statisticConnectService);
		entityMap.put(videoStateEntity.getClass().getSimpleName(), videoStateEntity);
		// Any entry left under the key by an earlier start is removed before the new map is
		// stored.
		StatisticUtils.getInstance().removeCache(sb.toString());
		StatisticUtils.getInstance().putCache(sb.toString(), entityMap);

		bundle.putString("statistic_type", sb.toString());
		intent.putExtras(bundle);
		startActivity(intent);
	}


	/**
	 * Opens a room as audience (room type 0) using the given activity class; a null entity does
	 * nothing.
	 */
	protected void openLiveRoom(TLLiveEntity liveEntity, boolean isBackground, Class<?> sessionClass) {
		if (liveEntity == null) {
			return;
		}
		StringBuilder sb = new StringBuilder(this.getClass().getSimpleName());
		sb.append(sessionClass.getSimpleName());
		Intent intent = new Intent(appContext, sessionClass);
		Bundle bundle = new Bundle();
		// Only a foreground open resolves the dcserver address for the room, from a key built as
		// "pid(1)_rmid(" plus the room id plus ")".
		if (!isBackground) {
			String dcserver = TLChatServerBinder.QuickGetDcserverAddr("pid(" + 1 + ")_rmid(" + liveEntity.liveRoomId + ")");
			bundle.putString("dcserver", dcserver);
		}
		TLRoomUtil.setLiveEntity(liveEntity);
		TLRoomUtil.setRoomType(0);

		TLAudienceEnterStatistic audienceEnterStatistic = new TLAudienceEnterStatistic(TLStatisticEnum.Performance.AUDIENCE_ENTER.getValue());
		TLPerformceStatisticEntity performceStatisticEntity = new TLPerformceStatisticEntity(TLStatisticEnum.Performance.REBO_CLICK_RESPONSE.getValue());
		TLVideoStateEntity videoStateEntity = new TLVideoStateEntity();
		videoStateEntity.vid = liveEntity.liveId;

		HashMap<String, TLStatisticBaseEntity> entityMap = new HashMap<>();
		entityMap.put(performceStatisticEntity.getClass().getSimpleName(), performceStatisticEntity);
		entityMap.put(audienceEnterStatistic.getClass().getSimpleName(), audienceEnterStatistic);
		entityMap.put(videoStateEntity.getClass().getSimpleName(), videoStateEntity);

		StatisticUtils.getInstance().putCache(sb.toString(), entityMap);
		bundle.putString("statistic_type", sb.toString());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Schedules the per-user startup sequence when the current user's id differs from the one it
	 * last ran for, and refreshes gift version and badges.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (currentUser != null) {
			int numUin = currentUser.numUin();
			// lastNumUin is unboxed for the comparison, which is only reached after the null
			// check.
			if (lastNumUin == null || lastNumUin != numUin) {
				// Clearing lastNumUin lets initAfterLogin pass its guard when the delayed
				// REFRESH_USER message arrives 3 seconds later.
				lastNumUin = null;
				Message msg = mainHandler.obtainMessage(MainHandler.REFRESH_USER, numUin, 0);
				mainHandler.sendMessageDelayed(msg, 3000);
			}
		}

		// The first resume defers the gift and badge refresh by 4 seconds; each later resume runs
		// it at once.
		if (initialized == false) {
			initialized = true;
			mainHandler.sendEmptyMessageDelayed(MainHandler.REFRESH_GIFT, 4000);
		} else {
			refreshGiftAndBadges();
		}
	}

	/**
	 * Posts the stored gift version so listeners can reload gifts, then recounts unread messages
	 * and friend activity.
	 */
	private void refreshGiftAndBadges() {
		int giftVersion = TLCommonVariables.getInstance().getInt("gift_version", 0);
		EventBus.getDefault().post(new TLGiftVerEvent(giftVersion));

		refreshUnreadCount();
		refreshDynamicCount();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the shown tab under "currIndex".
		outState.putInt(KEY_CURRENT_INDEX, currentIndex);
	}

	/**
	 * Code 3 refreshes sign-in data and stops there; every other result is passed to the share
	 * helper's auth callback.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_REFRESH) {
			requestDynamicData();
			return;
		}
		ShareUtils.getInstance().onAuthActivityResult2(this.activity, requestCode, resultCode, data);
	}

	/**
	 * Reacts to the camera and microphone request made from the stuck-live dialog.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_PERMISSION) {
			// Stops at the first denied permission; if grantResults is empty, permissionsGranted
			// keeps its previous value, which starts as true.
			for (int i = 0; i < grantResults.length; ++i) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					permissionsGranted = false;
					break;
				} else {
					permissionsGranted = true;
				}
			}
			if (permissionsGranted) {
				startLiveRoom();
			} else {
				T.showMessage(appContext, getString(R.string.permision_main));
			}
		}
	}

	/**
	 * Routes a launching intent: a launcher URI with the expected host opens a live by id;
	 * otherwise push_type picks the target, and 0 or a missing value does nothing.
	 */
	private void handlePushIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Uri uri = intent.getParcelableExtra("key_launcher_uri");
		if (uri != null) {
			String host = uri.getHost();
			// A matching host ends the method here, so push handling below is skipped for launcher
			// links.
			if (host != null && host.equals("launch.example")) {
				String liveid = uri.getQueryParameter("liveid");
				loadLiveById(liveid);
				return;
			}
		}

		int pushType = intent.getIntExtra("push_type", 0);
		if (pushType == 0)
			return;

		//statistic push type
		TLUserEnterStatisticEntity enterStatisticEntity = new TLUserEnterStatisticEntity(TLStatisticEnum.Action.USER_ENTER_APP.getValue());
		enterStatisticEntity.pushType = pushType;
		// The enter-app statistic is only reported when the intent carries extras; the push type
		// is recorded on the entity either way.
		if (intent.getExtras() != null) {
			enterStatisticEntity.pushContent = intent.getExtras().toString();
			enterStatisticEntity.report();
		}

		if (pushType == 1) { // follows page.
			Intent i = new Intent(appContext, TLFollowFansActivity.class);
			Bundle b = new Bundle();
			b.putInt("type", 2);
			b.putInt("data", 0);
			b.putSerializable("user", TLUserManager.getUserInfo());
			i.putExtras(b);
			startActivity(i);

		} else if (pushType == 2 || pushType == -1) {
			// For a live push the top activity is finished if it is already a stream activity, so
			// the new room replaces it.
			Stack<Activity> activityStack = QuokkaApp.getInstance().getActivityStack();
			Activity topActivity = activityStack.get(activityStack.size() - 1);
			if (topActivity instanceof TLStreamActivity) {
				topActivity.finish();
			}

			// If the second activity in the stack is a stream activity, no room is opened.
			if (activityStack.size() > 1) {
				Activity secondActivity = activityStack.get(1);
				if (secondActivity != null && secondActivity instanceof TLStreamActivity) {
					return;
				}
			}

			// Types 2 and -1 need a serialized live entity; without one nothing opens.
			TLLiveEntity liveEntity = (TLLiveEntity) intent.getSerializableExtra("live_entity");

			if (liveEntity == null) {
				return;
			}
			TLOpenVideoUtil.openLiveRoomWithSource(activity, liveEntity, "4");

		} else if (pushType == 3) {
			// Type 3 opens a web page and needs a "url" extra.
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String push_url = bundle.getString("url");
				if (push_url == null) {
					return;
				}

				startActivity(TLWebViewActivity.createIntent(activity, push_url));
			}
		} else if (pushType == 4 || pushType == 5) {
			// Types 4 and 5 open a chat; a missing bundle is logged as a warning with a stack
			// trace.
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				TLLogger.logWithThrowable(LOG_TAG, "dealPush: bundle is null.", Log.WARN, new NullPointerException("dealPush: bundle is null."));
				return;
			}
			String uniqueId = bundle.getString("push_im_uin");
			int groupId = bundle.getInt("push_group_id");
			// A positive group id opens the group chat and takes priority over push_im_uin; a
			// group id of 0 falls through to a one-to-one chat.
			if (groupId > 0) {
				TLMessageActivity.startGroup(activity, null, groupId);
				return;
			}

			if (TextUtil.isEmpty(uniqueId)) {
				TLLogger.log(LOG_TAG, "dealPush: push_im_uin is empty.", Log.WARN);
				return;
			}
			TLUserBase user = new TLUserBase();
			user.identifier = uniqueId;
			TLMessageActivity.start(activity, user);
		} else if (pushType == 6) {
			// Type 6 opens a joke by id; 0, which is also the default for a missing extra, is
			// ignored.
			int id = intent.getIntExtra("push_funny_id", 0);
			if (id == 0) {
				return;
			}

			JokeDetailActivity.start(activity, id);
		}
	}

	/**
	 * Asks the server for the given live id and opens the first entity parsed from the reply with
	 * source "4"; a null id, an error code or an empty result opens nothing.
	 */
	private void loadLiveById(String liveid) {
		if (liveid == null) {
			return;
		}

		httpRequestManager.requestSpecifyVideo(7, "0", 0, "", liveid, new TLHttpResponseHandler() {
			@Override
			public void handleResult(String requestUrl, int resultCode, JSONObject response) {
				if (resultCode != 0) {
					return;
				}

				JSONObject data = response.optJSONObject("retData");
				List<TLLiveEntity> liveList = new ArrayList<>();
				liveList.addAll(TLLiveEntity.getDataListFromJson(response, true));

				TLLiveEntity liveEntity = TLListUtils.getItem(liveList, 0);

				if (liveEntity == null) {
					return;
				}

				TLOpenVideoUtil.openLiveRoomWithSource(activity, liveEntity, "4");
			}
		});

	}

	/**
	 * Shows one tab's fragment: it hides every child, then adds the tab's fragment under its tag
	 * on first use or shows the existing one. commitAllowingStateLoss lets the switch go through
	 * even after state has been saved.
	 */
	private void switchTab(int tabType) {
		if (tabType == currentIndex) {
			return;
		}
		// Skips all transactions once the child fragment manager is destroyed.
		if (getChildFragmentManager().isDestroyed()) {
			return;
		}
		// Hiding all children first means only the chosen fragment stays visible, whichever tab
		// was shown before.
		hideAllFragments();
		switch (tabType) {
			case TAB_JOKE:
				if (jokeFragment == null) {
					jokeFragment = new TLJokeFragment();
					getChildFragmentManager().beginTransaction()
							.add(R.id.fl_container, jokeFragment, "joke")
							.commitAllowingStateLoss();
				} else {
					getChildFragmentManager().beginTransaction()
							.show(jokeFragment)
							.commitAllowingStateLoss();
				}
				break;

			case TAB_LIVE:
				if (homeFragment == null) {
					homeFragment = new TLHomeFragment();
					getChildFragmentManager().beginTransaction()
							.add(R.id.fl_container, homeFragment, "top")
							.commitAllowingStateLoss();
				} else {
					getChildFragmentManager().beginTransaction()
							.show(homeFragment)
							.commitAllowingStateLoss();
				}
				break;

			case TAB_MESSAGE:
				if (messageFragment == null) {
					messageFragment = new TLMsgFragment();
					getChildFragmentManager().beginTransaction()
							.add(R.id.fl_container, messageFragment, "msg")
							.commitAllowingStateLoss();
				} else {
					getChildFragmentManager().beginTransaction()
							.show(messageFragment)
							.commitAllowingStateLoss();
				}
				break;

			case TAB_FRIEND:
				if (friendFragment == null) {
					friendFragment = new TLMyFriendFragment();
					getChildFragmentManager().beginTransaction()
							.add(R.id.fl_container, friendFragment, "friend")
							.commitAllowingStateLoss();
				} else {
					getChildFragmentManager().beginTransaction()
							.show(friendFragment)
							.commitAllowingStateLoss();
				}
				break;

			case TAB_USER_CENTER:
				if (userCenterFragment == null) {
					userCenterFragment = new TLSocialUserCenterFragment();
					getChildFragmentManager().beginTransaction()
							.add(R.id.fl_container, userCenterFragment, "user")
							.commitAllowingStateLoss();
				} else {
					getChildFragmentManager().beginTransaction()
							.show(userCenterFragment)
							.commitAllowingStateLoss();
				}
				break;
			case TAB_LIVE_SELF:
				if (liveSelfCenterFragment == null) {
					liveSelfCenterFragment = new LiveSelfCenterFragment();
					getChildFragmentManager().beginTransaction()
							.add(R.id.fl_container, liveSelfCenterFragment, "live_user")
							.commitAllowingStateLoss();
				} else {
					getChildFragmentManager().beginTransaction()
							.show(liveSelfCenterFragment)
							.commitAllowingStateLoss();
				}
				break;


			case TAB_ROOM:
				if (roomFragment == null) {
					roomFragment = new TLRoomFragment();
					getChildFragmentManager().beginTransaction()
							.add(R.id.fl_container, roomFragment, "room")
							.commitAllowingStateLoss();
				} else {
					getChildFragmentManager().beginTransaction()
							.show(roomFragment)
							.commitAllowingStateLoss();
				}
				break;
			default:
				return;
		}
		// The label highlight and currentIndex change only for a known tab, after its fragment
		// transaction is committed.
		updateTabSelection(tabType);
		currentIndex = tabType;
	}

	/**
	 * Hides every fragment the child manager holds in one transaction; with no children there is
	 * nothing to commit.
	 */
	private void hideAllFragments() {
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		if (TLListUtils.isEmpty(fragments)) {
			return;
		}
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			transaction.hide(fragment);
		}
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Clears every tab's selected state and then selects the views of the given tab.
	 */
	private void updateTabSelection(int tabType) {
		jokeTabText.setSelected(false);
		liveTabText.setSelected(false);
		messageTabText.setSelected(false);
		friendTabText.setSelected(false);
		userCenterTabText.setSelected(false);
		streamIcon.setSelected(false);
		roomTabText.setSelected(false);
		switch (tabType) {
			case TAB_JOKE:
				jokeTabText.setSelected(true);
				break;
			case TAB_LIVE:
				liveTabText.setSelected(true);
				break;
			case TAB_MESSAGE:
				messageTabText.setSelected(true);
				break;
			// TAB_LIVE_SELF and TAB_USER_CENTER highlight the same label, because the user-center
			// tap opens TAB_LIVE_SELF.
			case TAB_LIVE_SELF:
				userCenterTabText.setSelected(true);
				break;
			case TAB_FRIEND:
				friendTabText.setSelected(true);
				break;
			case TAB_USER_CENTER:
				userCenterTabText.setSelected(true);
				break;
			case TAB_ROOM:
				streamIcon.setSelected(true);
				roomTabText.setSelected(true);
				break;
		}
	}

	/**
	 * A saved "key_roomtitle" marks a live broadcast that did not end normally; this reports it
	 * and, for the same account, offers to resume it.
	 */
	private void checkStuckLiveState() {
		String roomTitle = TLCommonVariables.getInstance().getString("key_roomtitle", null);
		if (roomTitle == null) {
			TLCommonVariables.getInstance().putString("key_roomtitle", null);
			return;
		}
		MobAgentTools.getInstance().sendEvent(appContext, "LiveStuckExceptionCount");
		// When the launch was not for the same account, the marker is cleared and nothing is
		// offered.
		if (liveRoomActive == false) {
			TLCommonVariables.getInstance().putString("key_roomtitle", null);
			return;
		}

		// A saved video entity is reported once with a crash or terminate stop code, chosen by
		// "video_entity_crash", and then removed.
		TLVideoStateEntity video = TLCommonVariables.getInstance().getObject("video_entity", null);
		if (video != null) {
			boolean hasCrashed = TLCommonVariables.getInstance().getBoolean("video_entity_crash", false);
			if (hasCrashed) {
				video.stopCode = TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_CRASH.getValue();
			} else {
				video.stopCode = TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_TERMINATE.getValue();
			}
			video.report();
			TLCommonVariables.getInstance().removeKey("video_entity");
		}

		// Confirming resumes the broadcast through startLiveRoom; cancelling clears the marker so
		// it is not offered again.
		AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
		builder.setCancelable(true).setTitle(appContext.getString(R.string.tip))
				.setPositiveButton(appContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MobAgentTools.getInstance().sendEvent(appContext, "ConfirmReLiveCount");
						// On Marshmallow and later, any missing microphone or camera permission is
						// requested first, and onRequestPermissionsResult starts the room once
						// they are granted.
						if (DeviceUtils.isMarshmallowOrLater()) {
							List<String> permissionList = new ArrayList<>();
							int permisionAudio = ActivityCompat.checkSelfPermission(appContext, Manifest.permission.RECORD_AUDIO);
							int permisionCamera = ActivityCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA);
							if (permisionAudio != PackageManager.PERMISSION_GRANTED) {
								permissionList.add(Manifest.permission.RECORD_AUDIO);
							}
							if (permisionCamera != PackageManager.PERMISSION_GRANTED) {
								permissionList.add(Manifest.permission.CAMERA);
							}
							if (permissionList.size() > 0) {
								String[] permissions = permissionList.toArray(new String[permissionList.size()]);
								// The cast holds because appContext is the hosting activity.
								ActivityCompat.requestPermissions((Activity) appContext, permissions, REQUEST_PERMISSION);
							} else {
								startLiveRoom();
								dialog.cancel();
							}
						} else {
							startLiveRoom();
							dialog.cancel();
						}
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TLCommonVariables.getInstance().putString("key_roomtitle", null);
						dialog.cancel();
					}
				});
		builder.setMessage(R.string.need_continue);
		builder.create().show();
	}

	/**
	 * Single-tap handling for tabs wired with TabDoubleClickListener; other ids are ignored.
	 */
	@Override
	public void onSingleClick(View v) {
		switch (v.getId()) {
			case R.id.rl_joke:
				onJokeTabSingleClick();
				break;
			case R.id.rl_live:
			case R.id.rl_live_home:
				onLiveTabSingleClick();
				break;
			case R.id.rl_message:
				onMessageTabSingleClick();
				break;
			case R.id.rl_friend:
				onFriendTabSingleClick();
				break;
		}

	}

	/**
	 * Time of the previous checkFastClick call, in milliseconds; starts at 0.
	 */
	private long lastClickTime;

	/**
	 * When joke is already shown, onRetryClick runs and switchTab is a no-op; either way
	 * onFragmentClick is then called on the joke fragment.
	 */
	private void onJokeTabSingleClick() {
		if (jokeFragment != null && currentIndex == TAB_JOKE) {
			jokeFragment.onRetryClick();
		}
		switchTab(TAB_JOKE);
		jokeFragment.onFragmentClick();
	}

	/**
	 * When live is already shown, expandCurrentView runs first; collapseCurrentView then runs
	 * after every single tap.
	 */
	private void onLiveTabSingleClick() {
		MobAgentTools.getInstance().sendEvent(appContext, "HotTuiOnclicked");

		if (homeFragment != null && currentIndex == TAB_LIVE) {
			homeFragment.expandCurrentView();
		}
		switchTab(TAB_LIVE);
		homeFragment.collapseCurrentView();

		// The recommend screen opens once: the flag defaults to true and is cleared before the
		// activity starts, so later taps skip it.
		if (TLGlobalDefineProxy.getAppSecret().equals("suibo") && TLUserSpHelper.getInstance().getBoolean("recommend_switch", true)) {
			TLUserSpHelper.getInstance().putBoolean("recommend_switch", false);
			startActivity(new Intent(activity, TLRecommendActivity.class));
		}

	}

	/**
	 * Visitors go to login; a tap on the message tab while it is shown reloads the chat list
	 * instead of switching.
	 */
	private void onMessageTabSingleClick() {
		if (TLUserManager.isVisitor()) {
			LoginHelper.startForceLogin(activity, REQUEST_CODE_LOGIN);
			return;
		}
		if (messageFragment != null && currentIndex == TAB_MESSAGE) {
			messageFragment.reloadChatList();
			return;
		}
		switchTab(TAB_MESSAGE);
	}

	private void onFriendTabSingleClick() {
		if (TLUserManager.isVisitor()) {
			LoginHelper.startForceLogin(activity, 4);
			return;
		}
		switchTab(TAB_FRIEND);
	}

	/**
	 * A double tap on another tab switches to it; on the tab already shown it runs that fragment's
	 * own action, such as retrying jokes or resetting the chat list.
	 */
	@Override
	public void onDoubleClick(View v) {
		switch (v.getId()) {
			case R.id.rl_joke:
				if (currentIndex != TAB_JOKE) {
					switchTab(TAB_JOKE);
				} else if (jokeFragment != null) {
					jokeFragment.onRetryClick();
				}
				break;
			case R.id.rl_live:
				if (currentIndex != TAB_LIVE) {
					MobAgentTools.getInstance().sendEvent(appContext, "HotTuiOnclicked");
					switchTab(TAB_LIVE);
				} else if (homeFragment != null) {
					homeFragment.expandCurrentView();
				}
				break;
			case R.id.rl_message:
				if (currentIndex != TAB_MESSAGE) {
					switchTab(TAB_MESSAGE);
				} else if (messageFragment != null) {
					messageFragment.resetChatList();
				}
				break;
			case R.id.rl_friend:
				if (currentIndex != TAB_FRIEND) {
					switchTab(TAB_FRIEND);
				} else if (friendFragment != null) {
					friendFragment.onTabDoubleClick();
				}
				break;
		}
	}

	@Override
	void handleIntent(@NonNull Intent intent) {
		handlePushIntent(intent);
	}

	/**
	 * Back handling depends only on the home fragment; before it exists this returns false.
	 */
	@Override
	public boolean canGoBack() {
		return homeFragment != null && homeFragment.canGoBack();
	}

	/**
	 * Offers to open the avatar editor for the current user; the negative button only dismisses.
	 */
	private void showAvatarDialog(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(true).setMessage(message)
				.setTitle(getString(R.string.tip))
				.setPositiveButton(getString(R.string.go_to_change_avatar), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						Intent intent = TLUserHeadActivity.createIntent(appContext, TLUserManager.getUserInfo());
						startActivity(intent);
					}
				}).setNegativeButton(getString(R.string.not_change_avatar), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Stores the server's currency ratios in TLMoneyUtil's static fields.
	 */
	private void requestConfigData() {
		httpRequestManager.requestCurrencyRatio(new TLHttpResponseHandler() {
			@Override
			public void handleResult(@NonNull String requestUrl, int resultCode, JSONObject response) {
				if (resultCode == 0) {
					try {
						JSONObject retData = response.getJSONObject("retData");
						// All three values are read before any is stored, so a missing field
						// throws and leaves all three old values in place.
						double tenThousandRatio = retData.getDouble("prorate");
						double tenThousandRate = retData.getDouble("money_ratio");
						double baseRate = retData.getDouble("co_ratio");
						TLMoneyUtil.tenThousandUnit = tenThousandRatio;
						TLMoneyUtil.tenThousandRate = tenThousandRate;
						TLMoneyUtil.baseRate = baseRate;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Sends the sign request, whose result is not used here, then, when signing is enabled, a sign
	 * request that shows the experience gained.
	 */
	private void requestDynamicData() {
		httpRequestManager.signBlt(new TLHttpDefaultResponseHandler() {
			@Override
			protected void onDataSuccess(@NonNull String requestUrl, @NonNull JSONObject data) {

			}
		});

		if (TLGlobalDefineProxy.isSignEnabled()) {
			httpRequestManager.requestSign(new TLHttpDefaultResponseHandler() {
				@Override protected void onDataSuccess(@NonNull String requestUrl, @NonNull JSONObject data) {

					JSONObject retData = data.optJSONObject("retData");
					if(retData == null){
						return;
					}

					int exp = retData.optInt("exp");
					int addExp = retData.optInt("additionExp");

					// For exp 10 and additionExp 5 the toast gets "10" in the first format string
					// and "+5" in the second.
					String tvFirstString = String.format(getString(R.string.sign_exp), ""+exp);
					String tvSecondString = String.format(getString(R.string.sign_exp_plus), "+"+addExp);

					TLExtraToast.show(appContext,tvFirstString,tvSecondString,addExp);
				}
			});
		}
	}

	/**
	 * Saves the server's active version under "active_ver"; a failure leaves the old value.
	 */
	private void requestActiveVersion() {
		httpRequestManager.requestConfigImg(new TLHttpResponseHandler() {
			@Override
			public void handleResult(@NonNull String requestUrl, int resultCode, JSONObject response) {
				if (resultCode == 0) {
					try {
						JSONObject retData = response.getJSONObject("retData");
						final String ver = retData.getString("version");
						TLCommonVariables.getInstance().putString("active_ver", ver);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Fetches the profile for the given user's id and merges the reply into the stored user, not
	 * into the passed object.
	 */
	private void requestUserInfo(final TLUserInfo userInfo) {
		// request the userInfo, and then save it.
		httpRequestManager.requestPersonInfo(String.valueOf(userInfo.numUin()), new TLHttpResponseHandler() {
			@Override
			public void handleResult(@NonNull String requestUrl, int resultCode, JSONObject response) {
				if (resultCode == 0) {
					TLUserInfo u = TLUserManager.getUserInfo();
					u.getJsonInfo(response);
					TLUserManager.setUserInfo(u);
				}
			}
		});

	}

	/**
	 * Stores the room server port, which the server sends as a string.
	 */
	private void requestChatPort() {
		httpRequestManager.requestRoomServerPort(new TLHttpResponseHandler() {
			@Override
			public void handleResult(@NonNull String requestUrl, int resultCode, JSONObject response) {
				if (resultCode == 0) {
					try {
						JSONObject retData = response.getJSONObject("retData");
						int port = Integer.valueOf(retData.getString("port"));
						TLLogger.debug("TLChatRequestManager", "" + port);
						TLCommonVariables.getInstance().putInt("key_room_port", port);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * request IM server ip & port.
	 */
	final void requestImConfig() {
		// Full config handler: parses flags, levels, gift version, top menu, matching and IM
		// address; if parsing fails part way it still starts the IM service from retData when it
		// can.
		final TLHttpDefaultResponseHandler responseHandler = new TLHttpDefaultResponseHandler() {
			@Override protected void onDataSuccess(@NonNull String requestUrl, @NonNull JSONObject data) {
				try {
					handleConfig(data);
				} catch (JSONException e) {
					e.printStackTrace();
					// The fallback reads "im" again, so a config missing other required keys still
					// connects IM.
					JSONObject retData = data.optJSONObject("retData");
					applyImConfig(retData != null ? retData.optJSONObject("im") : null);
				}
			}

			// Keys read with getJSONObject or getJSONArray are required: levelStyle.style,
			// exp.info, and top.menu when top exists. A missing one throws and jumps to the
			// fallback above, skipping the remaining steps.
			private void handleConfig(@NonNull JSONObject response) throws JSONException {
				JSONObject retData = response.getJSONObject("retData");
				TLJsonUtil.saveCommonFlags(retData);

				int level = retData.optInt("anchorLevel");
				TLCommonVariables.getInstance().putInt(TLConst.ANCHOR_LEVEL, level);
				JSONObject top = retData.optJSONObject("top");

				JSONObject levelData = retData.getJSONObject("levelStyle");
				JSONObject gift = retData.optJSONObject("gift");

				JSONObject styleObject = levelData.getJSONObject("style");
				// Statistics flush every "logTime" seconds, 3 when absent.
				final int statisticInterval = retData.optInt("logTime", 3);
				TLStatistic.getInstance().setFlushIntervalSeconds(statisticInterval);

				TLLogger.debug(LOG_TAG, "level----s" + styleObject.toString() + "time:" + statisticInterval);
				if (gift != null) {
					int version = gift.optInt("version", 0);
					TLLogger.debug(LOG_TAG, "gift----" + version);
					// A higher server gift version, or a version of 0, is stored and marks gifts
					// for update; e.g. stored 5 with server 7 stores 7, while server 5 changes
					// nothing. A reply with no gift object also marks an update.
					if (version > TLCommonVariables.getInstance().getInt("gift_version", 0) || version == 0) {
						TLCommonVariables.getInstance().putInt("gift_version", version);
						TLCommonVariables.getInstance().putBoolean("gift_is_update", true);
					}
				} else {
					TLCommonVariables.getInstance().putBoolean("gift_is_update", true);
				}
				if (top != null) {
					// A non-empty menu is posted and saved; an empty one saves an empty string so
					// the cached menu is cleared.
					JSONArray topMenu = top.getJSONArray("menu");
					if (topMenu != null && topMenu.length() > 0) {
						TLLogger.debug(LOG_TAG, topMenu.toString());
						EventBus.getDefault().post(new TLTopMenuEvent(topMenu.toString()));
						TLCommonVariables.getInstance().putString("menu_data", topMenu.toString());
					} else if (topMenu != null && topMenu.length() == 0) {
						TLCommonVariables.getInstance().putString("menu_data", "");
					}
				}
				// Once "level_config" is stored, later runs of initAfterLogin take the lighter
				// requestLevelConfig path.
				TLCommonVariables.getInstance().putString("level_config", styleObject.toString());
				TLLevelConstant.getInstance().parseLevels(styleObject);

				final String levelInfoWeb = retData.getJSONObject("exp").getJSONObject("info").optString("url");
				//level info web;
				TLCommonVariables.getInstance().putString("level_info_web", levelInfoWeb);

				// The match switch counts as open only when isOpen is 1; it is posted and stored
				// together with the image URL.
				JSONObject matchJson = retData.optJSONObject("matching");
				if (matchJson != null) {
					int matchIsOpen = matchJson.optInt("isOpen", 0);
					String matchImg = matchJson.optString("imgUrl");
					TLLogger.debug(LOG_TAG, "match:" + matchJson.toString());

					EventBus.getDefault().post(new TLTopMatchEvent(matchIsOpen == 1, matchImg));
					TLCommonVariables.getInstance().putBoolean(TLConst.MATCH_ISOPEN, matchIsOpen == 1);
					TLCommonVariables.getInstance().putString(TLConst.MATCH_URL, matchImg);
				}

				JSONObject im = retData.optJSONObject("im");
				applyImConfig(im);
				ShowInfoManager.getInstance().saveInfo(retData.optString("showList"));
			}

			@Override
			protected void onError2(String requestUrl, int responseCode, JSONObject response) {
				super.onError2(requestUrl, responseCode, response);
				// Retries while retryCount is below 3: failures 1 to 3 re-request, raising it to
				// 3, and the fourth failure starts IM with no address.
				if (retryCount < 3) {
					requestImConfig();
					retryCount++;
				} else {
					applyImConfig(null);
				}
			}
		};
		httpRequestManager.requestVerConfig(responseHandler);
	}

	/**
	 * Stores the minimum level and the notice text for private letters; a reply without
	 * "privateLetter" leaves the stored values as they were.
	 */
	private void requestPrivateLetterLimit() {
		//get private letter limit
		JSONArray fields = new JSONArray();
		fields.put("privateLetter");
		httpRequestManager.requestVerConfigField(fields.toString(), new TLHttpResponseHandler() {

			@Override
			public void handleResult(@NonNull String requestUrl, int resultCode, JSONObject response) {
				if (resultCode == 0) {
					try {
						JSONObject retData = response.getJSONObject("retData");
						JSONObject privateLetter = retData.getJSONObject("privateLetter");
						int level = privateLetter.optInt("level");
						String txt = privateLetter.optString("text");
						TLCommonVariables.getInstance().putInt("im_level_limit", level);
						TLCommonVariables.getInstance().putString("im_level_limit_txt", txt);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * EventBus delivers on the main thread, so the unread count can update views directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(TLReceiveIMMsgEvent event) {
		refreshUnreadCount();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(TLReceiveIMFriendEvent event) {
		refreshUnreadCount();
		refreshDynamicCount();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(TLDynamicEvent event) {
		refreshDynamicCount();
	}

	/**
	 * A login event runs the main tasks without waiting for the rest of the startup sequence.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(UserLoginEvent event) {
		startMainTasks();
	}

	/**
	 * Database counts run on a worker thread and the badge is updated back on the UI thread; e.g.
	 * 2 unread dynamics, 1 unread news item and 3 applies give 6 and show the badge.
	 */
	private void refreshDynamicCount() {
		HandlerUtil.postToWorkerThread(new Runnable() {
			@Override
			public void run() {
				int count1 = TLDBDynamicDaoTool.getInstance().countUnreadDynamics();
				int count2 = TLDBDynamicDaoTool.getInstance().countUnreadNews();
				final List list = TLDBApplyTool.getInstance().getUnreadApplies();
				activity.runOnUiThread(() -> updateBadge(count1, count2, list));
			}

			private void updateBadge(int count1, int count2, List list) {
				updateDynamicBadge(count1 + count2 + list.size());
			}
		});
	}

	/**
	 * Any positive total shows the friend dot; the friend fragment, if created, refreshes its own
	 * counts either way.
	 */
	private void updateDynamicBadge(int count) {
		TLLogger.debug(LOG_TAG, "resetNewestDynamicCount() called with: count = [" + count + "]");
		if (count > 0) {
			friendBadgeView.setVisibility(View.VISIBLE);
		} else {
			friendBadgeView.setVisibility(View.GONE);
		}

		if (friendFragment != null) {
			friendFragment.updateDynamicCount();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(TLDynamicRefreshedEvent event) {
		// A refreshed dynamics list clears the dot without recounting.
		friendBadgeView.setVisibility(View.GONE);
	}

	/**
	 * Startup end is one of the two triggers for the per-user sequence; the other is the delayed
	 * REFRESH_USER message.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(AppStartUpEndEvent event) {
		initAfterLogin();
	}

	/**
	 * Per-user startup sequence; it needs a current user and a null lastNumUin, which onResume
	 * sets when the user id changes.
	 */
	private void initAfterLogin() {
		if (currentUser == null || lastNumUin != null) {
			return;
		}
		// Recording the id before any other step makes a second trigger arriving during this run
		// return at the guard.
		lastNumUin = currentUser.numUin();
		clearImCaches();

		refreshFriends();
		requestDynamicData();
		DownloadService.start(activity);
		// Collects device details into one statistic and reports it.
		machineInfo = new TLGetMachineEntity(TLStatisticEnum.Action.MACHINE_INFO.getValue());
		machineInfo.mobileBand = DeviceUtils.getBasebandVersion();
		machineInfo.cpuAbi = DeviceUtils.getCpuAbi();
		machineInfo.cpuName = DeviceUtils.getCpuFeatures();
		machineInfo.pixels = DeviceUtils.getScreenResolution(activity);
		machineInfo.sdSize = DeviceUtils.getSdCardSize();
		machineInfo.memorySize = DeviceUtils.getTotalMemory();
		machineInfo.mac = DeviceKeyUtil.getDeviceKey();
		machineInfo.imei = DeviceUtils.getDeviceIdCompat(appContext);
		machineInfo.wifiMac = DeviceUtils.getMacAddress2(activity);
		machineInfo.gpu = TLCommonVariables.getInstance().getString("mobile_GPU", "");
		machineInfo.androidId = DeviceUtils.getAndroidId(appContext);
		machineInfo.report();
		// Releases the media channel before initialising it again with the stored key and
		// "ip:port", e.g. "host:0" when no port is stored.
		TLChatServerBinder.QuickMediaRelease();
		TLChatServerBinder.QuickInitGetChannelServerd(TLCommonVariables.getInstance().getString("key_media_key", ""), TLCommonVariables.getInstance().getString("key_media_ip", "") + ":" + TLCommonVariables.getInstance().getInt("key_media__port", 0));
		// Without cached level config the full config request runs; otherwise only the IM address
		// and show list are refreshed.
		if (TextUtils.isEmpty(TLCommonVariables.getInstance().getString("level_config", ""))) {
			requestImConfig();
		} else {
			requestLevelConfig();
		}
		requestPrivateLetterLimit();
		initRoleIfNeeded();
		// A stuck session is offered again only to the account that left it.
		liveRoomActive = activity.getIntent().getBooleanExtra("is_same_account", false);
		// checkStuckLiveState reads liveRoomActive, so the assignment above must come first.
		checkStuckLiveState();
		TLChatServerBinder.bNetWorkConnected = DeviceUtils.isNetworkAvailable(activity);
		// Push or launcher data in the activity's intent is handled only after login state and
		// config requests are under way.
		handlePushIntent(activity.getIntent());
		TLStatistic.getInstance().requestUpload();
		// The QR code refresh runs 100 ms later on the main thread.
		HandlerUtil.runOnMainThreadDelayed(new Runnable() {
			@Override public void run() {
				TLQRCodeUtil.refreshUserQrcode();
				TLQRCodeUtil.requestShareQrcodeInfo();
			}
		}, 100);
		TLDBNearbyTool.getInstance();
		TLHomeFragment.loadNavConfig(false);

		// The report level defaults to the stored value, or 2, and a successful reply replaces it;
		// clearing TLStatistic.enabled stops later runs from asking again while it stays false.
		if (TLStatistic.enabled) {
			httpRequestManager.requestReportSwitch(new TLHttpResponseHandler() {
				@Override
				public void handleResult(@NonNull String requestUrl, int resultCode, JSONObject response) {
					int level = TLCommonVariables.getInstance().getInt("key_statistic_level", 2);
					if (resultCode == 0) {
						TLLogger.debug("TLMainActivity", response.toString());
						level = response.optInt("retData");
					}
					TLCommonVariables.getInstance().putInt("key_statistic_level", level);
					TLStatistic.enabled = false;
				}
			});
		}

		CrashReport.setUserId(currentUser.identifier);
		requestUserInfo(currentUser);
		requestConfigData();
		requestActiveVersion();
		startLocation();
		// Expired red-packet entries are removed and installed apps are matched against the two
		// resource arrays on a worker thread, since listing packages can be slow.
		HandlerUtil.postToWorkerThread(new Runnable() {
			@Override
			public void run() {
				TLGetRedUtil.removeExpired();

				TLCompetitorEntity competitorEntity = new TLCompetitorEntity();
				competitorEntity.collectCompetitors(
						AppUtils.getInstalledApps(QuokkaApp.getInstance()),
						getResources().getStringArray(R.array.tl_comperitior_app_packages),
						getResources().getStringArray(R.array.tl_comperitior_app_name_filters));
				competitorEntity.report();
			}
		});
		resolveTestIp();
		startMainTasks();
		requestSignData();
		DataHelper.startupRepository().load(new DataCallback.SimpleDataCallback());
		DataHelper.preloadRepository().load(new DataCallback.SimpleDataCallback());
	}

	/**
	 * Sums pending messages across every conversation of chat mode 1 and updates the tab count,
	 * the app icon badge and red-dot listeners.
	 */
	private void refreshUnreadCount() {
		int count = 0;
		List<TLIMMessage> list = TLListMessageDaoTool.getInstance().getMessagesByChatMode(1);
		for (TLIMMessage m : list) {
			count += TLMessageDaoTool.getInstance().countPendingMessages(m.getGroupid(), 1);
		}
		// 0 hides the count, 1 to 99 shows the number, and above 99 shows "99+"; e.g. 120 shows
		// "99+".
		if (count == 0) {
			unreadCountText.setVisibility(View.GONE);
		} else if (count > 99) {
			unreadCountText.setText("99+");
			unreadCountText.setVisibility(View.VISIBLE);
		} else {
			unreadCountText.setText("" + count);
			unreadCountText.setVisibility(View.VISIBLE);
		}
		// The icon badge and event are only sent when the total changes; lastUnreadCount starts at
		// 0, so an initial count of 0 sends nothing.
		if (lastUnreadCount != count) {
			lastUnreadCount = count;
			TLNotificationManager.setBadgeCount2(activity, lastUnreadCount);
			EventBus.getDefault().post(new TLIMRedDotEvent(count));
		}
	}

	private int lastUnreadCount;

	/**
	 * Caches the loaded joke text under "sp_joke_text"; a reply that parses to null keeps the old
	 * cache.
	 */
	private void requestSignData() {
		httpRequestManager.loadFunnyText(null, new TLHttpDataResponseHandler<JokeTextBean>() {
			@Override
			protected JokeTextBean parseData(String data) {
				return GsonBinder.fromJson(data, JokeTextBean.class);
			}

			@Override
			protected void onData(@NonNull String requestUrl, @NonNull TLApiResponse response, JokeTextBean data) {
				if (data != null) {
					TLCommonVariables.getInstance().putObject("sp_joke_text", data);
				}
			}
		});
	}

	/**
	 * Returns true only when called again within 1000 ms of the previous call; otherwise it shows
	 * the double-click hint, cancelled after about a second, and returns false. E.g. calls at 0 ms
	 * and 600 ms return false then true.
	 */
	public boolean checkFastClick() {
		long current = System.currentTimeMillis();
		boolean result = false;
		if (current - lastClickTime >= 1000L) {
			TLLogger.debug("FastClick", current - lastClickTime + "");
			final Toast toast = Toast.makeText(activity, R.string.double_click_tip, Toast.LENGTH_SHORT);
			HandlerUtil.runOnMainThreadDelayed(new Runnable() {
				@Override
				public void run() {
					toast.cancel();
				}
			}, 1000L);
			toast.show();
		} else {
			result = true;
		}
		// Every call, fast or not, becomes the new reference time.
		lastClickTime = current;
		TLLogger.debug("FastClick", current - lastClickTime + "");
		return result;
	}

	/**
	 * Stores each location fix as latitude and longitude strings.
	 */
	private class MyLocationListener implements TLBDLocation.TLLocationCallbackListener {

		/**
		 * Location errors are ignored, so the previously stored coordinates stay in place.
		 */
		@Override
		public void onError(String errorDesc) {
		}

		@Override
		public void onLocation(double latitude, double longitude, String address) {
			TLLogger.debug(LOG_TAG, "loaction:" + "lat" + latitude + "lng:" + longitude + ":" + address);
			TLCommonVariables.getInstance().putString("location_lat", String.valueOf(latitude));
			TLCommonVariables.getInstance().putString("location_lng", String.valueOf(longitude));
		}
	}


}
