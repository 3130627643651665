/*
 * Hosts the app's main screen: it inflates a bottom tab bar and one shared container, then adds
 * each tab's child fragment on first selection and afterwards only hides or shows it. The bar
 * comes in two forms, a standard one and a live-mode one, and only one of them is visible.
 * onActivityCreated runs the startup sequence. It may open a recommend or second page, reports
 * device data, and starts network, IM, location and config loads, then selects a tab after a
 * delay. EventBus events and onResume keep the message and friend badges current. Other paths
 * start a live broadcast after avatar, level and permission checks, and route push or launcher
 * intents.
 */
package weldabex.com.quokka.module.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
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

import com.dianping.logan.Logan;
import com.dianping.logan.SendLogCallback;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
import weldabex.com.quokka.common.StoreHelper;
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
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.SendLogUtil;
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
import weldabex.com.quokka.module.earnings.IdentifyListBean;
import weldabex.com.quokka.module.friend.TLMyFriendFragment;
import weldabex.com.quokka.module.friend.TLMyFriendPresenter;
import weldabex.com.quokka.module.joke.TLJokeFragment;
import weldabex.com.quokka.module.joke.bean.JokeTextBean;
import weldabex.com.quokka.module.login.LoginHelper;
import weldabex.com.quokka.module.message.TLMsgFragment;
import weldabex.com.quokka.module.message.bean.TLIMMessage;
import weldabex.com.quokka.module.nearby.ShowInfoManager;
import weldabex.com.quokka.module.nearby.TLNearbyFragment;
import weldabex.com.quokka.module.publish.PublishManager;
import weldabex.com.quokka.module.recommend.TLRecommendActivity;
import weldabex.com.quokka.module.regist.TLRegisterSetActivity;
import weldabex.com.quokka.module.setting.DownloadService;
import weldabex.com.quokka.module.splash.InitRoleHelper;
import weldabex.com.quokka.module.splash.TLSecondActivity;
import weldabex.com.quokka.module.statistic.TLAudienceEnterStatistic;
import weldabex.com.quokka.module.statistic.TLCompetitorEntity;
import weldabex.com.quokka.module.statistic.TLGetMachineEntity;
import weldabex.com.quokka.module.statistic.TLPerformceStatisticEntity;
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
 * Receives taps two ways: onClick through View.OnClickListener for views wired with this, and
 * onSingleClick or onDoubleClick through OnDoubleClickListener for views wired with a
 * TabDoubleClickListener.
 */
@SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
public class SuiboMainFragment extends BaseMainFragment implements View.OnClickListener, OnDoubleClickListener {
    // Request code for the second page started at startup. onActivityResult matches it to run
    // loadSignAndGift, which startup skips on that branch.
    private static final int REQUEST_CODE_SECOND = 3;
    // Tab indexes for the live-mode bar continue after the standard ones (0 to 4), so a single
    // mCurrentTab value identifies a tab in either bar.
    private static final int TAB_LIVE_USER_CENTER = 5;
    private static final int TAB_LIVE_STREAM = 6;
    // Request code passed to requestPermissions in startLiveCheck and matched in
    // onRequestPermissionsResult.
    private static final int PERMISSION_REQUEST_CODE = 2;
    private static final String TAG = "TLMainActivity";
    // Host name given to TLStringUtils.getHostIp in updateTestIp. The result is handed to the chat
    // binder.
    private static final String TEST_HOST = "dcserver.example";

    /**
     * 记录当前已选的tab.
     * -1 表示未曾选择过.
     */
    private int mCurrentTab = -1;

    // Indexes of the standard bar's tabs. TAB_LIVE is also what the live bar's home button
    // selects, so both bars share the live home fragment.
    private static final int TAB_JOKE = 0;
    private static final int TAB_LIVE = 1;
    private static final int TAB_MESSAGE = 2;
    private static final int TAB_FRIEND = 3;
    private static final int TAB_USER_CENTER = 4;

    private static final int REQUEST_CODE_SPLASH = 3;

    // Bundle key under which onSaveInstanceState stores mCurrentTab. onActivityCreated reads it
    // back when the fragment is recreated.
    private static final String KEY_CURR_INDEX = "currIndex";

    // Set in onCreateView, which runs before onActivityCreated. Every findViewById in this class
    // goes through it.
    private View mRootView;
    // 主界面底部的切换按钮
    private RelativeLayout mJokeLayout;
    private TextView mJokeText;
    private RelativeLayout mLiveLayout;
    private TextView mLiveText;
    private RelativeLayout mMessageLayout;
    private TextView mMessageText;
    private RelativeLayout mFriendLayout;
    private TextView mFriendText;
    // 主界面上来消息显示
    private BadgeView mMessageBadge;
    private RelativeLayout mUserCenterLayout;
    private TextView mUserCenterText;
    // Label on the message tab that shows the summed unread count of group chats. Only
    // refreshMessageBadge updates it.
    private TextView unreadCountText;
    // Dot on the friend tab, shown when unread dynamics, news and applications add up to more than
    // zero.
    private View mFriendBadgeView;

    // Live-mode bottom bar. onActivityCreated makes exactly one of this and mBottomLayout visible,
    // depending on liveMode.
    private LinearLayout mBottomLiveLayout;
    private LinearLayout mBottomLayout;

    // 各个主界面Fragment
    private TLHomeFragment mHomeFragment;
    private TLJokeFragment mJokeFragment;
    private TLSocialUserCenterFragment mSocialUserCenterFragment;
    private TLNearbyFragment mNearbyFragment;
    private TLMsgFragment mMsgFragment;
    private TLMyFriendFragment mFriendFragment;
    private LiveSelfCenterFragment mLiveSelfCenterFragment;
    private TLNewRoomFragment mRoomFragment;

    // Last unread total pushed to the launcher badge and posted as TLIMRedDotEvent. It starts at
    // 0, so a first count of 0 posts nothing.
    private int mUnreadCount;
    private TLBDLocation mLocation;

    // Taken from the launch intent's is_same_account extra. checkUnfinishedLive offers to resume a
    // broadcast only when this is true.
    private boolean mLiveIterrupted;
    private TLUserInfo mCurrentUser;

    // Created lazily by startBackgroundTasks. onDestroy clears its queue so queued work does not
    // run after the fragment is gone.
    private MainClassHandler mainHandler;
    private LinearLayout mTabLayout;
    // Cached once from TLGlobalDefineProxy.isLiveMode() at startup. It picks the bottom bar, the
    // default tab and the startup pages.
    boolean liveMode;

    // Red dot on the live bar's "me" button, driven by refreshLiveRedDot.
    private View v_live_center_point;

    // Result of the last permission request. It starts true and is rewritten in
    // onRequestPermissionsResult.
    private boolean permissonGrant = true;
    private View fragmentContainer;

    // Delay before the first tab is selected when startup has already opened another page
    // (pendingStartup). Otherwise the delay is 0.
    private static final int DELAY_AFTER_RECOMMEND_MS = 500;

    private RelativeLayout rl_live_home;
    private ImageView iv_live_home;
    private ImageView iv_stream;
    private RelativeLayout rl_live_user_center;
    private RelativeLayout rl_live_stream;
    private ImageView iv_live_user_center;

    private TextView tv_home;
    private TextView tv_room;
    private TextView tv_me;

    // Time of the previous checkDoubleClickExit call. It starts at 0, so the first call always
    // counts as a first press.
    private long mLastClickTime;

    // Device information reported once in onActivityCreated. The field is public, so other code
    // can read it later.
    public TLGetMachineEntity machineEntity;
    public long timestamp;
    public TLThirdPartAuthStaticEntity thirdPartAuthEntity;
    // Points at the host activity (the base class's activity field) once onActivityCreated has
    // run. Code that uses it earlier sees null.
    Context hostContext = null;
    public String source = "";
    // One request manager shared by most loads in this class. loadUserIdentifyConfig and the
    // location upload create their own.
    private TLQuokkaHttpRequestManager mRequestManager = new TLQuokkaHttpRequestManager();
    // Set when startup opened the recommend or second page, so the first tab selection waits
    // DELAY_AFTER_RECOMMEND_MS.
    private boolean pendingStartup = false;
    // Created on the first selection of the live user-center tab and reused on every later
    // selection.
    ComboWindow comboWindow = null;

    private final int DELAY_MS = 1000;

