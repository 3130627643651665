/*
 * Runs the app's main screen: a top-list tab and a user-center tab held as fragments in one
 * container, plus a stream button that starts a broadcast once the avatar and runtime-permission
 * checks pass. onCreate reports entry timing and device info, re-initializes the native media
 * channel from stored settings, and restores or creates the tab fragments. It then checks for an
 * interrupted live room, routes any push intent and starts statistics and data loading. switchTab
 * keeps the visible fragment, the tab highlight and currentIndex in step, and onSaveInstanceState
 * stores currentIndex so a recreated activity returns to the same tab. Scroll callbacks from the
 * top list slide the tab bar and stream button off screen and back.
 */
package weldabex.com.quokka.common;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.weldabex.natives.TLChatServerBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.entity.LiveEntity;
import weldabex.com.quokka.common.entity.UserInfo;
import weldabex.com.quokka.common.util.DeviceInfo;
import weldabex.com.quokka.common.util.EventTracker;
import weldabex.com.quokka.common.util.account.UserAccount;
import weldabex.com.quokka.common.util.data.local.MacCache;
import weldabex.com.quokka.common.util.data.remote.LoginRequest;
import weldabex.com.quokka.common.util.log.AppLogger;
import weldabex.com.quokka.module.Recommend.TLRecommendActivity;
import weldabex.com.quokka.module.Setting.TLWebViewActivity;
import weldabex.com.quokka.module.Stream.StreamHelper;
import weldabex.com.quokka.module.Stream.TLStreamActivity;
import weldabex.com.quokka.module.Toplist.TopListFragment;
import weldabex.com.quokka.module.UserCenter.TLFollowFansActivity;
import weldabex.com.quokka.module.UserCenter.UserCenterFragment;
import weldabex.com.quokka.module.statistic.AvStatisticEntity;
import weldabex.com.quokka.module.statistic.ConnectStatisticEntity;
import weldabex.com.quokka.module.statistic.LoginTiming;
import weldabex.com.quokka.module.statistic.MachineInfoReport;
import weldabex.com.quokka.module.statistic.ReportEventType;
import weldabex.com.quokka.module.statistic.StatisticConfig;
import weldabex.com.quokka.module.statistic.StatisticEntity;

public class TLMainActivity extends TLParentActivity implements View.OnClickListener, OnSingleDoubleClickListener,
        TopListFragment.OnScrollListener {
    public static final String APP_KEY = "YOUR_APP_KEY";
    private static final String TAG = "TLMainActivity";
    /**
     * Bundle key that onSaveInstanceState writes and onCreate reads to restore the selected tab.
     */
    private static final String CURR_INDEX_KEY = "currIndex";
    /**
     * Tab indices shared by switchTab, replaceTab and updateTabSelection; any other value makes
     * switchTab and replaceTab return without changing state.
     */
    private static final int TAB_TOPLIST = 0;
    private static final int TAB_USER_CENTER = 1;
    /**
     * Separates the stream permission request from other requests; results with any other code are
     * forwarded to the user-center fragment.
     */
    private static final int REQUEST_CODE_PERMISSION = 2;
    Context context = null;
    private ImageView toplistTab;
    private ImageView userCenterTab;
    private ImageView streamTab;
    private TopListFragment topListFragment;
    private UserCenterFragment userCenterFragment;
    private View tabBar;
    private View divider;
    private View fragmentContainer;
    /**
     * Starts at -1 so the first switchTab call, with either tab index, is never skipped by the
     * equality check.
     */
    private int currentIndex = -1;
    public String pendingTitle = "";
    public String pendingContent = "";
    /**
     * Read from the launching intent; checkPendingLiveRoom offers to continue an unfinished room
     * only when this is true.
     */
    private boolean isSameAccount;
    public LoginTiming authEntity;
    private boolean permissionsGranted = true;

    /**
     * Page index handed to UserCenterFragment.newInstance; on restore it comes from the
     * "curr_page_index" key, defaulting to 0.
     */
    private int currentPageIndex;
    private com.e.a.b cachedResource;
    /**
     * Full display height in pixels; together with the stream button's top, it sets how far the
     * tab bar can slide down.
     */
    private int screenHeight;
    public long startTime;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.log(TAG, "onCreate ");
        context = this;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        isSameAccount = getIntent().getBooleanExtra("is_same_account", false);
        // Falls back to the current time, so enterMainCost is about zero when the caller passes no
        // start time.
        startTime = getIntent().getLongExtra("start_to_main",
                System.currentTimeMillis());
        authEntity = (LoginTiming) getIntent().getSerializableExtra("authEntity");
        if (authEntity != null) {
            // Elapsed time from the caller's start stamp to this point; e.g. a stamp 1200 ms
            // earlier reports enterMainCost = 1200.
            long period = System.currentTimeMillis() - startTime;
            authEntity.enterMainCost = period;
            authEntity.report();
        }
        setContentView(R.layout.activity_main);

        initViews();


        // Device details are gathered and reported once on each creation of this activity.
        deviceInfo = new MachineInfoReport(ReportEventType.InfoKeys.MACHINE_INFO.getKey());

        deviceInfo.model = DeviceInfo.getModel();
        deviceInfo.brand = DeviceInfo.getBrand();
        deviceInfo.osVersion = DeviceInfo.getOsVersion();
        deviceInfo.imei = DeviceInfo.getImei(TLMainActivity.this);
        deviceInfo.cpu = DeviceInfo.getCpuInfo();
        deviceInfo.manufacturer = DeviceInfo.getManufacturer();
        deviceInfo.mac = MacCache.getMac();
        deviceInfo.resolution = DeviceInfo.getScreenResolution(context);
        deviceInfo.networkConnected = DeviceInfo.isNetworkConnected(TLMainActivity.this);
        deviceInfo.gpu = PreferenceStore.getInstance().getString("mobile_GPU", "");
        deviceInfo.networkType = DeviceInfo.getNetworkType(context);

        deviceInfo.report();


        // Releases native media state first, then initializes the channel server with the stored
        // media key and an address made of the stored ip, a colon and the stored port.
        TLChatServerBinder.QuickMediaRelease();
        TLChatServerBinder.QuickInitGetChannelServerd(PreferenceStore.getInstance().getString("key_media_key", ""), PreferenceStore.getInstance().getString("key_media_ip", "") + ":" + PreferenceStore.getInstance().getInt("key_media__port", 0));

        fragmentContainer = findViewById(R.id.fl_container);
        toplistTab = (ImageView) findViewById(R.id.iv_toplist);
        // Only the top-list icon goes through bindClickHandler, so it can tell single from double
        // taps; the other tab views use plain onClick.
        bindClickHandler(toplistTab, this);
        userCenterTab = (ImageView) findViewById(R.id.iv_user_center);
        userCenterTab.setOnClickListener(this);
        streamTab = (ImageView) findViewById(R.id.iv_stream);
        streamTab.setOnClickListener(this);
        tabBar = findViewById(R.id.ll_tab);
        divider = findViewById(R.id.divider);

        // The surrounding row layouts are also clickable and map to the same cases in onClick as
        // their icons.
        findViewById(R.id.rl_user_center).setOnClickListener(this);
        findViewById(R.id.rl_toplist).setOnClickListener(this);

        // A fresh start opens the top list. After recreation the FragmentManager has already
        // re-attached the old fragments, so they are found again by their "user" and "top" tags
        // rather than added a second time.
        if (savedInstanceState == null) {
            switchTab(0);
        } else {
            Fragment userCenterFragment = getSupportFragmentManager().findFragmentByTag("user");

            if (userCenterFragment != null) {
                this.userCenterFragment = (UserCenterFragment) userCenterFragment;
            }

            Fragment topListFrament = getSupportFragmentManager().findFragmentByTag("top");

            if (topListFrament != null) {
                this.topListFragment = (TopListFragment) topListFrament;
            }
            // Yields 0, the top-list tab, if the key is missing.
            int index = savedInstanceState.getInt(CURR_INDEX_KEY);
            currentPageIndex = savedInstanceState.getInt("curr_page_index", 0);
            switchTab(index);
        }


        checkPendingLiveRoom();

        // Sets the native binder's static network flag from the current connectivity.
        TLChatServerBinder.bNetWorkConnected = DeviceInfo.isNetworkConnected(this);
        handleIntent(getIntent());
        StatisticConfig.getInstance().load();

        // The statistics upload runs only when the configuration just loaded has it enabled.
        if (StatisticConfig.enabled) {
            new LoginRequest().uploadStatistics(new StatisticUploadCallback(this));
        }
        // The recommend screen is shown once: the flag is cleared before launching it, so later
        // launches skip it.
        boolean showDialog = AppSettings.getInstance().getBoolean("recommend_switch", true);
        if (showDialog) {
            AppSettings.getInstance().putBoolean("recommend_switch", false);
            Intent intent = new Intent(this, TLRecommendActivity.class);
            startActivity(intent);
        }
        fetchData();
        onInitComplete();
        StreamHelper.init();
    }

    private void initViews() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_toplist:
            case R.id.iv_toplist:
                EventTracker.getInstance().onEvent(context, "HotTuiOnclicked");
                switchTab(TAB_TOPLIST);
                break;
            case R.id.iv_stream:
                EventTracker.getInstance().onEvent(context, "TriggerLiveOnclicked");
                // An avatarStatus of 0 shows the change-avatar dialog instead of starting a
                // broadcast.
                if (UserAccount.getInstance().avatarStatus == 0) {
                    showChangeAvatarDialog();
                } else {
                    // When runtime permissions apply, missing audio and camera permissions are
                    // requested and the tap ends here; the broadcast then starts from
                    // onRequestPermissionsResult if both are granted.
                    if (DeviceInfo.needsRuntimePermissions()) {
                        List<String> lack = new ArrayList<String>();
                        int permission_audio = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
                        int permission_camera = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                        if (permission_audio != PackageManager.PERMISSION_GRANTED) {
                            lack.add(Manifest.permission.RECORD_AUDIO);
                        }
                        if (permission_camera != PackageManager.PERMISSION_GRANTED) {
                            lack.add(Manifest.permission.CAMERA);
                        }
                        if (lack.size() > 0) {
                            ActivityCompat.requestPermissions(this, lack.toArray(new String[lack.size()]), REQUEST_CODE_PERMISSION);
                            break;
                        }
                    }
                    // Opens the stream screen in ViewMode 1 with the current account as the room's
                    // user, not as playback, along with a fresh connect-timing entity.
                    Intent intent = new Intent(context, TLStreamActivity.class);
                    LiveEntity ent = new LiveEntity();
                    ent.user = UserAccount.getInstance();
                    intent.putExtra("ViewMode", 1);
                    intent.putExtra("RoomEntity", ent);
                    intent.putExtra("is_playback", false);
                    ConnectStatisticEntity entity = new ConnectStatisticEntity(ReportEventType.TimingKeys.CONNECT_SERVICE.getKey());
                    intent.putExtra("connect_statistic_entity", entity);
                    startActivity(intent);
                }

                break;
            case R.id.rl_user_center:
            case R.id.iv_user_center:
                EventTracker.getInstance().onEvent(context, "PersonalInfoOnclicked");
                switchTab(TAB_USER_CENTER);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this newest one.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the tab index is saved; the fragments themselves are kept by the FragmentManager
        // under their tags.
        outState.putInt(CURR_INDEX_KEY, currentIndex);
        AppLogger.log(TAG, "onSaveInstanceState: "
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // an empty result means the request was cancelled
            permissionsGranted = grantResults.length > 0;
            // Any denied entry sets false and stops; e.g. {GRANTED, DENIED} gives false, {GRANTED,
            // GRANTED} gives true and an empty array stays false.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionsGranted = false;
                    break;
                } else {
                    permissionsGranted = true;
                }
            }
            if (permissionsGranted) {
                // Builds the same broadcast intent as the stream button in onClick.
                Intent intent = new Intent(context, TLStreamActivity.class);
                LiveEntity ent = new LiveEntity();
                ent.user = UserAccount.getInstance();
                intent.putExtra("ViewMode", 1);
                intent.putExtra("RoomEntity", ent);
                intent.putExtra("is_playback", false);
                ConnectStatisticEntity entity = new ConnectStatisticEntity(ReportEventType.TimingKeys.CONNECT_SERVICE.getKey());
                intent.putExtra("connect_statistic_entity", entity);
                startActivity(intent);
            } else {
                ToastUtil.show(context, getString(R.string.permision_main));
            }

        } else {
            // Requests made by the user-center fragment come back through this activity and are
            // passed on only if that fragment exists.
            if (userCenterFragment != null) {
                userCenterFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    public MachineInfoReport deviceInfo;


    private void handleIntent(Intent intent) {
        if (null != intent) {
            // push_type selects the target: 1 opens the follow/fans list, 2 and -1 enter a live
            // room as viewer, 3 opens a web page; the default 0 and other values do nothing.
            int type = intent.getIntExtra("push_type", 0);
            switch (type) {
                case 1: {
                    Intent pushData = new Intent(context,
                            TLFollowFansActivity.class);
                    pushData.putExtra("type", 2);
                    pushData.putExtra("data", 0);
                    pushData.putExtra("user", UserAccount.getInstance());
                    startActivity(pushData);
                }
                break;
                case 2:
                case -1:
                    // If the top activity on the app's stack is a stream screen, it is finished so
                    // the pushed room opens in its place.
                    Stack<Activity> temp = QuokkaApp.getInstance().getActivityStack();
                    Activity activity = temp.get(temp.size() - 1);
                    if (activity instanceof TLStreamActivity) {
                        activity.finish();
                    }
                    // The room comes from the "live_entity" extra; its roomId is used directly
                    // below.
                    LiveEntity roomEntity = (LiveEntity) intent.getSerializableExtra("live_entity");
                    Intent pushData = new Intent(context,
                            TLStreamActivity.class);
                    pushData.putExtra("ViewMode", 0);
                    pushData.putExtra("RoomEntity", roomEntity);
                    pushData.putExtra("is_playback", false);
                    // The native lookup key is built from the room id; e.g. roomId 42 gives
                    // "pid(1)_rmid(42)".
                    pushData.putExtra("dcserver", TLChatServerBinder.QuickGetDcserverAddr("pid(1)_rmid(" + roomEntity.roomId + ")"));
                    // Attaches separate timing entities for audience entry and click response,
                    // which the stream screen receives as extras.
                    StatisticEntity statisticEntity = new StatisticEntity(ReportEventType.TimingKeys.AUDIENCE_ENTER.getKey());
                    pushData.putExtra("statistic_entity", statisticEntity);
                    AvStatisticEntity avStatisticEntity = new AvStatisticEntity(ReportEventType.TimingKeys.REBO_CLICK_RESPONSE.getKey());
                    pushData.putExtra("statistic_av_entity", avStatisticEntity);

                    startActivity(pushData);

                    break;
                case 3:
                    // Only a non-null "url" string in the extras leads to the web view.
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        String url = bundle.getString("url");
                        if (url != null) {
                            Intent webIntent = TLWebViewActivity.createIntent(this,
                                    url);
                            startActivity(webIntent);
                        }
                    }
                    break;
            }
        }
    }

    private void switchTab(int index) {
        // Selecting the tab already shown does nothing; otherwise the other fragment is hidden and
        // the target is shown, or added with its tag on first use so restoration can find it.
        if (index != currentIndex) {
            switch (index) {
                case TAB_TOPLIST:
                    if (userCenterFragment != null) {
                        getSupportFragmentManager().beginTransaction().hide(userCenterFragment).commit();
                    }
                    if (topListFragment == null) {
                        topListFragment = new TopListFragment();
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.fl_container, topListFragment, "top")

                                .commit();

                    } else {
                        getSupportFragmentManager().beginTransaction().show(topListFragment).commit();
                    }
                    break;

                case TAB_USER_CENTER:
                    if (topListFragment != null) {
                        // User-center transactions use commitAllowingStateLoss, which does not
                        // throw if run after the state is saved, unlike the plain commit used for
                        // the top list.
                        getSupportFragmentManager().beginTransaction().hide(topListFragment).commitAllowingStateLoss();
                    }
                    if (userCenterFragment == null) {
                        // Created with a snapshot of the current account and the stored page
                        // index.
                        userCenterFragment = UserCenterFragment
                                .newInstance(UserInfo.from(UserAccount.getInstance()), currentPageIndex);
                        getSupportFragmentManager()
                                .beginTransaction()
                                .add(R.id.fl_container, userCenterFragment, "user")

                                .commitAllowingStateLoss();
                    } else {
                        getSupportFragmentManager().beginTransaction()
                                .show(userCenterFragment).commitAllowingStateLoss();
                    }
                    break;
                default:
                    return;
            }

            // Highlight and currentIndex change only after a valid index has passed the switch.
            updateTabSelection(index);
            currentIndex = index;
        }
    }

    /**
     * Alternative switch that swaps the container's content with replace instead of hide/show,
     * adds no tag and builds the user center with its no-argument constructor.
     */
    private void replaceTab(int index) {
        if (index != currentIndex) {
            Fragment fragment;
            switch (index) {
                case TAB_TOPLIST:
                    if (topListFragment == null) {
                        topListFragment = new TopListFragment();
                    }
                    fragment = topListFragment;
                    break;

                case TAB_USER_CENTER:
                    if (userCenterFragment == null) {
                        userCenterFragment = new UserCenterFragment();
                    }
                    fragment = userCenterFragment;
                    break;
                default:
                    return;
            }

            updateTabSelection(index);
            currentIndex = index;

            FragmentManager fm = getSupportFragmentManager();
            // Logs the back-stack size before the replace.
            AppLogger.log("main", "stack count: " + fm.getBackStackEntryCount());
            fm.beginTransaction()
                    .replace(R.id.fl_container, fragment)
                    .setTransition(FragmentTransaction.TRANSIT_NONE)
                    .commit();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    final void updateTabSelection(int index) {
        // Both icons are cleared first so exactly one, or none for an unknown index, ends up
        // selected.
        toplistTab.setSelected(false);
        userCenterTab.setSelected(false);
        switch (index) {
            case TAB_TOPLIST:
                toplistTab.setSelected(true);
                break;

            case TAB_USER_CENTER:
                userCenterTab.setSelected(true);
                break;
            default:
                break;
        }
    }

    private void checkPendingLiveRoom() {
        // A stored room title left from an earlier session triggers the check below.
        final String cachedData = PreferenceStore.getInstance().getString("key_roomtitle", null);

        if (null != cachedData) {
            EventTracker.getInstance().onEvent(context, "LiveStuckExceptionCount");
            // With the same account a dialog asks whether to continue; its listeners handle both
            // answers, and the stored title is left for them.
            if (isSameAccount) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(true)
                        .setTitle(context.getString(R.string.tip))
                        .setPositiveButton(context.getString(R.string.ok), new ContinueLiveListener(this))
                        .setNegativeButton(R.string.cancel, new AbandonLiveListener(this));

                builder.setMessage(R.string.need_continue);
                AlertDialog dialog = builder.create();
                dialog.show();

                return;
            }
        }

        // Reached when no title is stored or the account differs, and the stored title is cleared.
        PreferenceStore.getInstance().putString("key_roomtitle", null);
    }

    private void bindClickHandler(View view, final OnSingleDoubleClickListener handler) {
        if (null != handler) {
            view.setOnClickListener(new View.OnClickListener() {
                // Holds the uptime of the last two clicks, oldest first.
                long[] mHits = new long[2];

                @Override
                public void onClick(View v) {
                    // Shifts the older time out and appends the new one. E.g. clicks at 1000 and
                    // 1300 ms: 1000 >= 1300 - 500 = 800 gives a double click; clicks at 1000 and
                    // 1700: 1000 < 1200 gives a single click.
                    System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                    mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                    if (mHits[0] >= (SystemClock.uptimeMillis() - 500)) {
                        // Resetting after a double click makes a third quick tap count as a single
                        // click instead of another double.
                        mHits = new long[2];
                        handler.onDoubleClick(v);
                    } else {
                        handler.onSingleClick(v);
                    }
                }
            });
        }
    }

    @Override
    public void onSingleClick(View view) {
        EventTracker.getInstance().onEvent(context, "HotTuiOnclicked");
        switchTab(TAB_TOPLIST);
        // switchTab leaves topListFragment set whenever the top-list tab is current, including
        // when the call was skipped because that tab was already shown.
        topListFragment.onTabSelected();
    }

    @Override
    public void onDoubleClick(View view) {
        // A double tap while another tab is shown acts only as a tab switch; the list's own
        // double-tap action runs only when the list is already visible.
        if (currentIndex != TAB_TOPLIST) {
            EventTracker.getInstance().onEvent(context, "HotTuiOnclicked");
            switchTab(TAB_TOPLIST);
        } else {
            if (null != topListFragment) {
                topListFragment.onTabDoubleClick();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The user-center fragment gets first chance to consume back; the activity handles back
        // only if the fragment is absent or returns false.
        if (userCenterFragment == null || !userCenterFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onScrollBy(int offset) {
        // The tab bar and the stream button move by the same offset, each clamped on its own.
        translateTabBar(tabBar, offset);
        translateTabBar(streamTab, offset);
    }

    @Override
    public void showTabBar() {
        streamTab.animate().cancel();
        tabBar.animate().cancel();
        // Cancels any running slide before animating both views back to rest over 200 ms.
        streamTab.animate().translationY(0).setDuration(200).start();
        tabBar.animate().translationY(0).setDuration(200).start();
    }

    @Override
    public void hideTabBar() {
        streamTab.animate().cancel();
        tabBar.animate().cancel();
        // Both views slide by the distance from the stream button's top to the screen height; e.g.
        // screenHeight 1920 and top 1700 give 220 px.
        streamTab.animate().translationY(screenHeight - streamTab.getTop()).setDuration(200).start();
        tabBar.animate().translationY(screenHeight - streamTab.getTop()).setDuration(200).start();
    }

    private void translateTabBar(View view, int offset) {
        // Clamped to 0 through screenHeight minus the stream button's top; e.g. current 200 plus
        // offset 50 with a 220 limit gives 220, and an offset of -300 gives 0.
        float translationY = view.getTranslationY() + offset;
        int maxTranslationY = screenHeight - streamTab.getTop();
        if (translationY > maxTranslationY) {
            translationY = maxTranslationY;
        }
        if (translationY < 0) {
            translationY = 0;
        }
        view.setTranslationY(translationY);
    }

    private void showChangeAvatarDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The change and skip choices are handled by listeners built with this activity.
        builder.setCancelable(true).setMessage(getString(R.string.change_avatar)).setTitle(getString(R.string.tip))
                .setPositiveButton(getString(R.string.go_to_change_avatar), new ChangeAvatarListener(this))
                .setNegativeButton(getString(R.string.not_change_avatar),
                        new SkipChangeAvatarListener(this));
        builder.create().show();
    }

    private void fetchData() {
        // Main data is requested through LoginRequest, and the response comes back to a callback
        // built with this activity.
        new LoginRequest().fetchMainData(new MainDataCallback(this));
    }

    private void onInitComplete() {
    }
}