    @NonNull
    public static SuiboMainFragment newInstance() {
        return new SuiboMainFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching. The container only supplies layout params, and the fragment
        // manager adds the view itself.
        mRootView = inflater.inflate(R.layout.main_fragment_suibo, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registers before any work that may post events. onDestroy unregisters it, so the
        // @Subscribe methods run only while the fragment lives.
        EventBus.getDefault().register(this);

        // Expired stored messages are removed and the in-memory message lists are reset before
        // badges are computed from them later.
        clearCachedData();
        preloadFriends();

        // Read once here. Later checks in refreshLiveRedDot and loadSignAndGift query
        // TLGlobalDefineProxy again instead of this field.
        liveMode = TLGlobalDefineProxy.isLiveMode();

        hostContext = activity;
        // recommend_switch defaults to true and is written false the first time the recommend page
        // opens, so that page shows once per user store.
        boolean isFirstShowRecommend = TLUserSpHelper.getInstance().getBoolean("recommend_switch", true);
        // Minimum gap between two showings of the second page. The default is 3 * 60 * 60 * 1000 =
        // 10,800,000 ms, three hours.
        long showInterval = TLCommonVariables.getInstance().getLong("second_nee_time_limit", 3 * 60 * 60 * 1000L);

        if (TLGlobalDefineProxy.isDebug()) {
            // Debug builds cut the gap to 60,000 ms, so the second page can be checked every
            // minute.
            showInterval = 60 * 1000L;
        }

        // At most one startup page opens: the recommend page on its first live-mode run, otherwise
        // the second page when due. Neither opens outside live mode.
        if (isFirstShowRecommend && liveMode) {
            TLUserSpHelper.getInstance().putBoolean("recommend_switch", false);
            startActivity(new Intent(hostContext, TLRecommendActivity.class));
            // Marks that another page is in front, so the tab selection below is delayed.
            pendingStartup = true;

            // Sign-in and gift loading starts at once on this branch. On the second-page branch it
            // waits for onActivityResult instead.
            loadSignAndGift();
        } else if (liveMode && TLOverAll.firstEnter
                && DateUtils.getCurrentMillis(true) - TLCommonVariables.getInstance().getLong("second_nee_time", 0L) >= showInterval) {
            //超过间隔时间才需要显示
            startActivityForResult(new Intent(hostContext, TLSecondActivity.class), REQUEST_CODE_SECOND);
            // A zero transition animation makes the second page appear without the default slide.
            activity.overridePendingTransition(0, 0);
            pendingStartup = true;
        } else {
            // The normal path loads sign-in and gift data and also starts DownloadService, which
            // the two startup-page branches do not.
            loadSignAndGift();
            DownloadService.start(activity);
        }

        // Cleared after the check, so the second page is considered only on the first creation in
        // this process.
        TLOverAll.firstEnter = false;
        //获取机器信息
        machineEntity = new TLGetMachineEntity(TLStatisticEnum.Action.MACHINE_INFO.getValue());
        machineEntity.mobileBand = DeviceUtils.getMobileBrand();
        machineEntity.cpuAbi = DeviceUtils.getCpuAbi();
        machineEntity.cpuName = DeviceUtils.getCpuName();
        machineEntity.pixels = DeviceUtils.getScreenPixels(activity);
        machineEntity.sdSize = DeviceUtils.getSdSize();
        machineEntity.memorySize = DeviceUtils.getMemorySize();
        machineEntity.mac = DeviceKeyUtil.getMacAddress();
        machineEntity.imei = DeviceUtils.getImei(hostContext);
        machineEntity.wifiMac = DeviceUtils.getWifiMac(activity);
        machineEntity.gpu = TLCommonVariables.getInstance().getString("mobile_GPU", "");
        machineEntity.androidId = DeviceUtils.getAndroidId(hostContext);
        machineEntity.report();

        // The media channel is released first and then set up again with the stored key and an
        // "ip:port" string. A missing port reads as 0.
        TLChatServerBinder.QuickMediaRelease();
        String dcserver = TLCommonVariables.getInstance().getString("key_media_key", "");
        String mediaServer = TLCommonVariables.getInstance().getString("key_media_ip", "")
                + ":"
                + TLCommonVariables.getInstance().getInt("key_media__port", 0);
        TLChatServerBinder.QuickInitGetChannelServerd(dcserver, mediaServer);

        fragmentContainer = mRootView.findViewById(R.id.fl_container);
        mTabLayout = (LinearLayout) mRootView.findViewById(R.id.ll_tab);
        // Keeps the tab bar out of the way while the soft keyboard is open (see
        // onKeyboardVisibilityChanged).
        KeyboardControlMnanager.attach(activity, (keyboardHeight, isShowKeyboard) -> onKeyboardVisibilityChanged(keyboardHeight, isShowKeyboard));

        mJokeLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_joke);
        // A View holds only one click listener, so the TabDoubleClickListener set next replaces
        // this one. The same holds for the live, message and friend tabs.
        mJokeLayout.setOnClickListener(this);
        mJokeText = (TextView) mRootView.findViewById(R.id.tv_joke);
        mJokeLayout.setOnClickListener(new TabDoubleClickListener(this));

        mLiveLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_live);
        mLiveLayout.setOnClickListener(this);
        mLiveLayout.setOnClickListener(new TabDoubleClickListener(this));
        mLiveText = (TextView) mRootView.findViewById(R.id.tv_live);

        mMessageLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_message);
        mMessageLayout.setOnClickListener(this);
        mMessageLayout.setOnClickListener(new TabDoubleClickListener(this));

        // Built hidden with placeholder text and attached to the message tab. Nothing else in this
        // class changes its visibility.
        mMessageBadge = new BadgeView(activity);
        mMessageBadge.setText("99+", TextView.BufferType.NORMAL);
        mMessageBadge.setBadgeGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mMessageBadge.setBadgeMargin(15, 0, 0, 0);
        mMessageBadge.setTargetView(mMessageLayout);
        mMessageBadge.setVisibility(View.GONE);
        mMessageText = (TextView) mRootView.findViewById(R.id.tv_msg);

        mFriendLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_friend);
        mFriendText = (TextView) mRootView.findViewById(R.id.tv_friend);
        mFriendLayout.setOnClickListener(this);
        mFriendLayout.setOnClickListener(new TabDoubleClickListener(this));

        mUserCenterLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_user_center);
        // The user-center layout and its label both go through onClick, not the double-click
        // listener, so a visitor is sent to login from either.
        mUserCenterLayout.setOnClickListener(this);

        mUserCenterText = (TextView) mRootView.findViewById(R.id.tv_user_center);
        mUserCenterText.setOnClickListener(this);

        unreadCountText = (TextView) mRootView.findViewById(R.id.tv_unread);

        mFriendBadgeView = mRootView.findViewById(R.id.v_friend_badge);

        mBottomLiveLayout = (LinearLayout) mRootView.findViewById(R.id.ll_bottom_live);
        mBottomLayout = (LinearLayout) mRootView.findViewById(R.id.ll_bottom);

        // Binds the live-mode bar's views. updateTabSelection needs them even outside live mode,
        // because it clears them on every call.
        bindTabViews();

        // The live tab stays visible only in live mode or when StoreHelper enables it. Otherwise
        // it is removed from the standard bar.
        if (!(liveMode || StoreHelper.isLiveTabEnabled())) {
            mLiveLayout.setVisibility(View.GONE);
        }

        if (liveMode) {
            mBottomLiveLayout.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.GONE);
        } else {
            mBottomLiveLayout.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.VISIBLE);
        }

        // Example: after the recommend page opens the first selection runs 500 ms later, otherwise
        // on the next main-thread pass.
        int delay = pendingStartup ? DELAY_AFTER_RECOMMEND_MS : 0;

        HandlerUtil.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // A fresh start picks the default tab by mode. A recreation first re-binds
                // existing child fragments by tag and then reselects the saved tab.
                if (savedInstanceState == null) {
                    // 首次启动后按版本选中默认tab
                    if (liveMode) {
                        selectTab(TAB_LIVE);
                    } else {
                        selectTab(TAB_JOKE);
                    }
                } else {
                    // If no tab had been chosen, -1 was saved. selectTab(-1) then returns at once,
                    // because it equals the initial mCurrentTab.
                    int index = savedInstanceState.getInt(KEY_CURR_INDEX);
                    restoreTabFragments(savedInstanceState);
                    selectTab(index);
                }
            }
        }, delay);

        // With no cached level style, the full level config is loaded, which also starts IM. With
        // one cached, loadImConfig fetches the same config path but parses only the IM and
        // show-list parts.
        String levelConfig = TLCommonVariables.getInstance().getString("level_config", "");
        if (TextUtils.isEmpty(levelConfig)) {
            loadLevelConfig();
        } else {
            loadImConfig();
        }
        // Fetches only the private-letter limits, independent of the level config result.
        loadPrivateLetterLimit();

        // Role setup runs once per process, guarded by InitRoleHelper.isInitialized().
        initRoleIfNeeded();
        // 检查未正常结束的直播: the session is resumed only for the account that left it.
        mLiveIterrupted = activity.getIntent().getBooleanExtra("is_same_account", false);
        // Must run after mLiveIterrupted is set, because that flag decides whether the resume
        // dialog is offered.
        checkUnfinishedLive();

        // Seeds the chat binder's network flag before any launch intent is handled.
        TLChatServerBinder.bNetWorkConnected = DeviceUtils.isNetworkConnected(activity);
        // Handles a deep link or push that launched the host activity. Later intents arrive
        // through handleNewIntent.
        handleLaunchIntent(activity.getIntent());

        // Asks the statistics module to upload whatever it has queued so far.
        TLStatistic.getInstance().requestUpload();

        //不是游客登录
        mCurrentUser = TLUserManager.getUserInfo();
        // openID holds the third-party login id. It must be non-empty, together with a current
        // user, for the logged-in setup below to run.
        String openID = TLCommonVariables.getInstance().getString("key_openid", "");//第三方登录后的ID
        // Without both a user and an openID the app exits to the login screen and none of the
        // user-specific loads run.
        if (mCurrentUser != null && !TextUtil.isEmpty(openID)) {
            if (!TLGlobalDefineProxy.isLiveMode() && !mCurrentUser.checkUserInfoComplete()) { //直播版本不需要调整到注册界面
                TLRegisterSetActivity.start(activity);
            }
            // QR code refresh is pushed back 100 ms, after the rest of this setup has been queued.
            HandlerUtil.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    TLQRCodeUtil.refreshUserQrcode();
                    TLQRCodeUtil.requestShareQrcodeInfo();
                }
            }, 100L);
            // Only calls getInstance(), which creates the nearby database tool up front.
            TLDBNearbyTool.getInstance();
            TLHomeFragment.loadNavConfig(false);
            // The report-switch request goes out once: the handler sets TLStatistic.enabled to
            // false whatever the outcome.
            if (TLStatistic.enabled) { //获取用户统计的级别
                mRequestManager.requestReportSwitch(new TLHttpResponseHandler() {
                    @Override
                    public void handleResult(@NonNull String errorMsg, int statusCode, JSONObject originBean) {
                        // Starts from the stored level (default 2) and replaces it with retData
                        // only when statusCode is 0. A failed request therefore keeps and rewrites
                        // the old level.
                        int level = TLCommonVariables.getInstance().getInt("key_statistic_level", 2);
                        if (statusCode == 0) {
                            TLLogger.debug(TAG, originBean.toString());
                            level = originBean.optInt("retData");
                        }
                        TLCommonVariables.getInstance().putInt("key_statistic_level", level);
                        TLStatistic.enabled = false;
                    }
                });
            }

            // Tags crash reports with the user's identifier so reports can be matched to the
            // account.
            CrashReport.setUserId(mCurrentUser.identifier);
            loadPersonInfo(mCurrentUser);
            loadWxCallback();
            loadActiveVersion();
            // Starts location updates. MyLocationListener stores and uploads each fix.
            startLocation();

            // Expired red-envelope records are cleared and the installed-app scan runs on a worker
            // thread, off the UI thread.
            HandlerUtil.postToWorkerThread(new Runnable() {
                @Override
                public void run() {
                    TLGetRedUtil.removeExpired();

                    //获取有竞争关系的软件信息
                    TLCompetitorEntity competitorEntity = new TLCompetitorEntity();
                    // Compares installed apps against two string arrays from resources, package
                    // names and name filters, and reports the matches.
                    competitorEntity.collectCompetitors(AppUtils.getInstalledApps(QuokkaApp.getInstance()),
                            QuokkaApp.getInstance().getResources().getStringArray(
                                    R.array.tl_comperitior_app_packages),
                            QuokkaApp.getInstance().getResources().getStringArray(
                                    R.array.tl_comperitior_app_name_filters));
                    competitorEntity.report();

                }
            });

            // Runs each time this logged-in setup path runs.
            updateTestIp();
            // Also re-run on UserLoginEvent, so badge and resend work restarts after a login.
            startBackgroundTasks();

            loadJokeText();

            // Both loads use a SimpleDataCallback, which suggests the results are only cached for
            // other screens.
            DataHelper.userData().load(new DataCallback.SimpleDataCallback());
            DataHelper.friendData().load(new DataCallback.SimpleDataCallback());

            // Log file reporting waits 30,000 ms (30 s) after startup, keeping it out of the
            // launch burst.
            HandlerUtil.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    reportLoganFiles();
                }
            }, 30 * 1000L);

            loadUserIdentifyConfig();
        } else {
            // No user or no third-party id: the whole session is sent back to login.
            QuokkaApp.getInstance().exitToLogin();
        }
    }

    // keyboardHeight is not used. Only the shown or hidden flag toggles the tab bar.
    private void onKeyboardVisibilityChanged(int keyboardHeight, boolean isShowKeyboard) {
        if (isShowKeyboard) {
            mTabLayout.setVisibility(View.GONE);
        } else {
            mTabLayout.setVisibility(View.VISIBLE);
        }
    }

    // Fetches the identify list and stores it in shared preferences under identifyList. It is
    // stored only when the parsed list has entries, so an empty response keeps the previous list.
    private void loadUserIdentifyConfig() {
        TLQuokkaHttpRequestManager manager = new TLQuokkaHttpRequestManager();
        manager.requestUserIdentifyConfig(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String errorMsg, JSONObject data) {
                if (data == null) {
                    return;
                }
                try {
                    List<IdentifyListBean> list = new ArrayList<>();
                    list = IdentifyListBean.parseList(data.optJSONObject("retData"));
                    // A list of size 0 is skipped, so an empty retData never wipes the saved copy.
                    if (list.size() > 0) {
                        SharedPreferencesUtil.putObject(hostContext, "identifyList",
                                list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onError2(String serviceName, int statusCode, JSONObject retBody) {
                super.onError2(serviceName, statusCode, retBody);
            }
        });
    }

    // Runs before any badge refresh. It removes expired rows from both message tables and then
    // rebuilds the in-memory message state from what remains.
    public void clearCachedData() {
        //清理之前的数据库缓存
        TLListMessageDaoTool.getInstance().deleteExpired();
        TLMessageDaoTool.getInstance().deleteExpired();
        TLIMMsgManager.getInstance().clearMessages();
        TLIMMsgManager.getInstance().refreshListMessages();
    }

    public void preloadFriends() {
        // 预加载好友列表
        TLMyFriendPresenter.preload();
    }

    // Safe to call more than once: the handler is created only if missing, and each call queues
    // messages 1, 4 and 5 again.
    private void startBackgroundTasks() {
        if (mainHandler == null) {
            mainHandler = new MainClassHandler();
        }
        mainHandler.sendEmptyMessage(1);
        mainHandler.sendEmptyMessage(4);
        mainHandler.sendEmptyMessage(5);
        // The friend badge is recomputed, and publishes still pending from an earlier session are
        // resent.
        refreshUnreadCounts();

        PublishManager.getInstance().resendPending();
    }

    // The live bar's home and stream buttons use the double-click listener. The user-center button
    // uses onClick.
    private void bindTabViews() {
        rl_live_user_center = (RelativeLayout) mRootView.findViewById(R.id.rl_live_user_center);
        iv_live_user_center = (ImageView) mRootView.findViewById(R.id.iv_live_user_center);
        rl_live_user_center.setOnClickListener(this);

        iv_stream = (ImageView) mRootView.findViewById(R.id.iv_stream);
        rl_live_stream = (RelativeLayout) mRootView.findViewById(R.id.rl_live_stream);
        rl_live_stream.setOnClickListener(new TabDoubleClickListener(this));

        rl_live_home = (RelativeLayout) mRootView.findViewById(R.id.rl_live_home);
        iv_live_home = (ImageView) mRootView.findViewById(R.id.iv_live_home);

        rl_live_home.setOnClickListener(new TabDoubleClickListener(this));

        tv_home = (TextView) mRootView.findViewById(R.id.tv_home);
        tv_room = (TextView) mRootView.findViewById(R.id.tv_room);
        tv_me = (TextView) mRootView.findViewById(R.id.tv_me);
        v_live_center_point = mRootView.findViewById(R.id.v_live_center_point);

        // The room (stream) button shows only when the stored isShowMultiple flag is 1. Any other
        // value, including the default 0, hides it.
        if (SharedPreferencesUtil.getInt2(QuokkaApp.getInstance(), "isShowMultiple", 0) == 1) {
            rl_live_stream.setVisibility(View.VISIBLE);
        } else {
            rl_live_stream.setVisibility(View.GONE);
        }
    }

    // After recreation the child fragment manager still holds the old fragments under their tags.
    // Re-binding the fields stops selectTab from adding duplicates on top of them.
    private void restoreTabFragments(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        mJokeFragment = (TLJokeFragment) fm.findFragmentByTag("joke");
        mNearbyFragment = (TLNearbyFragment) fm.findFragmentByTag("nearby");
        mHomeFragment = (TLHomeFragment) fm.findFragmentByTag("top");
        mMsgFragment = (TLMsgFragment) fm.findFragmentByTag("msg");
        mFriendFragment = (TLMyFriendFragment) fm.findFragmentByTag("friend");
        mSocialUserCenterFragment = (TLSocialUserCenterFragment) fm.findFragmentByTag("user");
        mLiveSelfCenterFragment = (LiveSelfCenterFragment) fm.findFragmentByTag("live_user");
    }

    // Runs role setup only when InitRoleHelper reports it has not run yet.
    private void initRoleIfNeeded() {
        if (!InitRoleHelper.isInitialized()) {
            new InitRoleHelper().init(activity);
        }
    }

    // Used when a level config is already cached. It asks for the same config but takes only the
    // im block and showList from retData.
    private void loadImConfig() {
        mRequestManager.requestVerConfig(new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String errorMsg, int statusCode, JSONObject originBean) {
                if (statusCode == 0) {
                    try {
                        JSONObject data = originBean.getJSONObject("retData");
                        JSONObject im = data.optJSONObject("im");
                        initIm(im);
                        // showList is stored as a string. A missing key gives optString's empty
                        // string.
                        String showList = data.optString("showList");
                        ShowInfoManager.getInstance().saveInfo(showList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On failure it retries with the full loadLevelConfig. After three retries IM
                    // starts with no server info.
                    if (retryCount < 3) {
                        loadLevelConfig();
                        retryCount++;
                    } else {
                        initIm(null);
                    }
                }
            }
        });
    }

    // Retry counter shared by loadImConfig and loadLevelConfig, so their failures count toward the
    // same limit of 3.
    int retryCount = 0;

    // A null im block gives ip null and port 0. TLIMService.start is called either way, so IM
    // always gets a start attempt.
    private void initIm(JSONObject im) {
        TLLogger.log(TAG, "getIMConfig() called with: im = [" + im + "]", Log.INFO);
        String ip = null;
        int port = 0;

        if (im != null) {
            ip = im.optString("ip");
            port = im.optInt("port");
        }

        TLIMService.start(activity, ip, port);
    }

    // Requests city as well as coordinates. The listener gets all three in onLocation.
    private void startLocation() {
        mLocation = new TLBDLocation();
        mLocation.init(hostContext.getApplicationContext());
        mLocation.setCallbackListener(new MyLocationListener());
        mLocation.setRequestCity(true);
        mLocation.start2();
    }

    // Unregisters from EventBus first, so no event reaches the fragment while it is being torn
    // down.
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (mLocation != null) {
            mLocation.release();
        }
        // removeCallbacksAndMessages(null) drops every pending message and runnable on the
        // handler, including those from startBackgroundTasks.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    // Receives location fixes. Each fix is cached locally and sent to the server.
    class MyLocationListener implements TLBDLocation.TLLocationCallbackListener {

        private MyLocationListener() {
        }

        @Override
        public void onLocation(double lat, double lon, String city) {
            TLLogger.debug(TAG, "loaction:lat" + lat + "lng:" + lon + ":" + city);
            // Coordinates are stored as strings under location_lat and location_lng for other
            // screens to read.
            TLCommonVariables.getInstance().putString("location_lat", String.valueOf(lat));
            TLCommonVariables.getInstance().putString("location_lng", String.valueOf(lon));

            final double la = lat;
            final double lg = lon;
            final String cityNew = city;
            TLQuokkaHttpRequestManager tlHttpRequestManager = new TLQuokkaHttpRequestManager();
            // The coordinates are sent as strings built by concatenation. Success and error are
            // both ignored beyond the default error handling.
            tlHttpRequestManager.uploadUserPlace("" + la, "" + lg, cityNew, new TLHttpDefaultResponseHandler() {

                @Override
                protected void onDataSuccess(@NonNull String errorMsg, JSONObject data) {

                }

                @Override
                protected void onError2(String serviceName, int statusCode, JSONObject retBody) {
                    super.onError2(serviceName, statusCode, retBody);
                }
            });
        }

        @Override
        public void onError(String error) {
            Log.i("---", "---onFailed---" + error);
        }

    }

    // getHostIp and the binder call run on a worker thread, keeping them off the main thread.
    public void updateTestIp() {
        HandlerUtil.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                String testIp = TLStringUtils.getHostIp(TEST_HOST);
                TLLogger.debug("TestIP", testIp);
                TLChatServerBinder.SetAliyunDcserver(testIp);
            }
        });
    }

    // Reached only from views still wired with this: the user-center layout and text and the live
    // user-center button. The others were given a double-click listener.
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_joke:
                selectTab(TAB_JOKE);
                break;
            case R.id.rl_live:
                MobAgentTools.getInstance().sendEvent(hostContext, "HotTuiOnclicked");
                selectTab(TAB_LIVE);
                break;
            case R.id.rl_message:
                //判断是游客模式就去登录
                if (TLUserManager.isVisitor()) {
                    // Visitors are sent to forced login. The second argument differs per tab, 3
                    // for messages, 4 for friends and 5 for the user center.
                    LoginHelper.startForceLogin(activity, 3);
                    return;
                }
                selectTab(TAB_MESSAGE);
                break;
            case R.id.rl_friend:
                //判断是游客模式就去登录
                if (TLUserManager.isVisitor()) {
                    LoginHelper.startForceLogin(activity, 4);
                    return;
                }

                selectTab(TAB_FRIEND);
                break;
            case R.id.rl_user_center:
            case R.id.tv_user_center:
                //判断是游客模式就去登录
                if (TLUserManager.isVisitor()) {
                    LoginHelper.startForceLogin(activity, 5);
                    return;
                }
                MobAgentTools.getInstance().sendEvent(hostContext, "PersonalInfoOnclicked");
                selectTab(TAB_USER_CENTER);
                break;
            // The live bar's "me" tab has no visitor check, unlike the standard user-center tab.
            case R.id.rl_live_user_center:
                MobAgentTools.getInstance().sendEvent(hostContext, "PersonalInfoOnclicked");
                selectTab(TAB_LIVE_USER_CENTER);
                break;
            case R.id.rl_live_home:
                MobAgentTools.getInstance().sendEvent(hostContext, "HotTuiOnclicked");
                selectTab(TAB_LIVE);
                break;
            case R.id.rl_live_stream:
                MobAgentTools.getInstance().sendEvent(hostContext, "ROOMOnclicked");
                selectTab(TAB_LIVE_STREAM);
                break;
            default:
                break;
        }
    }

    // Gates a broadcast on avatar score and level, then on microphone and camera permissions, and
    // only then calls startLiveStream.
    final void startLiveCheck() {
        final int levelLimit = TLCommonVariables.getInstance().getInt(TLConst.levelLimit, 0);
        int loginType = TLCommonVariables.getInstance().getInt(TLConst.loginType, 0);
        // The required avatar score depends on login type: 3 when loginType is 0 and 5 otherwise.
        int facescore = loginType == 0 ? 3 : 5;
        // Example: loginType 1 (needs 5), customFace 4, level 10, limit 5. The score fails and the
        // level passes, so the final branch shows the avatar-only dialog.
        if (TLUserManager.getUserInfo().customFace >= facescore && TLUserManager.getUserInfo().level >= levelLimit) {
            //检查直播权限
            if (DeviceUtils.needRuntimePermission()) {
                List<String> permissionList = new ArrayList<String>();
                // Returns early when the fragment is detached, because the permission check needs
                // a context.
                if (getContext() == null) {
                    return;
                }
                int hasMicPermission = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
                int hasCameraPermission = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);

                if (hasMicPermission != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.RECORD_AUDIO);
                }
                if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.CAMERA);
                }
                // Any missing permission is requested, and startLiveStream then runs from
                // onRequestPermissionsResult only if all are granted.
                if (permissionList.size() > 0) {
                    requestPermissions(permissionList.toArray(new String[0]), PERMISSION_REQUEST_CODE);
                    return;
                }
            }
            startLiveStream();
        } else if (TLUserManager.getUserInfo().customFace >= facescore && TLUserManager.getUserInfo().level < levelLimit) {
            //等级低于limit
            T.showMessage(hostContext, getString(R.string.live_level_limit));
        } else if (TLUserManager.getUserInfo().customFace < facescore && TLUserManager.getUserInfo().level < levelLimit) {
            //头像和等级都不满足
            showAvatarDialog(getString(R.string.live_level_head_limit));
        } else {
            //头像不满足
            showAvatarDialog(getString(R.string.live_head_limit));
        }
    }

    // Starts the broadcasting screen for the current user. The statistics objects are passed
    // through a cache keyed by a string, and the screen receives only that key.
    protected void startLiveStream() {
        Intent intent = new Intent(hostContext, TLStreamActivity.class);
        Bundle bundle = new Bundle();
        TLLiveEntity liveRoom = new TLLiveEntity();
        liveRoom.setLiveUser(TLUserManager.getUserInfo());
        // 启动直播
        TLRoomUtil.setLiveEntity(liveRoom);
        //记录主播结构体数据
        TLRoomUtil.setRoomType(1);
        // The key is this object's runtime class name followed by TLStreamActivity's name, for
        // example SuiboMainFragmentTLStreamActivity. A subclass would produce a different key.
        StringBuilder builder = new StringBuilder(getClass().getSimpleName());
        builder.append(TLStreamActivity.class.getSimpleName());
        // 主播连接服务器时间
        TLStartLiveStatisticEntity statisticEntity = new TLStartLiveStatisticEntity(
                TLStatisticEnum.Performance.CONNECT_SERVICE.getValue());
        // 主播成功的结构体
        TLVideoStateEntity videoStateEntity = new TLVideoStateEntity();
        videoStateEntity.vid = liveRoom.liveId;
        HashMap<String, TLStatisticBaseEntity> statisticMap = new HashMap<String, TLStatisticBaseEntity>();
        statisticMap.put(statisticEntity.getClass().getSimpleName(), statisticEntity);
        statisticMap.put(videoStateEntity.getClass().getSimpleName(), videoStateEntity);
        String statisticString = builder.toString();
        // Any cache left under the key by an earlier broadcast is removed before the new map is
        // stored.
        StatisticUtils.getInstance().removeCache(statisticString);
        StatisticUtils.getInstance().putCache(statisticString, statisticMap);
        // The receiving activity gets only this key under statistic_type and must look the map up
        // itself.
        bundle.putString("statistic_type", statisticString);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // Opens a viewer screen of the given class for a room. A null room does nothing. The
    // statistics key is built from this class's name and the target's, as in startLiveStream.
    protected void enterLiveRoom(TLLiveEntity liveRoom, boolean shared, Class<?> clazz) {
        if (liveRoom == null) {
            return;
        }
        StringBuilder builder = new StringBuilder(getClass().getSimpleName());
        builder.append(clazz.getSimpleName());
        Intent intent = new Intent(hostContext, clazz);
        Bundle bundle = new Bundle();
        if (!shared) {
            // Unshared rooms look up a server address from a key built from the room id. Example:
            // room id 42 gives "pid(1)_rmid(42)".
            String dcserver = TLChatServerBinder.QuickGetDcserverAddr("pid(1)_rmid(" + liveRoom.liveRoomId + ")");
            bundle.putString("dcserver", dcserver);
        }
        TLRoomUtil.setLiveEntity(liveRoom);
        TLRoomUtil.setRoomType(0);//记录观众结构体数据

        TLAudienceEnterStatistic enterStatistic = new TLAudienceEnterStatistic(TLStatisticEnum.Performance.AUDIENCE_ENTER.getValue());
        TLPerformceStatisticEntity performceStatistic = new TLPerformceStatisticEntity(
                TLStatisticEnum.Performance.REBO_CLICK_RESPONSE.getValue());

        TLVideoStateEntity videoStateEntity = new TLVideoStateEntity();
        videoStateEntity.vid = liveRoom.liveId;
        HashMap<String, TLStatisticBaseEntity> statisticMap = new HashMap<String, TLStatisticBaseEntity>();
        statisticMap.put(performceStatistic.getClass().getSimpleName(), performceStatistic);
        statisticMap.put(enterStatistic.getClass().getSimpleName(), enterStatistic);
        statisticMap.put(videoStateEntity.getClass().getSimpleName(), videoStateEntity);
        // Unlike startLiveStream, no old cache is removed first, and the new map is simply put
        // under the key.
        StatisticUtils.getInstance().putCache(builder.toString(), statisticMap);
        bundle.putString("statistic_type", builder.toString());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // Each time the screen returns it re-announces the gift version and recomputes both badges.
    // Events missed while paused are still reflected.
    @Override
    public void onResume() {
        super.onResume();

        //检测礼物版本
        int ver = TLCommonVariables.getInstance().getInt("gift_version", 0);
        // Posts the stored gift version, 0 when none is stored, for subscribers that compare it
        // with their own.
        EventBus.getDefault().post(new TLGiftVerEvent(ver));

        refreshMessageBadge();
        refreshUnreadCounts();

        refreshLiveRedDot();
    }

    // Used only in live mode. It reflects unread list messages on the live bar's "me" dot and on
    // the live user-center fragment when that exists.
    private void refreshLiveRedDot() {
        if (!TLGlobalDefineProxy.isLiveMode()) {
            return;
        }
        // hasUnread(0) checks the list-message table with argument 0.
        boolean hasUnreadMsg = TLListMessageDaoTool.getInstance().hasUnread(0);
        if (hasUnreadMsg) {
            v_live_center_point.setVisibility(View.VISIBLE);
            if (mLiveSelfCenterFragment != null) {
                mLiveSelfCenterFragment.showRedDot();
            }
        } else {
            // INVISIBLE keeps the dot's space in the layout, unlike the GONE used for other
            // badges.
            v_live_center_point.setVisibility(View.INVISIBLE);
            if (mLiveSelfCenterFragment != null) {
                mLiveSelfCenterFragment.hideRedDot();
            }
        }
    }

    // Makes sure the home and friend fragments exist. Each is reused by tag if present, otherwise
    // added hidden so it does not cover the current tab.
    private void ensureHomeAndFriend() {
        if (mHomeFragment == null) {
            mHomeFragment = (TLHomeFragment) getChildFragmentManager().findFragmentByTag(
                    "top");
            if (mHomeFragment == null) {
                mHomeFragment = new TLHomeFragment();
                // Added with the same tags selectTab and restoreTabFragments use, so later lookups
                // find this instance.
                getChildFragmentManager().beginTransaction().add(R.id.fl_container, mHomeFragment, "top")
                        .hide(mHomeFragment).commitAllowingStateLoss();
            }
        }
        if (mFriendFragment == null) {
            mFriendFragment = (TLMyFriendFragment) getChildFragmentManager().findFragmentByTag(
                    "friend");
            if (mFriendFragment == null) {
                mFriendFragment = new TLMyFriendFragment();
                getChildFragmentManager().beginTransaction().add(R.id.fl_container, mFriendFragment, "friend").hide(mFriendFragment).commitAllowingStateLoss();
            }
        }
    }

    // Saves the selected tab index. onActivityCreated restores it after the delayed runnable.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        TLLogger.debug(TAG, "onSaveInstanceState()");
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURR_INDEX, mCurrentTab);
    }

    // The second page's result triggers the deferred sign-in load. Every other result goes to the
    // share helper and is also forwarded to the nearby fragment when present.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SECOND) {
            loadSignAndGift();
        } else {
            ShareUtils.getInstance().onAuthActivityResult2(activity, requestCode, resultCode, data);
            if (mNearbyFragment != null) {
                mNearbyFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    // New intents for the host activity take the same route as the launch intent.
    @Override
    void handleNewIntent(@NonNull Intent intent) {
        handleLaunchIntent(intent);
    }

    // Returns whatever the home fragment's canGoBack reports, or false when no home fragment was
    // ever created.
    @Override
    public boolean onBackPressed() {
        if (mHomeFragment != null) {
            return mHomeFragment.canGoBack();
        } else {
            return false;
        }
    }

    // Dialog offered when the avatar blocks a broadcast. The positive button opens the avatar
    // screen for the current user, and the negative one only dismisses.
    private void showAvatarDialog(String text) {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(activity);
        dlgBuilder.setCancelable(true).setMessage(text).setTitle(getString(R.string.tip))
                .setPositiveButton(getString(R.string.go_to_change_avatar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = TLUserHeadActivity.createIntent(hostContext, TLUserManager.getUserInfo());
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.not_change_avatar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dlgBuilder.create().show();
    }

    // Handles only PERMISSION_REQUEST_CODE. A full grant starts the broadcast, and any denial
    // shows a message instead.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Stops at the first denial. Example: [GRANTED, DENIED] gives false. An empty
                // array leaves the previous value unchanged.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        permissonGrant = false;
                        break;
                    } else {
                        permissonGrant = true;
                    }
                }
                if (permissonGrant) {
                    startLiveStream();
                } else {
                    T.showMessage(hostContext, getString(R.string.permision_main));
                }
                break;
            default:
                break;
        }
    }

    // Routes a launcher or push intent. A launcher Uri with the fixed live host opens that live
    // room and skips push handling. Otherwise push_type selects the target, and 0 or unknown types
    // open nothing.
    private void handleLaunchIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // The Uri arrives as a parcelable extra named key_launcher_uri, not as the intent's data.
        Uri uri = intent.getParcelableExtra("key_launcher_uri");
        if (uri != null) {
            String host = uri.getHost();

            // Only this exact host is handled. Other hosts fall through to push handling.
            if (host != null && host.equals("live.example")) {
                String liveId = uri.getQueryParameter("liveid");
                openLiveById(liveId);
                return;
            }
        }

        // 解析处理推送
        int pushType = intent.getIntExtra("push_type", 0);

        // An entry statistic is built for every intent, but reported only when the intent has
        // extras and a non-zero push type.
        TLUserEnterStatisticEntity userEnterAppStatistic = new TLUserEnterStatisticEntity(
                TLStatisticEnum.Action.USER_ENTER_APP.getValue());
        userEnterAppStatistic.pushType = pushType;

        if (intent.getExtras() != null && pushType != 0) {
            userEnterAppStatistic.pushContent = intent.getExtras().toString();
            userEnterAppStatistic.report();
        }
        // Type 1 opens the fans list for the current user, with type 2 and data 0 as its
        // arguments.
        if (pushType == 1) {
            Intent intent2 = new Intent(hostContext, TLFollowFansActivity.class);// 粉丝列表
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            bundle.putInt("data", 0);
            bundle.putSerializable("user", TLUserManager.getUserInfo());
            intent2.putExtras(bundle);
            startActivity(intent2);
        } else if (pushType == 2 || pushType == -1) {
            Stack<Activity> sts = QuokkaApp.getInstance().getActivityStack();
            // The last entry of the activity stack is the topmost activity.
            Activity clsActivity = sts.get(sts.size() - 1);
            if (clsActivity instanceof TLStreamActivity) {
                clsActivity.finish();
            }
            if (sts.size() > 1) {
                Activity upActivity = sts.get(1);
                if (upActivity != null) {
                    if (upActivity instanceof TLStreamActivity) {
                        return;
                    }
                }
            }
            TLLiveEntity liveRoom = (TLLiveEntity) intent.getSerializableExtra("live_entity");
            if (liveRoom == null) {
                return;
            }
            // Source "4" is the same value openLiveById passes, so both paths are counted alike.
            TLOpenVideoUtil.openLiveRoomWithSource(activity, liveRoom, "4");
        } else if (pushType == 3) {
            // Type 3 opens the url extra in the web view. Without extras or url, nothing happens.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String targetUrl = bundle.getString("url");
                if (targetUrl == null) {
                    return;
                }
                Intent intentWeb = TLWebViewActivity.createIntent(activity, targetUrl);
                startActivity(intentWeb);
            }
        } else if (4 == pushType || 5 == pushType) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                TLLogger.logWithThrowable(TAG, "dealPush: bundle is null.", Log.WARN, new NullPointerException("dealPush: bundle is null."));
                return;
            }
            String memeberId = bundle.getString("push_im_uin");
            int groupId = bundle.getInt("push_group_id");
            // Group id 0, the default when the extra is absent, falls through to the single-chat
            // check.
            if (groupId > 0 && getContext() != null) {
                TLMessageActivity.startGroup(getContext(), null, groupId);
                return;
            }
            if (TextUtil.isEmpty(memeberId)) {
                TLLogger.log(TAG, "dealPush: push_im_uin is empty.", Log.WARN);
                return;
            }
            TLUserBase base = new TLUserBase();
            base.identifier = memeberId;
            if (getContext() != null) {
                TLMessageActivity.start(getContext(), base);
            }
        }
    }

    // Looks up one live room by id and opens the first room returned. A null id, a non-zero status
    // or an empty list opens nothing.
    private void openLiveById(String liveId) {
        if (liveId == null) {
            return;
        }
        mRequestManager.requestSpecifyVideo(7, "0", 0, "", liveId, new TLHttpResponseHandler() {
            @Override
            public void handleResult(String errorMsg, int statusCode, JSONObject originBean) {
                if (statusCode != 0) {
                    return;
                }

                originBean.optJSONObject("retData");

                ArrayList<TLLiveEntity> list = new ArrayList<>();
                list.addAll(TLLiveEntity.getDataListFromJson(originBean, true));

                // getItem returns null for an empty list, which the next check turns into a silent
                // return.
                TLLiveEntity liveRoom = (TLLiveEntity) TLListUtils.getItem(list, 0);
                if (liveRoom == null) {
                    return;
                }

                TLOpenVideoUtil.openLiveRoomWithSource(activity, liveRoom, "4");
            }
        });
    }

    // Switches the container to one tab. Reselecting the current tab does nothing. Otherwise every
    // child is hidden, the labels are updated, and the tab's fragment is added the first time and
    // shown afterwards.
    private void selectTab(int position) {
        if (position == mCurrentTab) {
            return;
        }

        // Once the child manager is destroyed, no transaction is started, so no fragment is added
        // or shown over a finished screen.
        if (getChildFragmentManager().isDestroyed()) {
            // 当前activity已经销毁，不再load或者show fragment, 避免显示重叠的问题
            return;
        }
        // Hiding comes first and is committed in its own transaction, then the chosen fragment is
        // added or shown in a second one.
        hideAllFragments();
        updateTabSelection(position);
        // Set before the switch. A position with no case still becomes the current tab with
        // nothing shown.
        mCurrentTab = position;

        switch (position) {
            case TAB_JOKE:
                if (mJokeFragment == null) {
                    mJokeFragment = new TLJokeFragment();
                    // Tags used here match restoreTabFragments, which is what lets a recreated
                    // screen find these instances.
                    getChildFragmentManager().beginTransaction().add(R.id.fl_container, mJokeFragment, "joke")
                            .commitAllowingStateLoss();
                } else {
                    getChildFragmentManager().beginTransaction().show(mJokeFragment)
                            .commitAllowingStateLoss();
                }
                break;
            case TAB_LIVE:
                if (mHomeFragment == null) {
                    mHomeFragment = new TLHomeFragment();
                    getChildFragmentManager().beginTransaction().add(R.id.fl_container, mHomeFragment, "top")
                            .commitAllowingStateLoss();
                } else {
                    getChildFragmentManager().beginTransaction().show(mHomeFragment)
                            .commitAllowingStateLoss();
                }

                // The listener is set again on every selection of the live tab and replaces the
                // previous one.
                mHomeFragment.setItemClickListener(new TLHomeFragment.ItemClickListener() {

                    @Override
                    public void onItemClick() {
                        MobAgentTools.getInstance().sendEvent(hostContext, "TriggerLiveOnclicked");

                        // A live start first fetches the certification info. A certified user
                        // (status 1) goes through startLiveCheck, and others are sent to the skip
                        // URL.
                        UserCertificatedInfoUtil.fetchCertificatedInfo(info -> onCertificatedInfo(info));
                    }

                    private void onCertificatedInfo(UserCertificatedInfo info) {
                        // The fetch is asynchronous, so the fragment may have been detached by the
                        // time it answers. In that case nothing is started.
                        if (!isAdded()) {
                            return;
                        }
                        if (info == null) {
                            return;
                        }
                        if (info.getStatus() == 1) {
                            startLiveCheck();
                        } else {
                            // An empty skip URL leaves the user where they are, with no message.
                            String url = info.getSkipUrl();
                            if (TextUtil.isEmpty(url)) {
                                return;
                            }
                            TLWebViewActivity.startWebViewWithMode(getContext(), url, 0);
                        }
                    }
                });
                break;

            case TAB_MESSAGE:
                if (mMsgFragment == null) {
                    mMsgFragment = new TLMsgFragment();
                    getChildFragmentManager().beginTransaction().add(R.id.fl_container, mMsgFragment, "msg")
                            .commitAllowingStateLoss();
                } else {
                    getChildFragmentManager().beginTransaction().show(mMsgFragment)
                            .commitAllowingStateLoss();
                }
                break;
            case TAB_FRIEND:
                if (mFriendFragment == null) {
                    mFriendFragment = new TLMyFriendFragment();
                    getChildFragmentManager().beginTransaction().add(R.id.fl_container, mFriendFragment, "friend").commitAllowingStateLoss();
                } else {
                    getChildFragmentManager().beginTransaction().show(mFriendFragment)
                            .commitAllowingStateLoss();
                }
                break;
            case TAB_USER_CENTER:
                if (mSocialUserCenterFragment == null) {
                    mSocialUserCenterFragment = new TLSocialUserCenterFragment();
                    getChildFragmentManager().beginTransaction().add(R.id.fl_container, mSocialUserCenterFragment, "user")
                            .commitAllowingStateLoss();
                } else {
                    getChildFragmentManager().beginTransaction().show(mSocialUserCenterFragment)
                            .commitAllowingStateLoss();
                }
                break;
            case TAB_LIVE_USER_CENTER:
                if (mLiveSelfCenterFragment == null) {
                    mLiveSelfCenterFragment = new LiveSelfCenterFragment();
                    getChildFragmentManager().beginTransaction().add(R.id.fl_container, mLiveSelfCenterFragment, "live_user")
                            .commitAllowingStateLoss();
                } else {
                    getChildFragmentManager().beginTransaction().show(mLiveSelfCenterFragment)
                            .commitAllowingStateLoss();
                }
                break;
            case TAB_LIVE_STREAM:
                if (mRoomFragment == null) {
                    mRoomFragment = new TLNewRoomFragment();
                    getChildFragmentManager().beginTransaction().add(R.id.fl_container, mRoomFragment, "room")
                            .commitAllowingStateLoss();
                } else {
                    getChildFragmentManager().beginTransaction().show(mRoomFragment)
                            .commitAllowingStateLoss();

                }
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏所有fragment
     */
    private void hideAllFragments() {
        // Hides every child fragment known to the manager, including ones added hidden by
        // ensureHomeAndFriend, in one transaction.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (TLListUtils.isEmpty(fragments)) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            ft.hide(fragment);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 根据当前选择tab来更新tab字体颜色和图标
     *
     * @param currentTab
     */
    private void updateTabSelection(int currentTab) {

        // Every label and icon in both bars is cleared first, so exactly the chosen tab's views
        // end up selected.
        mLiveText.setSelected(false);
        mMessageText.setSelected(false);
        mFriendText.setSelected(false);
        mUserCenterText.setSelected(false);
        iv_live_user_center.setSelected(false);

        iv_live_home.setSelected(false);
        iv_stream.setSelected(false);

        tv_home.setSelected(false);
        tv_room.setSelected(false);
        tv_me.setSelected(false);
        mJokeText.setSelected(false);

        switch (currentTab) {
            case TAB_JOKE:
                mJokeText.setSelected(true);
                break;
            case TAB_LIVE:
                mLiveText.setSelected(true);

                iv_live_home.setSelected(true);
                tv_home.setSelected(true);
                break;
            case TAB_MESSAGE:
                mMessageText.setSelected(true);
                break;
            case TAB_FRIEND:
                mFriendText.setSelected(true);
                break;
            case TAB_USER_CENTER:
                mUserCenterText.setSelected(true);
                break;
            case TAB_LIVE_USER_CENTER:
                iv_live_user_center.setSelected(true);
                tv_me.setSelected(true);

                // Selecting the live "me" tab shows the combo window anchored on mLiveLayout. The
                // window is created once and reused.
                if (comboWindow == null) {
                    comboWindow = new ComboWindow(activity);
                }
                comboWindow.show(mLiveLayout, null);
                break;
            case TAB_LIVE_STREAM:
                iv_stream.setSelected(true);
                tv_room.setSelected(true);
                break;
        }
    }

    /**
     * 检查用户未正常停止的直播，给用户提供继续发起直播选项
     */
    private void checkUnfinishedLive() {
        // A stored room title means a broadcast did not end normally. Every branch except the
        // resume dialog clears it.
        String roomtitle = TLCommonVariables.getInstance().getString("key_roomtitle", null);

        if (roomtitle != null) {
            MobAgentTools.getInstance().sendEvent(hostContext, "LiveStuckExceptionCount");

            if (mLiveIterrupted) {
                // The stored video state from the broken broadcast is reported with a crash or
                // terminate stop code and then removed, so it is reported only once.
                TLVideoStateEntity videoStateEntity = TLCommonVariables.getInstance().getObject("video_entity", (Class) null);
                if (videoStateEntity != null) {
                    // The video_entity_crash flag picks the crash stop code. When it is missing or
                    // false, the terminate code is used.
                    if (TLCommonVariables.getInstance().getBoolean("video_entity_crash", false)) {
                        videoStateEntity.stopCode = (TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_CRASH.getValue());
                    } else {
                        videoStateEntity.stopCode = (TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_TERMINATE.getValue());
                    }
                    videoStateEntity.report();
                    TLCommonVariables.getInstance().removeKey("video_entity");
                }
                // The resume dialog goes through the same permission gate as startLiveCheck, but
                // skips the avatar and level checks.
                AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(hostContext);
                dlgBuilder.setCancelable(true).setTitle(hostContext.getString(R.string.tip))
                        .setPositiveButton(hostContext.getString(R.string.ok), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                MobAgentTools.getInstance().sendEvent(hostContext, "ConfirmReLiveCount");
                                //检查直播权限
                                if (DeviceUtils.needRuntimePermission()) {
                                    List<String> permissionList = new ArrayList<String>();
                                    int hasMicPermission = ActivityCompat.checkSelfPermission(hostContext, Manifest.permission.RECORD_AUDIO);
                                    int hasCameraPermission = ActivityCompat.checkSelfPermission(hostContext, Manifest.permission.CAMERA);

                                    if (hasMicPermission != PackageManager.PERMISSION_GRANTED) {
                                        permissionList.add(Manifest.permission.RECORD_AUDIO);
                                    }
                                    if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                                        permissionList.add(Manifest.permission.CAMERA);
                                    }
                                    if (permissionList.size() > 0) {
                                        // Here the request is made on the host activity, not on
                                        // this fragment.
                                        ActivityCompat.requestPermissions((Activity) hostContext, permissionList.toArray(new String[0]), PERMISSION_REQUEST_CODE);
                                        return;
                                    }
                                }
                                startLiveStream();
                                // Reached only when no permission had to be requested. Confirming
                                // does not clear key_roomtitle, so the title stays stored.
                                arg0.cancel();
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Cancelling clears the title, so the dialog is not offered again on the
                        // next start.
                        TLCommonVariables.getInstance().putString("key_roomtitle", (String) null);
                        arg0.cancel();
                    }
                });
                dlgBuilder.setMessage(R.string.need_continue);
                dlgBuilder.create().show();

            } else {
                TLCommonVariables.getInstance().putString("key_roomtitle", (String) null);
            }
        } else {
            TLCommonVariables.getInstance().putString("key_roomtitle", (String) null);
        }
    }

    // Single taps from the double-click listener. The live bar's home button shares the live tab's
    // handling.
    @Override
    public void onSingleClick(View v) {
        int vId = v.getId();
        if (vId == R.id.rl_joke) {
            onJokeTabClick();
        } else if (vId == R.id.rl_live || vId == R.id.rl_live_home) {
            onLiveTabClick();
        } else if (vId == R.id.rl_message) {
            onMessageTabClick();
        } else if (vId == R.id.rl_friend) {
            onFriendTabClick();
        } else if (vId == R.id.rl_live_stream) {
            onStreamTabClick();
        }
    }

    // A tap on the already selected joke tab first asks its fragment to retry. Every tap then
    // selects the tab, a no-op if current, and notifies the fragment.
    private void onJokeTabClick() {
        if (mJokeFragment != null && mCurrentTab == TAB_JOKE) {
            mJokeFragment.onRetryClick();
        }

        selectTab(TAB_JOKE);
        // After selectTab, mJokeFragment has been created if it was null.
        mJokeFragment.onFragmentClick();
    }

    // A tap on the selected live tab calls expandCurrentView and then, after the no-op selectTab,
    // collapseCurrentView. A tap from another tab only collapses.
    private void onLiveTabClick() {
        MobAgentTools.getInstance().sendEvent(hostContext, "HotTuiOnclicked");
        if (mHomeFragment != null && mCurrentTab == TAB_LIVE) {
            mHomeFragment.expandCurrentView();
        }
        selectTab(TAB_LIVE);
        mHomeFragment.collapseCurrentView();

        // 首次点击时显示推荐页
        if (TLGlobalDefineProxy.getAppSecret().equals("suibo")) {
            // Under that app secret, the first live-tab tap also opens the recommend page once,
            // using the same recommend_switch flag as startup.
            boolean isFirstShowRecommend = TLUserSpHelper.getInstance().getBoolean("recommend_switch", true);
            if (isFirstShowRecommend) {
                TLUserSpHelper.getInstance().putBoolean("recommend_switch", false);
                startActivity(new Intent(activity, TLRecommendActivity.class));
            }
        }
    }

    // Selecting the room tab always asks the room fragment to refresh immediately, whether or not
    // it was already current.
    private void onStreamTabClick() {
        MobAgentTools.getInstance().sendEvent(hostContext, "HotTuiOnclicked");
        if (mRoomFragment != null && mCurrentTab == TAB_LIVE_STREAM) {

        }
        selectTab(TAB_LIVE_STREAM);
        mRoomFragment.refreshNow();
    }

    // Visitors go to login. A tap on the selected message tab reloads the chat list instead of
    // reselecting.
    private void onMessageTabClick() {
        //判断是游客模式就去登录
        if (TLUserManager.isVisitor()) {
            LoginHelper.startForceLogin(activity, 3);
            return;
        }

        if (mMsgFragment != null && mCurrentTab == TAB_MESSAGE) {
            mMsgFragment.reloadChatList();
            return;
        }
        selectTab(TAB_MESSAGE);
    }

    // Visitors go to login. Otherwise the friend tab is selected, which does nothing when it is
    // already current.
    private void onFriendTabClick() {
        //判断是游客模式就去登录
        if (TLUserManager.isVisitor()) {
            LoginHelper.startForceLogin(activity, 4);
            return;
        }

        selectTab(TAB_FRIEND);
    }

    // A double tap on an unselected tab selects it. On the selected tab it runs that tab's action:
    // retry, expand, reset the chat list, scroll to top, or a later refresh.
    @Override
    public void onDoubleClick(View view) {
        int vId = view.getId();
        if (vId == R.id.rl_joke) {
            if (mCurrentTab != TAB_JOKE) {
                selectTab(TAB_JOKE);
            } else {
                if (mJokeFragment != null) {
                    mJokeFragment.onRetryClick();
                }
            }
        } else if (vId == R.id.rl_live) {
            if (mCurrentTab != TAB_LIVE) {
                MobAgentTools.getInstance().sendEvent(hostContext, "HotTuiOnclicked");
                selectTab(TAB_LIVE);
            } else {
                if (mHomeFragment != null) {
                    mHomeFragment.expandCurrentView();
                }
            }
        } else if (vId == R.id.rl_message) {
            if (mCurrentTab != TAB_MESSAGE) {
                selectTab(TAB_MESSAGE);
            } else {
                if (mMsgFragment != null) {
                    mMsgFragment.resetChatList();
                }
            }
        } else if (vId == R.id.rl_friend) {
            if (mCurrentTab != TAB_FRIEND) {
                selectTab(TAB_FRIEND);
            } else {
                if (mFriendFragment != null) {
                    mFriendFragment.scrollToTop();
                }
            }
        } else if (vId == R.id.rl_live_stream) {
            if (mCurrentTab != TAB_LIVE_STREAM) {
                MobAgentTools.getInstance().sendEvent(hostContext, "HotTuiOnclicked");
                selectTab(TAB_LIVE_STREAM);
            } else {
                if (mRoomFragment != null) {
                    mRoomFragment.refreshLater();
                }
            }
        }
    }

    // Reads three currency ratios from retData. All three are read before any is assigned, so a
    // missing key throws before TLMoneyUtil changes and no partial update happens.
    private void loadWxCallback() {
        mRequestManager.requestCurrencyRatio(new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String errorMsg, int statusCode, JSONObject originBean) {
                if (statusCode == 0) {
                    try {
                        JSONObject data = originBean.getJSONObject("retData");
                        double prorate = data.getDouble("prorate");
                        double moneyRatio = data.getDouble("money_ratio");
                        double coRatio = data.getDouble("co_ratio");
                        TLMoneyUtil.tenThousandUnit = prorate;
                        TLMoneyUtil.tenThousandRate = moneyRatio;
                        TLMoneyUtil.baseRate = coRatio;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // Always calls signBlt and ignores its data. In live mode it also signs in and shows a toast
    // with the experience gained.
    private void loadSignAndGift() {
        mRequestManager.signBlt(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String errorMsg, @NonNull JSONObject data) {
            }
        });
        if (TLGlobalDefineProxy.isLiveMode()) {
            mRequestManager.requestSign(new TLHttpDefaultResponseHandler() {
                @Override
                protected void onDataSuccess(@NonNull String errorMsg, @NonNull JSONObject data) {
                    JSONObject retData = data.optJSONObject("retData");
                    if (retData == null) {
                        return;
                    }
                    int exp = retData.optInt("exp");
                    int additionExp = retData.optInt("additionExp");
                    // Example: exp 10 and additionExp 5 fill the two resource strings with "10"
                    // and "+5". additionExp is also passed on to the toast.
                    String expText = String.format(getString(R.string.sign_exp), "" + exp);
                    String plusText = String.format(getString(R.string.sign_exp_plus), "+" + additionExp);
                    TLExtraToast.show(hostContext, expText, plusText, additionExp);
                }
            });
        }
    }

    // Stores retData.version as active_ver. A non-zero status or a missing field keeps the old
    // value.
    private void loadActiveVersion() {
        mRequestManager.requestConfigImg(new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String errorMsg, int statusCode, JSONObject originBean) {
                if (statusCode == 0) {
                    try {
                        String version = originBean.getJSONObject("retData").getString("version");
                        TLCommonVariables.getInstance().putString("active_ver", version);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // Refreshes the current user from the server by numeric id. The stored user object is updated
    // from the response and saved back.
    private void loadPersonInfo(TLUserInfo info) {
        mRequestManager.requestPersonInfo(String.valueOf(info.numUin()), new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String errorMsg, int statusCode, JSONObject originBean) {
                if (statusCode == 0) {
                    // The user is read again when the response arrives rather than taken from
                    // info, so the response lands on whatever user is stored at that moment.
                    TLUserInfo user = TLUserManager.getUserInfo();
                    user.getJsonInfo(originBean);
                    TLUserManager.setUserInfo(user);
                }
            }
        });
    }

    // Stores the room server port under key_room_port. The port arrives as a string and is parsed
    // to int.
    private void loadRoomPort() {
        mRequestManager.requestRoomServerPort(new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String errorMsg, int statusCode, JSONObject originBean) {
                if (statusCode == 0) {
                    try {
                        int port = Integer.valueOf(originBean.getJSONObject("retData").getString("port"));
                        TLLogger.debug("TLChatRequestManager", "" + port);
                        TLCommonVariables.getInstance().putInt("key_room_port", port);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // Fetches the version config and parses levels, gifts, menus, matching and IM settings. On
    // error it calls itself again up to the shared retry limit, then starts IM with no server
    // info.
    final void loadLevelConfig() {
        TLHttpDefaultResponseHandler handler = new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String errorMsg, @NonNull JSONObject data) {
                try {
                    parseLevelConfig(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // getJSONObject and getJSONArray throw on a missing key. The JSONException then stops
            // parsing at that point, and steps that come later, such as initIm, do not run.
            private void parseLevelConfig(@NonNull JSONObject object) throws JSONException {
                JSONObject data = object.getJSONObject("retData");
                TLJsonUtil.saveCommonFlags(data);
                int anchorLevel = data.optInt("anchorLevel");
                TLCommonVariables.getInstance().putInt(TLConst.levelLimit, anchorLevel);
                JSONObject top = data.getJSONObject("top");
                JSONObject levelStyle = data.getJSONObject("levelStyle");
                JSONObject gift = data.getJSONObject("gift");
                JSONObject style = levelStyle.getJSONObject("style");
                // Statistics flush every logTime seconds, 3 when the field is absent.
                int logTime = data.optInt("logTime", 3);
                TLStatistic.getInstance().setFlushIntervalSeconds(logTime);
                TLLogger.debug(TAG, "level----s" + style.toString() + "time:" + logTime);
                if (gift != null) {
                    int giftVersion = gift.optInt("version", 0);
                    TLLogger.debug(TAG, "gift----" + giftVersion);
                    // Example: stored 7 and server 9 saves 9 and flags an update. Server 5 changes
                    // nothing. Server 0 always saves 0 and flags an update.
                    if (giftVersion > TLCommonVariables.getInstance().getInt("gift_version", 0) || giftVersion == 0) {
                        TLCommonVariables.getInstance().putInt("gift_version", giftVersion);
                        TLCommonVariables.getInstance().putBoolean("gift_is_update", true);
                    }
                } else {
                    TLCommonVariables.getInstance().putBoolean("gift_is_update", true);
                }
                if (top != null) {
                    JSONArray menu = top.getJSONArray("menu");
                    // A non-empty menu is posted as TLTopMenuEvent and cached. An empty one only
                    // clears the cache, and no event is posted.
                    if (menu != null && menu.length() > 0) {
                        TLLogger.debug(TAG, menu.toString());
                        EventBus.getDefault().post(new TLTopMenuEvent(menu.toString()));
                        TLCommonVariables.getInstance().putString("menu_data", menu.toString());
                    } else if (menu != null && menu.length() == 0) {
                        TLCommonVariables.getInstance().putString("menu_data", "");
                    }
                }
                // This cached style is what onActivityCreated checks to choose between this method
                // and loadImConfig on the next start.
                TLCommonVariables.getInstance().putString("level_config", style.toString());
                TLLevelConstant.getInstance().parseLevels(style);
                String levelInfoUrl = data.getJSONObject("exp").getJSONObject("info").optString("url");
                TLCommonVariables.getInstance().putString("level_info_web", levelInfoUrl);
                JSONObject matching = data.getJSONObject("matching");
                // Matching state is both posted as TLTopMatchEvent and saved, so screens created
                // later can read it without the event.
                if (matching != null) {
                    int isOpen = matching.optInt("isOpen", 0);
                    String imgUrl = matching.optString("imgUrl");
                    TLLogger.debug(TAG, "match:" + matching.toString());
                    EventBus.getDefault().post(new TLTopMatchEvent(isOpen == 1, imgUrl));
                    TLCommonVariables.getInstance().putBoolean(TLConst.matchIsOpen, isOpen == 1);
                    TLCommonVariables.getInstance().putString(TLConst.matchImgUrl, imgUrl);
                }
                // IM is started from the same response, so a successful level load also performs
                // what loadImConfig does.
                JSONObject im = data.optJSONObject("im");
                initIm(im);
                ShowInfoManager.getInstance().saveInfo(data.optString("showList"));
            }

            // The default error handling runs first, then the retry. Example: a failure with
            // retryCount at 3 goes straight to initIm(null).
            @Override
            protected void onError2(String serviceName, int statusCode, JSONObject retBody) {
                super.onError2(serviceName, statusCode, retBody);
                if (retryCount < 3) {
                    loadLevelConfig();
                    retryCount++;
                } else {
                    initIm(null);
                }
            }
        };
        mRequestManager.requestVerConfig(handler);
    }

    // Asks only for the privateLetter field and stores its level and text as the IM level limit
    // and its message.
    private void loadPrivateLetterLimit() {
        JSONArray keys = new JSONArray();
        // The field list is sent as a JSON array string, here ["privateLetter"].
        keys.put("privateLetter");
        mRequestManager.requestVerConfigField(keys.toString(), new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String errorMsg, int statusCode, JSONObject originBean) {
                if (statusCode == 0) {
                    try {
                        JSONObject privateLetter = originBean.getJSONObject("retData").getJSONObject("privateLetter");
                        int level = privateLetter.optInt("level");
                        String text = privateLetter.optString("text");
                        TLCommonVariables.getInstance().putInt("im_level_limit", level);
                        TLCommonVariables.getInstance().putString("im_level_limit_txt", text);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 两次点击间隔小于1秒时返回true, 否则提示再点一次
     */
    public boolean checkDoubleClickExit() {
        long currentTimeMillis = System.currentTimeMillis();
        long interval = currentTimeMillis - mLastClickTime;
        boolean confirmed = false;
        // Example: a press 600 ms after the last one returns true. A press 1,200 ms later shows
        // the tip toast and returns false.
        if (interval >= 1000L) {
            TLLogger.debug("FastClick", "" + (currentTimeMillis - mLastClickTime));
            final Toast toast = Toast.makeText(activity, R.string.double_click_tip, Toast.LENGTH_SHORT);
            // The toast is cancelled after 1,000 ms, which matches the window in which a second
            // press confirms.
            HandlerUtil.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, 1000L);
            toast.show();
        } else {
            confirmed = true;
        }
        // Updated on every call, so each press opens a fresh 1-second window.
        mLastClickTime = currentTimeMillis;
        TLLogger.debug("FastClick", "" + (currentTimeMillis - mLastClickTime));
        return confirmed;
    }

    // EventBus delivers these on the main thread, which the badge code needs because it touches
    // views.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLReceiveIMMsgEvent imMsgEvent) {

        refreshMessageBadge();

    }

    // A friend event can change both the message count and the friend dot, so both are refreshed.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLReceiveIMFriendEvent imFriendEvent) {

        refreshMessageBadge();
        refreshUnreadCounts(); //关注红点事件
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLDynamicEvent dynamicEvent) {
        refreshUnreadCounts();
    }

    // A login restarts the handler messages, badge counting and publish resend that startup runs
    // only for users already logged in.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserLoginEvent loginEvent) {
        startBackgroundTasks();
    }

    /**
     * 在后台线程统计动态、新鲜事和申请数，刷新好友tab红点
     */
    private void refreshUnreadCounts() {
        // The three database queries run on a worker thread, and only the summed result goes back
        // to the UI thread.
        HandlerUtil.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                final int tes = TLDBDynamicDaoTool.getInstance().countUnreadDynamics();
                final int news = TLDBDynamicDaoTool.getInstance().countUnreadNews();
                final List applys = TLDBApplyTool.getInstance().getApplyList();
                // Example: 2 dynamics, 1 news item and 3 applications give 6, which shows the
                // friend dot.
                activity.runOnUiThread(() -> resetNewestDynamicCount(tes + news + applys.size()));
            }
        });
    }


    // Any positive count shows the friend dot, and 0 or less hides it.
    private void resetNewestDynamicCount(int count) {
        TLLogger.debug(TAG, "resetNewestDynamicCount() called with: count = [" + count + "]");

        if (count > 0) {
            mFriendBadgeView.setVisibility(View.VISIBLE);
        } else {
            mFriendBadgeView.setVisibility(View.GONE);
        }

        // The friend fragment, when it exists, refreshes its own tip alongside the tab dot.
        if (mFriendFragment != null) {
            mFriendFragment.refreshDynamicTip();
        }
    }

    // Once dynamics have been refreshed, the friend dot is hidden at once without recounting.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLDynamicRefreshedEvent event) {
        mFriendBadgeView.setVisibility(View.GONE);
    }

    /**
     * 刷新未读消息数
     */
    private void refreshMessageBadge() {
        // Sums pending messages over every group chat (chat mode 1). Example: three groups with
        // 40, 50 and 20 give 110, shown as "99+".
        List<TLIMMessage> groups = TLListMessageDaoTool.getInstance().getMessagesByChatMode(1);
        int unreadCount = 0;
        for (TLIMMessage group : groups) {
            unreadCount += TLMessageDaoTool.getInstance().countPendingMessages(group.getGroupid(), 1);
        }

        if (unreadCount == 0) {
            unreadCountText.setVisibility(View.GONE);
        } else if (unreadCount > 99) {
            unreadCountText.setText("99+");
            unreadCountText.setVisibility(View.VISIBLE);
        } else {
            unreadCountText.setText(unreadCount + "");
            unreadCountText.setVisibility(View.VISIBLE);
        }

        // The launcher badge is set and TLIMRedDotEvent posted only when the total differs from
        // the last one sent.
        if (mUnreadCount != unreadCount) {
            mUnreadCount = unreadCount;
            TLNotificationManager.setBadgeCount2(activity, mUnreadCount);
            EventBus.getDefault().post(new TLIMRedDotEvent(unreadCount));
        }
    }

    // Loads joke text and caches it under sp_joke_text. A null parse result leaves the old cache.
    private void loadJokeText() {
        mRequestManager.loadFunnyText(null, new TLHttpDataResponseHandler<JokeTextBean>() {
            @Override
            protected JokeTextBean parseData(String errorMsg) {
                // The raw response string is parsed straight into JokeTextBean.
                return (JokeTextBean) GsonBinder.fromJson(errorMsg, JokeTextBean.class);
            }

            @Override
            protected void onData(@NonNull String errorMsg, @NonNull TLApiResponse responseBean, JokeTextBean data) {
                if (data != null) {
                    TLCommonVariables.getInstance().putObject("sp_joke_text", data);
                }
            }
        });
    }

    /**
     * 发送日志
     */
    private void sendLogFile(String localDateList) {
        // The argument is a log file's date key. Today's file is skipped, and older dates are
        // uploaded one date per call.
        if (localDateList.equals(DateUtils.getTodayDate())) {
            Log.i("---", "---today---");
        } else {
            SendLogUtil sendLogCallback = new SendLogUtil();
            String[] dates = new String[]{localDateList};
            Logan.f();
            Logan.s(dates, sendLogCallback);
        }
    }

    /**
     * 上传日志文件
     */
    final void reportLoganFiles() {
        // Runs 30 s after startup. For each local log file it records date and size in a summary
        // and passes the date to sendLogFile.
        Map<String, Long> filesInfo = Logan.getAllFilesInfo();
        if (filesInfo != null) {
            StringBuilder loganFilesInfo = new StringBuilder();
            for (Map.Entry<String, Long> logInfo : filesInfo.entrySet()) {
                loganFilesInfo.append("文件日期：").append(logInfo.getKey())
                        .append("  文件大小（bytes）：").append(logInfo.getValue())
                        .append("\n");
                // Each date is handled separately, so several older files lead to several separate
                // uploads.
                sendLogFile(logInfo.getKey());
            }
            Log.i("---", "---loganFilesInfo---" + loganFilesInfo.toString());
        }
    }

    /**
     * 启动日志上传服务
     *
     * @param context
     */
    private void uploadLogan(Context context) {
        // Version name and code come from the package manager. If the package is not found, both
        // stay empty strings and the upload still runs.
        String appNameId = "";
        String appVer = "";
        try {
            PackageInfo packageInfo = context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            appVer = packageInfo.versionName;
            appNameId = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The upload is for today's date in yyyy-MM-dd form, and its result is only logged with
        // the HTTP status and body.
        Logan.s("https://openlogan.inf.test.sankuai.com/logan/upload.json",
                new SimpleDateFormat("yyyy-MM-dd")
                        .format(new Date(System.currentTimeMillis())),
                "1",
                "logan-test-unionid",
                "deviceId",
                appNameId,
                appVer,
                new SendLogCallback() {
                    @Override
                    public void onLogSendCompleted(int i, byte[] bytes) {
                        Log.d("---", "日志上传结果, http状态码: " + i + ", 详细: " + (bytes != null ? new String(bytes) : ""));
                    }
                });
    }
}
