/*
 * Runs one live room, either watching a stream (roomType 0) or broadcasting one (roomType 1),
 * using the TLLiveEntity held by TLRoomUtil. A viewer attaches the playback fragment and goes live
 * at once. A host first sees a wait screen driven by waitStatusCode, waitSubCode and pendingStatus
 * until onPrivacyChanged starts the live and asks for the chat server address. Chat server
 * callbacks reach serverListener, which mostly forwards them to the chat panel on pager page 1.
 * MyTimerHandler message 0 ends the room when a keep-alive deadline passes, message 1 polls media
 * statistics every second, and each end path leads to showEndFragment or finish.
 */
package weldabex.com.quokka.module.stream;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.request.transition.Transition;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.loopj.android.http.RequestHandle;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.base.util.AppUtils;
import com.weldabex.common.util.BitmapUtil;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.natives.TLMediaStatisticsEntity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.LoadingDialog;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLBDLocation;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.TLRoleConstant;
import weldabex.com.quokka.common.event.TLChatServerTimerEvent;
import weldabex.com.quokka.common.event.TLLiveBlackEvent;
import weldabex.com.quokka.common.event.chat.TLAVRoomEvent;
import weldabex.com.quokka.common.event.chat.TLUpdateAliveTimeEvent;
import weldabex.com.quokka.common.event.network.TLNetworkEvent;
import weldabex.com.quokka.common.job.av.TLAVCommandJob;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLChatMsg;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.chat.ChatLogin;
import weldabex.com.quokka.common.model.chat.ChatKeepAlive;
import weldabex.com.quokka.common.model.chat.ChatMoneyChange;
import weldabex.com.quokka.common.model.chat.ChatRoomInfo;
import weldabex.com.quokka.common.model.chat.ChatSetManagerResult;
import weldabex.com.quokka.common.model.chat.ChatSettingInfo;
import weldabex.com.quokka.common.paypal.TLPaypalTool;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.StatisticUtils;
import weldabex.com.quokka.common.util.TLDialogUtil;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.chat.DeviceKeyUtil;
import weldabex.com.quokka.common.util.network.http.TLBasicNameValuePair;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.image.SimpleBitmapTarget;
import weldabex.com.quokka.common.util.network.http.upload.GUploader;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.login.LoginHelper;
import weldabex.com.quokka.module.statistic.TLAudienceEnterStatistic;
import weldabex.com.quokka.module.statistic.TLBeautyBadEntity;
import weldabex.com.quokka.module.statistic.TLChatKickTypeEntity;
import weldabex.com.quokka.module.statistic.TLFirstLiveActionEntity;
import weldabex.com.quokka.module.statistic.TLLiveErrorCountEntity;
import weldabex.com.quokka.module.statistic.TLMediaBugEntity;
import weldabex.com.quokka.module.statistic.TLPerformceStatisticEntity;
import weldabex.com.quokka.module.statistic.TLStartLiveStatisticEntity;
import weldabex.com.quokka.module.statistic.TLStatistic;
import weldabex.com.quokka.module.statistic.TLStatisticBaseEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;
import weldabex.com.quokka.module.statistic.TLVideoStateEntity;
import weldabex.com.quokka.module.statistic.TLWatchDetailEntity;
import weldabex.com.quokka.module.stream.chatpanel.IChatLoginListener;
import weldabex.com.quokka.module.stream.chatpanel.TLActiveModel;
import weldabex.com.quokka.module.stream.chatpanel.TLAudienceChatFragment;
import weldabex.com.quokka.module.stream.chatpanel.TLChatPanelFragment;
import weldabex.com.quokka.module.stream.chatpanel.TLEmptyFragment;
import weldabex.com.quokka.module.stream.chatpanel.TLHostChatFragment2;
import weldabex.com.quokka.module.stream.chatpanel.event.TLChatBlackEvent;
import weldabex.com.quokka.module.stream.chatpanel.event.TLChatKickEvent;
import weldabex.com.quokka.module.stream.chatpanel.event.TLUserInfoReportEvent;
import weldabex.com.quokka.module.stream.event.TLBarrageEvent;
import weldabex.com.quokka.module.stream.event.TLBeautyEnableEvent;
import weldabex.com.quokka.module.stream.event.TLDeleteManageEvent;
import weldabex.com.quokka.module.stream.event.TLForbidEvent;
import weldabex.com.quokka.module.stream.event.TLMediaFrameEvent;
import weldabex.com.quokka.module.stream.event.TLMsgEvent;
import weldabex.com.quokka.module.stream.event.TLRoleVersionEvent;
import weldabex.com.quokka.module.stream.event.TLSetManagerEvent;
import weldabex.com.quokka.module.stream.event.TLStreamCallbackEvent;
import weldabex.com.quokka.module.stream.live.TLStreamLiveFragment;
import weldabex.com.quokka.module.stream.show.CameraHelper;
import weldabex.com.quokka.module.stream.show.TLStreamLiveShowFragment2;
import weldabex.com.quokka.module.stream.show.audio.TLAudioMixUtil;
import weldabex.com.quokka.module.stream.show.audio.TLNoAudioEvent;
import weldabex.com.quokka.module.stream.show.event.TLStreamLiveShowBeautyEvent;
import weldabex.com.quokka.module.stream.show.event.TLStreamLiveShowHandleEvent;
import weldabex.com.quokka.module.stream.show.event.TLStreamLiveShowNotifyEvent;
import weldabex.com.quokka.module.stream.util.TLStreamServerHelper;
import weldabex.com.quokka.module.usercenter.PhotoHelper;

/**
 * Activity that hosts one live stream, either as viewer or as host.
 */
public class TLStreamActivity
        extends TLParentActivity
        implements View.OnClickListener,
        OnTLShareTouchEventListener,
        TLWaitFragment.WaitCallback,
        TLChatPanelFragment.Callback,
        TLEmptyFragment.EmptyCallback,
        TLStreamLiveFragment.LiveStateCallback,
        TLStreamLiveShowFragment2.ActionVideoCallback
{
    /**
     * Compared against roomType, which initFromIntent takes from TLRoomUtil.getRoomType; many
     * checks in this class use the bare literals 0 and 1 for the same two roles.
     */
    public static final int MODE_VIEWER = 0;
    public static final int MODE_HOST = 1;

    public static final String roomEntityKey = "RoomEntity";
    public static final String viewModeKey = "ViewMode";
    /**
     * Starting value of keepAliveSeconds. onAnycastInfo replaces it with the setting info's
     * mGiftDelay, and the chat panel receives it as its combo timeout.
     */
    public static final long KEEP_ALIVE_TIMEOUT_SECONDS = 30;
    /**
     * Static role of the room that is open: initFromIntent sets it to roomType and onDestroy puts
     * it back to -1.
     */
    public static int currentMode = -1;

    private static final String TAG = "TLStreamActivity";
    /**
     * Used three ways: as the delay and the period of the keep-alive Timer, and as how long
     * pollMediaStatistics tolerates heavy send loss before a host's live is ended.
     */
    private static final long ONE_MINUTE_MILLIS = 60000;
    /**
     * These three values are only stored in pendingStatus. STATE_PREPARING (2) is the one
     * updateWaitFragmentStatus tests when it decides whether to show wait state 15.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_LIVE = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_CONNECTED = 1;
    private static final int STATE_STOPPED = 2;
    private static final int STATE_FAILED = 3;
    private static final int RECONNECT_INTERVAL_MILLIS = 30000;
    private static final String subtitlesKey = "subtitles";
    Context context = null;
    TLStreamLiveFragment liveFragment = null;
    TLWaitFragment waitFragment = null;
    TLChatPanelFragment chatFragment = null;
    private TLEndFragment endFragment = null;
    private TLStreamLiveShowFragment2 showFragment = null;
    private FrameLayout waitContainer = null;
    private FrameLayout endContainer = null;
    ViewPager viewPager = null;
    LoadingDialog loadingDialog = null;
    private RelativeLayout rootLayout = null;
    ImageView blurBackground;
    private boolean scrollingToLive;
    /**
     * Summed on every media poll, for both roles, whenever the sent amount divided by 1000 is
     * non-zero. totalSendKbs and sendSampleCount below are the host-only pair that feeds
     * reportMediaBug.
     */
    int sendDataCount;
    int sendDataTotalKbs;
    TLLiveEntity liveEntity = null;
    TLVideoPagerAdapter pagerAdapter;
    /**
     * Set from each keep-alive (state 0 makes it true) and cleared by a server message with what
     * 20. notifyHostLeave, called from onDestroy, checks it.
     */
    boolean needsHostLeaveNotify;
    TLStreamServerHelper serverHelper = null;
    TLUserBase currentUser;

    /**
     * Five of these come from the StatisticUtils cache in initFromIntent, while the beauty and
     * live-error entities are created here on demand. Each is reported once, and most are then set
     * to null, so every use checks for null first.
     */
    volatile TLAudienceEnterStatistic audienceStatistic = null;//观众进入统计
    private volatile TLPerformceStatisticEntity performanceStatistic = null;//手机性能统计
    volatile TLStartLiveStatisticEntity startLiveStatistic = null;//主播开播统计
    private volatile TLWatchDetailEntity watchDetail = null;//进入直播间观看明细统计
    private volatile TLBeautyBadEntity beautyBadEntity = null;//美颜使用统计
    private volatile TLLiveErrorCountEntity liveErrorEntity = null;//直播间加载失败总统计
    private volatile TLVideoStateEntity videoStateEntity = null;//主播直播流程上报
    /**
     * 0 for a viewer, 1 for a host. It is fixed in initFromIntent and drives nearly every branch
     * below.
     */
    int roomType = 0;
    /**
     * Versions of the two message lists. They start at -1, then initFromIntent reloads them from
     * TLCommonVariables with a default of -2. onKeepAlive compares them with the server's versions
     * to decide when requestRoomInfo must run.
     */
    int msgVersionData = -1;
    int msgVersionDelay = -1;
    /**
     * Only the first TLStreamLiveShowNotifyEvent sets pendingStatus; any later events only record
     * the camera time.
     */
    private boolean firstNotify = true;
    /**
     * True from enterLiveState until showEndFragment, a viewer's exit paths or onDestroy. Many
     * callbacks act only while it is true, and media polling stops on the first tick after it
     * turns false.
     */
    boolean isLive = false;
    public boolean keepSessionAlive = true;

    /**
     * True while the host is on the wait screen. When timer message 0 fires in that state, the
     * activity finishes at once instead of showing the end screen.
     */
    boolean inWaitState = false;
    /**
     * Stays -1 until setupHostWaitState sets STATE_IDLE. The first camera notify then sets it to 2
     * or 1, and it is the last input of updateWaitFragmentStatus.
     */
    private int pendingStatus = -1;
    /**
     * The state pair that updateWaitFragmentStatus turns into a wait-screen state. A status other
     * than 8 is shown as it is; with status 8, the sub code decides.
     */
    int waitStatusCode = -1;
    int waitSubCode = -1;
    /**
     * Handle of the live-start update posted in onPrivacyChanged. The reply clears it, and
     * onDestroy cancels it if it is still pending.
     */
    RequestHandle requestHandle = null;
    ChatLogin chatLogin;
    IChatLoginListener chatLoginListener = null;
    /**
     * Taken from the "dcserver" extra, with null turned into "", and passed to every
     * connectToServer3 call.
     */
    private String dcServer = "";
    boolean muted = false;
    private boolean beautyEnabled = true;
    long keepAliveSeconds = KEEP_ALIVE_TIMEOUT_SECONDS;
    /**
     * The shared request manager. onDestroy calls cancelAll on it, while notifyHostLeave and
     * requestRoomInfo each use their own new instance.
     */
    TLQuokkaHttpRequestManager httpManager = new TLQuokkaHttpRequestManager();
    int maxRetries = 5;
    private ArrayList<String> cachedNames = new ArrayList<>();
    String liveToken;
    /**
     * Fixed when the activity object is built. It is passed to TLAVCommandJob.init and to every
     * connect and disconnect of the server helper.
     */
    private long enterTimeMillis = System.currentTimeMillis();
    /**
     * The pager's pages: enterLiveState appends the empty page (index 0) and then the chat panel
     * (index 1).
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Handles the live-start update that carries the chat server address. A reply is acted on only
     * when it has "rst"; a null reply or one without "rst" changes nothing. rst 1 copies "msgver"
     * and "msgserver" into liveEntity and shared variables, and then connects. Any other rst marks
     * the wait screen failed with 14/12. Every answer first clears the request and the loading
     * dialog, starts the host's location (a new helper each time) when the live runs with
     * location on, and scrolls to the live page.
     */
    private TLHttpResponseHandler liveResponseHandler = new ReplyHandler() {
        @Override
        public void handleResult(@NonNull String functionName, int resultCode, JSONObject jsonObject) {
            // The clearing below runs only for the live-start update path, before
            // super.handleResult decides between onFailure and handleSuccessJsonMessage, so the
            // dialog closes on every kind of reply.
            if (functionName.equals("/mapi/video/update.html")) {
                requestHandle = null;
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                if (liveRunning) {
                    locationHelper = new TLBDLocation();
                    locationHelper.init(context.getApplicationContext());
                    locationHelper.setCallbackListener(new MyLocationListener());
                    locationHelper.setRequestCity(true);
                    locationHelper.start2();
                }
                scrollToLivePage();
            }
            // ReplyHandler.handleResult sends a null body to onFailure and otherwise passes only
            // the "retData" object on, which can itself be null.
            super.handleResult(functionName, resultCode, jsonObject);
        }

        @Override
        protected void handleSuccessJsonMessage(JSONObject response) {
            // A reply can arrive after the user has left, and then nothing further is touched.
            if (isFinishing()) {
                return;
            }
            if (response == null || !response.has("rst")) {
                return;
            }
            if (response.optInt("rst") == 1) {
                JSONObject msgver = response.optJSONObject("msgver");
                if (msgver != null) {
                    if (msgver.has("data")) {
                        msgVersionData = msgver.optInt("data");
                        TLCommonVariables.getInstance().putInt("msg_ver_data", msgVersionData);
                    }
                    if (msgver.has("delay")) {
                        msgVersionDelay = msgver.optInt("delay");
                        TLCommonVariables.getInstance().putInt("msg_ver_delay", msgVersionDelay);
                    }
                }
                JSONObject msgServer = response.optJSONObject("msgserver");
                if (msgServer != null) {
                    if (msgServer.has("server")) {
                        String server = msgServer.optString("server");
                        // An empty server address stops the handler here: no channel, port or
                        // connect step follows, and the wait screen keeps its current state.
                        if (TextUtils.isEmpty(server)) {
                            //如果获取不到ip 就是 dns 解析失败
                            TLLogger.debug(TAG, " responseListener :  ip error");
                            return;
                        }
                        liveEntity.liveRoomIp = server;
                    }
                    if (msgServer.has("channelId")) {
                        liveEntity.liveRoomId = msgServer.optLong("channelId");
                    }
                    if (msgServer.has("sid")) {
                        liveEntity.liveRoomServerId = msgServer.optString("sid");
                        TLCommonVariables.getInstance().putString("key_server_id", liveEntity.liveRoomServerId);
                    }
                    if (msgServer.has("tsid")) {
                        liveEntity.liveRoomType = msgServer.optString("tsid");
                        TLCommonVariables.getInstance().putString("key_room_type", liveEntity.liveRoomType);
                    }
                    if (msgServer.has("port")) {
                        liveEntity.liveRoomPort = msgServer.optInt("port");
                    }
                    // The updated entity is stored back into TLRoomUtil before connecting, so
                    // later readers see the new address.
                    TLRoomUtil.setLiveEntity(liveEntity);
                    // The 8/13 pair marks the address as obtained. Once the camera has reported
                    // the preparing state, updateWaitFragmentStatus turns this pair into wait
                    // state 15.
                    waitStatusCode = 8;
                    waitSubCode = 13;
                    // Drops any pending keep-alive deadline (message 0) before reconnecting, so
                    // the connect is not cut short by an old timeout.
                    timerHandler.removeMessages(0);
                    // Connects only inside the "msgserver" branch; a reply with rst 1 but no
                    // "msgserver" object stores the versions and does not connect.
                    connectToServer(true, isLive);
                    if (waitFragment != null && waitFragment.isAdded()) {
                        waitFragment.setPrepareState(13);
                    }
                }
            } else if (waitFragment != null && waitFragment.isAdded()) {
                waitFragment.setPrepareState(14);
                waitStatusCode = 14;
                waitSubCode = 12;
            }
        }

        @Override
        public void onFailure(int code, Throwable e) {
            TLLogger.debug(TAG, " responseListener : onfailure");
            if (isFinishing()) {
                return;
            }
            if (waitFragment != null && waitFragment.isAdded()) {
                waitFragment.setPrepareState(14);
                waitStatusCode = 14;
                waitSubCode = 12;
            }
        }
    };

    boolean reconnecting = false;
    private ImageView returnButton;
    /**
     * Created on the first poll and then refilled in place by AVNetworkStatictisSync on every
     * tick.
     */
    public TLMediaStatisticsEntity mediaStats;
    /**
     * Filled from ChatMoneyChange.totalRecv and charmValue in onTotalRecv and read through the
     * public getters; volatile because a callback writes them while other code reads them.
     */
    volatile long mediaDelayMillis;
    volatile long lastRecvBytes;
    private long startedAtMillis;
    /**
     * Time of the last poll whose send loss was 30 or less. The first poll also sets it, so the
     * one-minute loss limit counts from a known point.
     */
    private long lastGoodNetworkMillis;
    /**
     * Held weakly, so the loaded cover does not keep the bitmap alive on its own.
     */
    private WeakReference<Bitmap> coverBitmapRef;
    /**
     * Mirrors onResume/onPause. The host's per-second quality report uses it to send 2 while the
     * activity is in the background.
     */
    private boolean resumed;
    TLBDLocation locationHelper;
    /**
     * Set by onPrivacyChanged. It decides whether the host's location is started and whether
     * location updates are written into the live entity while live.
     */
    boolean liveRunning;
    MyTimerHandler timerHandler;
    /**
     * Guarded by timerLock in stopKeepAliveTimer. startKeepAliveTimer always stops the old pair
     * first, so at most one schedule runs.
     */
    private Timer keepAliveTimer;
    private TimerTask keepAliveTask;
    private boolean firstResume = true;
    private ShareUtils.ShareModel shareModel;
    /**
     * Pinch state: the start distance is reset on each ACTION_DOWN, and the last distance filters
     * out small changes.
     */
    private double pinchStartDistance;//双指放大记录的开始距离
    private double lastPinchDistance;//双指放大记录的上一次距离
    /**
     * Host-only send totals, counted only while the chat panel is attached; reportMediaBug divides
     * one by the other to get an average.
     */
    private long totalSendKbs;
    private long sendSampleCount;
    /**
     * Replaced on every chat login, and the old timer is cancelled first, so reconnects do not
     * stack heartbeats.
     */
    TLHeartTimer heartTimer;
    int frameCount;
    int remoteFrameCount;
    AlertDialog dialog;
    /**
     * 0 on the host wait screen, 1 once live, 5 after showEndFragment. checkNetwork skips
     * reconnecting at 5.
     */
    private int stage;
    private int lastStage;
    /**
     * pageCount and liveToken are copied from the chat login (mActiveType and mActiveIdentify) and
     * handed to the chat panel with the rank.
     */
    int pageCount;
    /**
     * 0 means no keep-alive has been seen yet, which disables the two-minute check in the
     * TLChatServerTimerEvent handler. Logins, keep-alives, status 5 and TLUpdateAliveTimeEvent
     * refresh it.
     */
    long lastKeepAliveMillis = 0;
    boolean bitrateAlerted = false;
    boolean liveEnded = false;

    /**
     * Posts TLRoleVersionEvent only when the role directory holds two files or fewer; with three
     * or more, nothing is posted.
     */
    private void sendRoleVersionEvent() {
        if (TLFileUtils.getFileCount(TLRoleConstant.rootPath) > 2) {
            return;
        }
        EventBus.getDefault().post(new TLRoleVersionEvent());
    }

    /**
     * Uploads a first-view action at most once: it needs "first_login" to be 1 and "first_live"
     * not yet 1, and sets "first_live" to 1 after writing. When no device key is stored, one is
     * made from the current time and saved, so later calls reuse it.
     */
    private void reportFirstLiveAction() {
        if (TLCommonVariables.getInstance().getInt("first_login", 0) != 1) {
            return;
        }

        if (TLCommonVariables.getInstance().getInt("first_live", 0) == 1) {
            return;
        }

        TLFirstLiveActionEntity firstLiveActionEntity = new TLFirstLiveActionEntity(TLStatisticEnum.Action.NEW_FIRST_VIEWER.getValue());
        String clientKey = DeviceKeyUtil.getDeviceKey();
        if (TextUtils.isEmpty(clientKey)) {
            long time = System.currentTimeMillis();
            clientKey = TLChatServerBinder.UniqueIdentifierNumeric(time);
            DeviceKeyUtil.saveDeviceKey(clientKey, time);
        }
        firstLiveActionEntity.setMac(clientKey);
        firstLiveActionEntity.setChannel(AppUtils.getChannel(QuokkaApp.getInstance()));
        firstLiveActionEntity.setVId(liveEntity.liveId);
        firstLiveActionEntity.setRole(String.valueOf(roomType));
        TLStatistic.getInstance().writeAndUpload(firstLiveActionEntity.toJson());

        TLCommonVariables.getInstance().putInt("first_live", 1);
    }

    /**
     * TLAVCommandJob.init runs before anything else with the creation time. An incomplete login
     * finishes every open activity and starts the forced login before EventBus registration.
     * Missing extras or a missing live entity finish the activity with TLConst.defaultEnabled set
     * true. The rest runs in a fixed order: bindViews first, because loadLiveThumbnail touches
     * blurBackground; initFromIntent next, because it builds the viewer's liveFragment that
     * initRoomState then adds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TLAVCommandJob.init(enterTimeMillis);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(0xFF000000);
        }

        setContentView(R.layout.stream_layout);

        if (LoginHelper.isLoginIncomplete()) {
            for (Activity activity : QuokkaApp.getInstance().getActivities()) {
                activity.finish();
            }
            LoginHelper.startForceLogin(this);
            return;
        }

        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        EventBus.getDefault().register(this);
        Bundle arguments = getIntent().getExtras();
        if (arguments == null) {
            TLConst.defaultEnabled = true;
            finish();
            return ;
        }
        liveEntity = TLRoomUtil.getLiveEntity();
        if (liveEntity == null) {
            TLConst.defaultEnabled = true;
            finish();
            return;
        }
        // Created before initFromIntent and initRoomState because connectToServer, enterLiveState
        // and postInitialPageSwitch all post to it.
        timerHandler = new MyTimerHandler(this);
        sendRoleVersionEvent();
        bindViews();
        initFromIntent(arguments);
        initRoomState();
        reportFirstLiveAction();
    }

    @Override
    protected void onStart() {
        super.onStart();
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);
    }

    /**
     * A live host's camera is resumed through the show fragment with handle event (1, true), and
     * the keep-alive Timer stopped by onPause is started again. The beauty statistic is created
     * once and kept.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (isLive)
            rootLayout.setKeepScreenOn(true);
        if (beautyBadEntity == null) {
            beautyBadEntity = new TLBeautyBadEntity(TLStatisticEnum.Performance.BEAUTY_BAD.getValue());
        }
        if (isLive && 1 == roomType) {
            if (showFragment != null) {
                showFragment.onStreamHandleEvent(new TLStreamLiveShowHandleEvent(1, true));
            }
        }
        if (isLive && roomType == 1) {
            startKeepAliveTimer();
        }
        firstResume = false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareUtils.getInstance().onAuthActivityResult2(this, requestCode, resultCode, data);
        // Only logs the result after the share helper and TLPaypalTool have been given the
        // activity result.
        Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + (resultCode));
        TLPaypalTool.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A live host's show fragment receives handle event (0, false) when paused.
        // TLConst.defaultEnabled becomes true only when the room is not live.
        if (isLive && 1 == roomType) {
            if (showFragment != null) {
                showFragment.onStreamHandleEvent(new TLStreamLiveShowHandleEvent(0, false));
            }
        }
        resumed = false;
        TLConst.defaultEnabled = !isLive;
        stopKeepAliveTimer();
    }


    // 权限申请回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so the host's show fragment can act on the permission results it asked for; a
        // viewer has no show fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (showFragment != null) {
            showFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }


    @Override
    protected void onDestroy() {
        // Teardown order matters: notifyHostLeave sends its request through its own request
        // manager, so the httpManager.cancelAll that follows does not include it. disconnectServer
        // runs while serverHelper still exists, and only afterwards is the helper stopped and
        // nulled.
        TLAudioMixUtil.pendingPcm.clear();//释放音效资源
        if (null != heartTimer) {
            heartTimer.cancel();
            heartTimer = null;
        }
        notifyHostLeave();
        if (waitFragment != null) {
            waitFragment.releaseLiveEntity();
        }
        httpManager.cancelAll();
        currentMode = -1;
        initSucceeded = false;

        // Unregistering from EventBus before the server teardown keeps events from reaching
        // fragments and helpers that are being released.
        EventBus.getDefault().unregister(this);
        cancelHeartbeatMessage();
        stopMediaPolling();
        Log.d("MediaLog", "onDestroy() called");
        disconnectServer();
        stopKeepAliveTimer();
        inWaitState = false;

        if (serverHelper != null) {
            serverHelper.stopEventManager();
            serverHelper = null;
        }
        if (requestHandle != null)
            requestHandle.cancel(true);

        // Passing null removes every pending message and posted runnable, including the keep-alive
        // deadline, media polling and the delayed page switch.
        if (timerHandler != null)
            timerHandler.removeCallbacksAndMessages(null);

        isLive = false;

        if (locationHelper != null)
            locationHelper.release();

        ShareUtils.getInstance().clearListener();
        if (chatFragment != null) {
            chatFragment = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The return button asks a host to confirm ending the live; a viewer releases the player,
        // records a self stop and leaves at once.
        if (view.getId() == R.id.btn_return) {
            if (roomType == 1) {
                confirmFinishLive();
            } else {
                if (liveFragment != null) {
                    liveFragment.release();
                }
                recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_SELF.getValue());
                isLive = false;
                TLConst.defaultEnabled = true;
                finish();
            }
        }
    }

    /**
     * Called when a host's AV login fails with a room error. It blocks the screen with a dialog
     * that the user cannot cancel until the update answers. Only an answer whose rst exists and is
     * not 1, or a failure, marks the wait screen 14/12; rst 1 or no rst changes nothing else.
     */
    private void requestStartLive() {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        httpManager.updateVideo(liveEntity.liveId, liveEntity.longitude, liveEntity.latitude, liveEntity.liveAdress, liveEntity.liveTitle, 2, "", new ReplyHandler() {
            @Override
            protected void handleSuccessJsonMessage(JSONObject response) {
                // The dialog is dismissed before the isFinishing check, so it closes even when the
                // activity is leaving.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (isFinishing()) {
                    return;
                }
                if (response != null && response.has("rst") && response.optInt("rst") != 1) {
                    if (waitFragment != null && waitFragment.isAdded()) {
                        waitFragment.setPrepareState(14);
                        waitStatusCode = 14;
                        waitSubCode = 12;
                    }
                }
            }

            @Override
            public void onFailure(int code, Throwable e) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (isFinishing()) {
                    return;
                }
                if (waitFragment != null && waitFragment.isAdded()) {
                    waitFragment.setPrepareState(14);
                    waitStatusCode = 14;
                    waitSubCode = 12;
                }
            }
        });

    }


    /**
     * A live host must confirm ending the live. Otherwise an open gift panel swallows the back
     * press, and anything else releases the player, records a self stop and finishes.
     */
    @Override
    public void onBackPressed() {
        if (roomType == MODE_HOST && isLive) {
            confirmFinishLive();
        } else {
            if (chatFragment != null && chatFragment.isGiftPanelShown())
                return;
            if (liveFragment != null) {
                liveFragment.release();
            }
            recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_SELF.getValue());
            TLConst.defaultEnabled = true;
            isLive = false;
            finish();
        }
    }



    /**
     * Builds the server helper and starts its event manager before the role is set, then branches
     * by role. A viewer gets a new playback fragment, and a host restores the room address saved
     * by an earlier live and connects without joining chat, which leaves the wait screen at 3/12.
     * The message versions are reloaded last with a default of -2, so the first keep-alive that
     * carries any non-zero version triggers a list request.
     */
    private void initFromIntent(Bundle extras) {
        startedAtMillis = System.currentTimeMillis();
        currentUser = TLUserManager.getUserInfo();
        // context is set here and used later by dialogs, toasts, the loading dialog and the server
        // helper, so nothing that uses it may run before this line.
        context = this;
        serverHelper = new TLStreamServerHelper(context);
        serverHelper.setResponseListener(serverListener);
        serverHelper.startEventManager();
        roomType = TLRoomUtil.getRoomType();
        currentMode = roomType;
        dcServer = extras.getString("dcserver");
        if (dcServer == null)
            dcServer = "";
        loadLiveThumbnail();
        hasRedPacket = TLGetRedUtil.isShared(liveEntity.liveId);
        serverHelper.setLiveEntity(liveEntity);
        serverHelper.setRole(roomType);


        String key = extras.getString("statistic_type");
        // The cache maps simple class names to entities; each one present fills the matching
        // field, and missing ones stay null.
        HashMap<String, TLStatisticBaseEntity> data = StatisticUtils.getInstance().takeCache(key);
        if (data != null) {
            if (data.containsKey(TLPerformceStatisticEntity.class.getSimpleName()))
                this.performanceStatistic = (TLPerformceStatisticEntity) data.get(TLPerformceStatisticEntity.class.getSimpleName());
            if (data.containsKey(TLAudienceEnterStatistic.class.getSimpleName()))
                this.audienceStatistic = (TLAudienceEnterStatistic) data.get(TLAudienceEnterStatistic.class.getSimpleName());
            if (data.containsKey(TLStartLiveStatisticEntity.class.getSimpleName()))
                this.startLiveStatistic = (TLStartLiveStatisticEntity) data.get(TLStartLiveStatisticEntity.class.getSimpleName());
            if (data.containsKey(TLWatchDetailEntity.class.getSimpleName()))
                this.watchDetail = (TLWatchDetailEntity) data.get(TLWatchDetailEntity.class.getSimpleName());
            if (data.containsKey(TLVideoStateEntity.class.getSimpleName())) {
                this.videoStateEntity = (TLVideoStateEntity) data.get(TLVideoStateEntity.class.getSimpleName());
                // The video state entity is also stored in TLCommonVariables, and every later
                // change to it is written back there.
                TLCommonVariables.getInstance().putObject("video_entity", videoStateEntity);
            }
        }

        switch (roomType) {
            case MODE_VIEWER:
                if (liveFragment == null) {
                    liveFragment = new TLStreamLiveFragment();
                    liveFragment.setCallback(this);
                    liveFragment.registerEventBus();
                    liveFragment.notifyTimeout();
                    liveFragment.setStreamId(liveEntity.liveId);
                }
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                break;
            case MODE_HOST:
                // All five address parts come from TLCommonVariables with 0 or "" as defaults, so
                // a first live on a device starts with an empty address.
                liveEntity.liveRoomPort = TLCommonVariables.getInstance().getInt(
                        "key_room_port", 0);
                liveEntity.liveRoomId = TLCommonVariables.getInstance().getLong(
                        "key_room_id", 0L);
                liveEntity.liveRoomServerId = TLCommonVariables.getInstance().getString(
                        "key_server_id", "");
                liveEntity.liveRoomType = TLCommonVariables.getInstance().getString(
                        "key_room_type", "");
                liveEntity.liveRoomIp = TLCommonVariables.getInstance().getString(
                        "key_room_ip", "");

                TLRoomUtil.setLiveEntity(liveEntity);
                connectToServer(false, isLive);

                waitStatusCode = 3;
                waitSubCode = 12;
                break;
            default:
                break;
        }
        msgVersionData = TLCommonVariables.getInstance().getInt("msg_ver_data", -2);
        msgVersionDelay = TLCommonVariables.getInstance().getInt("msg_ver_delay", -2);
    }


    /**
     * The return button stays invisible until enterLiveState shows it.
     */
    private void bindViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        waitContainer = (FrameLayout) findViewById(R.id.fl_container_wait);
        endContainer = (FrameLayout) findViewById(R.id.fl_container_end);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setOnPageChangeListener(new MyPageListener());
        returnButton = (ImageView) findViewById(R.id.btn_return);
        returnButton.setOnClickListener(this);
        returnButton.setVisibility(View.INVISIBLE);
        blurBackground = (ImageView) findViewById(R.id.iv_bg_blur);
    }

    /**
     * Only viewers load the cover. The blur background is hidden, and the loaded bitmap is kept
     * only through a weak reference.
     */
    private void loadLiveThumbnail() {
        if (roomType == MODE_VIEWER) {
            blurBackground.setVisibility(View.GONE);
            TLImageShowUtil.loadBitmap(liveEntity.liveThumbnail, new SimpleBitmapTarget() {
                @Override
                public void onResourceReady(@NonNull Bitmap loadedImage, @Nullable Transition<? super Bitmap> transition) {
                    coverBitmapRef = new WeakReference<>(loadedImage);
                }
            });

        }
    }


    /**
     * A viewer proceeds only when the entity's liveStatus is 0; any other value records a self
     * stop and finishes. A host goes to the wait screen.
     */
    private void initRoomState() {
        switch (roomType) {
            case MODE_VIEWER:
                if (liveEntity.liveStatus == 0) {
                    if(watchDetail != null){
                        watchDetail.pageCreateStartTime = DateUtils.getCurrentMillis(true);
                    }
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fl_container_live, liveFragment)
                            .commit();
                    enterLiveState();
                } else {
                    recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_SELF.getValue());
                    TLConst.defaultEnabled = true;
                    finish();
                }

                break;
            case MODE_HOST:
                setupHostWaitState();
                break;
            default:
                break;
        }
    }


    /**
     * Puts the wait fragment in its own container and the camera show fragment in the live
     * container behind it, both committed right away, and resets stage and pendingStatus for a new
     * start.
     */
    private void setupHostWaitState() {
        returnButton.setVisibility(View.INVISIBLE);
        inWaitState = true;
        stage = 0;
        waitContainer.setVisibility(View.VISIBLE);
        endContainer.setVisibility(View.GONE);

        waitFragment = new TLWaitFragment();
        waitFragment.setCallback(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container_wait, waitFragment).commit();

        showFragment = new TLStreamLiveShowFragment2();
        showFragment.setLiveEntity(liveEntity);
        showFragment.setActionVideoCallback(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container_live, showFragment).commit();

        pendingStatus = STATE_IDLE;
    }

    boolean initSucceeded = false;

    /**
     * Page 0 is the empty page. Selecting it hides the keyboard and counts a role-specific
     * analytics event.
     */
    private class MyPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                InputMethodManager imm = (InputMethodManager) endContainer.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(endContainer.getWindowToken(), 0);
                switch (roomType) {
                    case 0:
                        MobAgentTools.getInstance().sendEvent(context, "VisitorViewLiveUserListCount");
                        break;
                    case 1:
                        MobAgentTools.getInstance().sendEvent(context, "HostViewLiveUserListCount");
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }

    /**
     * The wait fragment's callback is cleared before it is removed, so late callbacks from it no
     * longer reach this activity; commitAllowingStateLoss allows the removal even after state was
     * saved. The pager gets the empty page and the chat panel chosen by role and opens on page 1.
     * isLive turns true only after the pager exists, and the delayed page switch runs last.
     */
    private void enterLiveState() {
        stampVideoTimes();
        returnButton.setVisibility(View.VISIBLE);
        startMediaPolling();
        if (roomType == 1) {
            startKeepAliveTimer();
        }
        if (waitFragment != null && waitFragment.isAdded()) {
            waitFragment.setCallback(null);
            getSupportFragmentManager().beginTransaction().remove(waitFragment)
                    .commitAllowingStateLoss();
        }
        rootLayout.setKeepScreenOn(true);
        inWaitState = false;
        if (liveFragment != null) {
            liveFragment.setStarted(true);
        }
        stage = 1;

        //直播间标题
        if (roomType == 1)
            TLCommonVariables.getInstance().putString("key_roomtitle", liveEntity.liveTitle);

        waitContainer.setVisibility(View.GONE);
        endContainer.setVisibility(View.GONE);
        if (roomType == 1) {
            chatFragment = new TLHostChatFragment2();
        } else if (roomType == 0) {
            chatFragment = new TLAudienceChatFragment();
        }

        TLEmptyFragment e = new TLEmptyFragment();
        fragments.add(e);
        fragments.add(chatFragment);
        pagerAdapter = new TLVideoPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1);
        isLive = true;
        if (showFragment != null) {
            showFragment.setActionVideoActive(true);
            showFragment.initData();
        }
        postInitialPageSwitch();
    }


    /**
     * The teardown of polling, keep-alive, server connection and the chat panel runs on every
     * call, but the end screen, player release, host camera shutdown, the isLive change and
     * reportMediaBug run only on the first call, because endFragment is set at the end of that
     * block. EventBus caches are cleared first, and the method stops if the activity is already
     * destroyed.
     */
    final void showEndFragment() {

        EventBus.clearCaches();
        if (isDestroyed()) return;

        returnButton.setVisibility(View.INVISIBLE);
        stopMediaPolling();
        cancelHeartbeatMessage();
        stopKeepAliveTimer();
        ((TLStreamActivity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        disconnectServer();
        if (chatFragment != null) {
            chatFragment.stopRefreshTimer();
            chatFragment.dismissPopups();
            chatFragment.setLiveStatus(false);
            getSupportFragmentManager().beginTransaction().remove(chatFragment).commitAllowingStateLoss();
        }

        stage = 5;


        if (endFragment == null) {
            if (liveFragment != null) {
                liveFragment.finishPlaying();
                liveFragment.release();
            }
            rootLayout.setKeepScreenOn(false);

            if (roomType == 1) {
                // The show fragment receives handle events (0, false) and (2, false) in that order
                // and stops its handler callbacks before the shared camera is released. The stored
                // room title is then cleared so it does not carry over to another live.
                if (showFragment != null) {
                    showFragment.onStreamHandleEvent(new TLStreamLiveShowHandleEvent(0, false));

                    showFragment.onStreamHandleEvent(new TLStreamLiveShowHandleEvent(2, false));

                    showFragment.stopHandlerCallbacks();
                }
                CameraHelper.getInstance().release();

                TLCommonVariables.getInstance().putString("key_roomtitle", null);
            }
            isLive = false;

            if (showFragment != null)
                showFragment.setActionVideoActive(false);
            keepSessionAlive = false;
            waitContainer.setVisibility(View.GONE);
            endContainer.setVisibility(View.VISIBLE);

            endFragment = new TLEndFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container_end,
                    endFragment, "end").commitAllowingStateLoss();
            reportMediaBug();
        }
    }

    /**
     * The render-start work is posted to the UI thread, because this callback can come from the
     * player's thread.
     */
    @Override
    public void onPlayStarted() {
        TLLogger.debug(TAG, "initSuc ");
        initSucceeded = true;
        runOnUiThread(new RenderStartTask(this));

    }

    /**
     * The audio flag reaches the server helper only while live; before that the call is only
     * logged.
     */
    @Override
    public void setVideoActive(boolean active) {
        if (isLive && serverHelper != null) {
            serverHelper.setAudioEnabled(active);
        } else {
            TLLogger.log(TAG, "actionVideo but mTLStreamServerHelper is null", Log.ERROR);
        }
    }

    @Override
    public void onReturnClicked() {

        if (roomType == 1) {
            confirmFinishLive();
        } else {
            recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_SELF.getValue());
            TLConst.defaultEnabled = true;
            finish();
        }
    }

    /**
     * Switches the viewer to another room in place. Timers and the connection are torn down, the
     * server helper is replaced by a new one wired to the same listener and the new entity, the
     * player is released and recreated, and a forced connect follows. Unlike showEndFragment, the
     * chat panel stays attached and only its timers and popups are stopped.
     */
    public void onLiveEntityChanged(TLLiveEntity entity) {
        liveEntity = entity;
        EventBus.clearCaches();
        if (isDestroyed()) return;

        stopMediaPolling();
        cancelHeartbeatMessage();
        stopKeepAliveTimer();
        ((TLStreamActivity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        disconnectServer();
        if (chatFragment != null) {
            chatFragment.stopRefreshTimer();
            chatFragment.dismissPopups();
        }

        serverHelper.stopEventManager();
        serverHelper = new TLStreamServerHelper(context);
        serverHelper.setResponseListener(serverListener);
        serverHelper.startEventManager();
        serverHelper.setLiveEntity(liveEntity);
        serverHelper.setRole(roomType);

        liveFragment.release();
        liveFragment.recreatePlayer();
        connectToServer(false, true);

    }

    /**
     * While live, the retry joins chat and forces the connect; before the live, it is a plain
     * connect. The wait screen returns to state 3 with the 3/12 pair.
     */
    @Override
    public void onRetryLoad() {
        if (isLive)
            connectToServer(true, true);
        else
            connectToServer(false, false);
        if (waitFragment != null && waitFragment.isAdded()) {
            waitFragment.setPrepareState(3);
            waitStatusCode = 3;
            waitSubCode = 12;
        }


    }

    @Override
    public void onClose() {
        // The wait screen finishes the activity itself; closing it is a stop by the user.
        recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_SELF.getValue());
        TLConst.defaultEnabled = true;
    }

    /**
     * The wait screen is hidden while the beauty panel is open and shown again when the panel is
     * cancelled.
     */
    @Override
    public void onBeautyCancel() {
        if (waitFragment != null) {
            getSupportFragmentManager().beginTransaction().show(waitFragment).commit();
        }
    }

    @Override
    public void onBeautyOpen() {
        if (waitFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(waitFragment).commit();
        }
    }



    private boolean isLiveOwner() {
        return roomType == MODE_VIEWER && currentUser.equals(liveEntity.getLiveUser());
    }


    /**
     * Starts the host's live. The vid is the part of liveId after the first underscore, read as an
     * int: for "x_123" it is 123, and with no underscore indexOf gives -1, so the whole id is
     * parsed. Publishing sends type "3", otherwise "". Without a running location, the coordinates
     * and address are cleared. enterLiveState runs before the mic is enabled and before the update
     * request whose reply carries the chat server address.
     */
    @Override
    public void onPrivacyChanged(boolean liveRunning, boolean publish) {
        TLLogger.debug(TAG, "updateRoomStatus mEntity.liveId" + liveEntity.liveId);
        int roomId_ = liveEntity.liveId.indexOf("_");
        TLChatServerBinder.setVid(Integer.valueOf(liveEntity.liveId.substring(roomId_ + 1)));
        if (showFragment != null) {
            showFragment.onStreamHandleEvent(new TLStreamLiveShowHandleEvent(0, true));
        }

        String type = "";
        if (publish) {
            type = "3";
        } else {
            type = "";
        }
        this.liveRunning = liveRunning;
        //没有刷新定位
        if (!liveRunning) {
            liveEntity.longitude = 0;
            liveEntity.latitude = 0;
            liveEntity.liveAdress = null;

        }
        enterLiveState();
        serverHelper.setMicEnabled(true, TLStreamServerHelper.defaultMicIndex);
        requestHandle = httpManager.updateVideo(liveEntity.liveId, liveEntity.longitude, liveEntity.latitude, liveEntity.liveAdress, liveEntity.liveTitle, 1, type, liveResponseHandler);

    }

    @Override
    public void onLiveTitle(String liveTitle) {
        liveEntity.liveTitle = liveTitle;
    }

    /**
     * The share waits two seconds on a Handler bound to the calling thread's looper.
     */
    @Override
    public void onStartLive(final String imagePath, final int type) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shareLive(imagePath, type);
            }
        }, 2000);
    }

    /**
     * Type 0 shares nothing. Types 1 and 2 need isWechatInstalled, and types 3 and 4 need
     * isQQInstalled; a missing app shows a message and stops. Types 1 to 5 each send one analytics
     * event and share the built model to one target, and any other type builds the model but
     * shares nowhere.
     */
    private void shareLive(String imagePath, int type) {
        if (type == 0) return;
        if (2 == type || 1 == type) {
            if (!ShareUtils.getInstance().isWechatInstalled(this)) {
                T.showMessage(this, getString(R.string.you_didnot_installed_wechat));
                return;
            }
        }

        if (3 == type || 4 == type) {
            if (!ShareUtils.getInstance().isQQInstalled(this)) {
                T.showMessage(this, getString(R.string.you_didnot_installed_qq));
                return;
            }
        }
        String avatar = liveEntity.getLiveUser().getAvatarUrl();
        shareModel = ShareUtils.getInstance().buildShareModel(imagePath,
                avatar, liveEntity.liveId, liveEntity.getLiveUser().toDisplayName(),
                liveEntity.liveTitle, type, true, 8);

        switch (type) {
            case 1:
                MobAgentTools.getInstance().sendEventWithParam(this, "shareEvent", "回放", Wechat.NAME);

                ShareUtils.getInstance().shareToWechat(this, shareModel, shareListener);
                break;
            case 2:
                MobAgentTools.getInstance().sendEventWithParam(this, "shareEvent", "回放", WechatMoments.NAME);
                ShareUtils.getInstance().shareToWechatMoments(this, shareModel, shareListener);

                break;
            case 3:
                MobAgentTools.getInstance().sendEventWithParam(this, "shareEvent", "回放", QQ.NAME);
                ShareUtils.getInstance().shareToQQ(this, shareModel, shareListener);
                break;
            case 4:
                MobAgentTools.getInstance().sendEventWithParam(this, "shareEvent", "回放", QZone.NAME);
                ShareUtils.getInstance().shareToQZone(this, shareModel, shareListener);
                break;
            case 5:
                MobAgentTools.getInstance().sendEventWithParam(this, "shareEvent", "回放", SinaWeibo.NAME);
                ShareUtils.getInstance().shareToSinaWeibo(this, shareModel, shareListener);
                break;
            default:
                break;
        }
    }

    private ShareUtils.ShareListener shareListener = new StreamShareListener(this);


    /**
     * Makes the "beauty unavailable" tip appear only once per activity, while event.message is
     * shown on every disable.
     */
    private boolean beautyTipShown = true;

    /**
     * The camera init time is recorded on every notify, but only the first one sets pendingStatus:
     * event state 0 gives 2 (preparing), anything else gives 1. The wait screen is then
     * recomputed.
     */
    @Subscribe
    public void onEvent(TLStreamLiveShowNotifyEvent event) {
        if (startLiveStatistic != null) {
            startLiveStatistic.initCameraTime = System.currentTimeMillis();
            TLLogger.debug(TAG, "服务camera:" + (startLiveStatistic.initCameraTime - startLiveStatistic.clientTime));
        }
        if (firstNotify) {
            firstNotify = false;
            if (event.state == 0) {
                pendingStatus = 2;
            } else {
                pendingStatus = 1;
            }
            updateWaitFragmentStatus();

        }
    }

    /**
     * Only logs the init (0) and close (1) stream callbacks.
     */
    @Subscribe
    public void onEvent(TLStreamCallbackEvent event) {
        switch (event.type) {
            case 0:
                TLLogger.debug(TAG, "TestMedia  Activity  TLSTREAMEVENT_INIT");
                break;

            case 1:
                TLLogger.debug(TAG, "TestMedia Activity TLSTREAMEVENT_CLOSE");
                break;
            default:
                break;
        }
    }


    /**
     * The listener is told about each connect start, and serverListener reports login success or
     * failure to it.
     */
    public void setChatLoginListener(IChatLoginListener listener) {
        this.chatLoginListener = listener;
    }


    @Subscribe
    public void onEvent(TLUserInfoReportEvent event) {
        showUserReportDialog();
    }

    /**
     * Code 0 ends the live as a self stop, then explains the missing audio permission in a dialog;
     * other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLNoAudioEvent event) {
        if (event.code == 0) {
            recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_SELF.getValue());
            showEndFragment();
            showNoAudioDialog();
        }
    }

    /**
     * The chat panel's moderation events below are each passed to one server helper query; nothing
     * is sent once the helper is gone.
     */
    @Subscribe
    public void onEvent(TLChatBlackEvent event) {
        if (serverHelper != null) {
            serverHelper.queryByKey(event.userId);
        }
    }

    @Subscribe
    public void onEvent(TLChatKickEvent event) {
        if (serverHelper != null) {
            serverHelper.queryHistory(event.userId);
        }
    }

    @Subscribe
    public void onEvent(TLMediaFrameEvent event) {
        frameCount = event.frameIndex;
        TLLogger.debug("JccVideo", "mFrame--->" + frameCount);
    }

    /**
     * A disabled beauty report closes the beauty statistic with start and stop both set to now and
     * reports it, then shows the event's message on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final TLBeautyEnableEvent event) {
        beautyEnabled = event.enabled;
        runOnUiThread(new BeautyQualityReportTask(this, event));
        if (beautyTipShown && !event.enabled) {
            T.showMessage(this, getString(R.string.chat_can_not_beauty));
            beautyTipShown = false;
        }

        if (!event.enabled) {
            if (beautyBadEntity != null) {
                beautyBadEntity.stopTime = DateUtils.getCurrentMillis(true);
                beautyBadEntity.startTime = DateUtils.getCurrentMillis(true);
                beautyBadEntity.report();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showMessage(TLStreamActivity.this, event.message);
                }
            });

        }
    }

    @Subscribe
    public void onEvent(TLMsgEvent event) {
        if (serverHelper != null && event.code == 1) {
            serverHelper.queryUserInfo(event.message);
        }
    }

    @Subscribe
    public void onEvent(TLForbidEvent event) {
        if (serverHelper != null) {
            if (event.forbidden)
                serverHelper.queryChannel(event.userId);
            else
                serverHelper.queryRoom(event.userId);
        }
    }

    @Subscribe
    public void onEvent(TLSetManagerEvent event) {
        if (serverHelper != null) {
            serverHelper.sendMessageWithText(event.manager, event.userId, event.nickName);
        }
    }

    /**
     * A viewer that is not yet live ignores network changes; hosts always handle them.
     */
    @Subscribe
    public void onEvent(TLNetworkEvent event) {
        if (!isLive && roomType == 0)
            return;
        checkNetwork(event.message);
    }

    @Subscribe
    public void onEvent(TLBarrageEvent event) {
        if (serverHelper != null) {
            serverHelper.queryTarget(event.message);
        }
    }

    /**
     * The statistics times are taken on the posting thread, and every decision runs on the UI
     * thread. A host drops the keep-alive deadline, retries the live-start update when login
     * failed together with a room error, and recomputes the wait screen. A viewer shows state 11
     * on success and reconnects on any other event.
     */
    @Subscribe
    public void onEvent(final TLAVRoomEvent event) {
        TLLogger.debug(TAG, roomType + " msgcode " + event.code + " msg " + event.text + " testNeedCallConnect " + event.isAvRoomError() + " isLoginPassable " + event.isLoginFailure() + " isLoginSuccess " + event.isLoginSuccess());
        if (watchDetail != null && event.error == 0) {
            watchDetail.connectAVSucceedAt = DateUtils.getCurrentMillis(true);
        }
        if (startLiveStatistic != null) {
            startLiveStatistic.connectAVTime = System.currentTimeMillis();
        }
        if (audienceStatistic != null) {
            audienceStatistic.connectAVTime = System.currentTimeMillis();
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (roomType == MODE_HOST) {
                    timerHandler.removeMessages(0);
                    if (event.isLoginFailure() && event.isAvRoomError()) {
                        requestStartLive();
                    }
                    // A login success is the 13 of the 8/13 pair (its split copy, $8, holds the
                    // original); a live host also takes the mic again. An AV room error sets 14.
                    if (event.isLoginSuccess()) {
                        waitSubCode = 13;
                        if (isLive) {
                            int separatorIndex = liveEntity.liveId.indexOf("_");
                            TLChatServerBinder.setVid(Integer.valueOf(liveEntity.liveId.substring(separatorIndex + 1)));
                            TLChatServerBinder.joinMic(liveEntity.getLiveUser().numUin(), TLStreamServerHelper.defaultMicIndex);
                        }
                    } else if (event.isAvRoomError()) {
                        waitSubCode = 14;
                    }
                    updateWaitFragmentStatus();
                } else {
                    if (event.isLoginSuccess()) {
                        if (waitFragment != null && waitFragment.isAdded()) {
                            waitFragment.setPrepareState(11);
                            waitStatusCode = 11;
                            waitSubCode = 11;
                        }
                    } else {
                        connectToServer(false, isLive);
                    }
                }
            }
        });
    }


    /**
     * Each tick the host reports its audio quality: 1 when the camera helper reports busy, else 2
     * when in the background, else 0. The busy flag is then cleared, so it counts only for one
     * tick.
     */
    @Subscribe
    public void onEvent(TLChatServerTimerEvent event) {
        TLLogger.debug(TAG, " onKeepAlive 1 seconde ");
        if (roomType == 1 && serverHelper != null) {
            int quality = 0;
            if (CameraHelper.getInstance().isBusy()) {
                quality = 1;
            } else if (!resumed) {
                quality = 2;//后台状态
            }
            serverHelper.setAudioQuality(quality);
            CameraHelper.getInstance().clearBusy();
        }

        // the host ends the live when no keep-alive package arrived for two minutes
        if (lastKeepAliveMillis > 0 && System.currentTimeMillis() - lastKeepAliveMillis >= 120000 && roomType == 1) {
            TLLogger.debug(TAG, " TLChatServerTimerEvent will end ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The host leaves once at least 120000 ms have passed since the last
                    // keep-alive; for example, a keep-alive at time t and a tick at t + 120000 end
                    // the live. The finish waits 700 ms after the message and clears the stored
                    // live entity.
                    T.showMessage(TLStreamActivity.this, "超过2分钟无支持，直播自动下线");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TLRoomUtil.setLiveEntity(null);
                            finish();
                        }
                    }, 700);
                }
            });
        }
    }

    @Subscribe
    public void onEvent(TLUpdateAliveTimeEvent event) {
        TLLogger.debug(TAG, " TLUpdateAliveTimeEvent 1 package");
        lastKeepAliveMillis = System.currentTimeMillis();
    }

    /**
     * Counts each time beauty is turned on and adds the on-period to the duration when it is
     * turned off; on at 1000 and off at 4000 adds 3000. The entity is written back to
     * TLCommonVariables after each change.
     */
    @Subscribe
    public void onEvent(TLStreamLiveShowBeautyEvent event) {
        if (videoStateEntity == null)
            return;
        if (event.enabled) {
            videoStateEntity.faceBeautyCount++;
            videoStateEntity.beautyStartTime = DateUtils.getCurrentMillis(true);
        } else {
            videoStateEntity.faceBeautyDuration += DateUtils.getCurrentMillis(true) - videoStateEntity.beautyStartTime;
        }
        TLCommonVariables.getInstance().putObject("video_entity", videoStateEntity);
    }

    @Subscribe
    public void onEvent(Integer value) {
    }

    /**
     * beautyEndTime is stamped when the live starts, and finishVideoStateEntity measures
     * liveDuration from it.
     */
    private void stampVideoTimes() {
        if (videoStateEntity != null) {
            videoStateEntity.beautyEndTime = DateUtils.getCurrentMillis(true);
            videoStateEntity.startTime = DateUtils.getCurrentMillis(true);
        }
    }

    @Override
    public void setLiveVisible(boolean visible) {

    }

    public void onLiveRender() {
    }

    @Override
    public void onTaskGiftChanged(int situationVal) {
        if (serverHelper != null) {
            serverHelper.setVideoQuality(situationVal);
        }
    }


    /**
     * Gift sends from the chat panel go straight to the server helper with count, id and cost.
     */
    @Override
    public void sendGiftToHost(int num, String giftId, int payCost) {
        if (serverHelper != null) {
            serverHelper.sendMessage(num, giftId, payCost);
        }

    }


    @Override
    public void onChatOpened() {
        TLLogger.debug(TAG, "自己点赞");
        if (serverHelper != null) {
            serverHelper.requestThrottled();
        }
    }

    @Override
    public void onChatConnect() {
        // The chat panel's connect request joins chat and uses isLive as the force flag.
        connectToServer(true, isLive);

    }

    /**
     * Closing a panel returns the pager to the chat page, index 1.
     */
    @Override
    public void onPanelClosed() {
        viewPager.setCurrentItem(1);
    }

    @Override
    public void onLoadMore() {
        if (serverHelper != null)
            serverHelper.queryLiveStatus();
    }

    @Override
    public void onChatAction(int action, String sessionId, String displayName) {
        if (serverHelper != null) {
            serverHelper.queryWithText(action, sessionId, displayName);
        }
    }

    @Override
    public void onStarClick() {
        if (serverHelper != null) {
            serverHelper.flushRequests();
        }
    }

    /**
     * Stores the received vid, which can be empty, and writes the entity back to
     * TLCommonVariables.
     */
    private void setVideoTitle(String title) {
        if (videoStateEntity != null) {
            videoStateEntity.vid = title;
            TLCommonVariables.getInstance().putObject("video_entity", videoStateEntity);
        }
    }

    /**
     * Sets the code and reports the entity straight away, which also nulls it, so only the first
     * stop code in a session is reported and later calls do nothing.
     */
    private void recordStopCode(int code) {
        if (videoStateEntity != null) {
            videoStateEntity.stopCode = code;
            TLCommonVariables.getInstance().putObject("video_entity", videoStateEntity);
            finishVideoStateEntity();
        }

    }

    /**
     * The viewMode values are the reverse of roomType: host reports 0 and viewer reports 1.
     * liveDuration runs from the live start stamp to now; a start at 5000 and a stop at 65000 give
     * 60000. The stored copy is removed after the report.
     */
    private void finishVideoStateEntity() {
        if (videoStateEntity != null) {
            if (roomType == 1) {
                videoStateEntity.viewMode = 0;
            } else {
                videoStateEntity.viewMode = 1;
            }
            videoStateEntity.liveDuration = DateUtils.getCurrentMillis(true) - videoStateEntity.beautyEndTime;
            videoStateEntity.stopTime = DateUtils.getCurrentMillis(true);
            videoStateEntity.report();
            videoStateEntity = null;
            TLCommonVariables.getInstance().removeKey("video_entity");
        }
    }

    /**
     * Uses the same reversed viewMode as the video state report: viewer 1, host 0.
     */
    private void reportChatKick(int operationType) {
        TLChatKickTypeEntity chatKickTypeEntity = new TLChatKickTypeEntity(TLStatisticEnum.Action.CHAT_KICK_TYPE.getValue());
        chatKickTypeEntity.actionType = operationType;
        if (roomType == 0) {
            chatKickTypeEntity.viewMode = 1;
        } else {
            chatKickTypeEntity.viewMode = 0;
        }
        chatKickTypeEntity.report();
    }

    /**
     * The outer check avoids posting when there is nothing to report; the inner one, on the UI
     * thread, catches an earlier post that already reported and nulled the entity.
     */
    final void refreshAudienceCount() {
        if (audienceStatistic != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reported once, on the UI thread, when both the login and the first render are
                    // done; the entity is then dropped.
                    if (audienceStatistic == null) {
                        return;
                    }
                    audienceStatistic.startTime = DateUtils.getCurrentMillis(true);
                    audienceStatistic.stopTime = DateUtils.getCurrentMillis(true);
                    audienceStatistic.report();
                    audienceStatistic = null;
                }
            });
        }
    }

    /**
     * Logs the load time as stopTime minus the entity's clientTime, then drops the entity so it is
     * reported once.
     */
    final void finishPerformanceStatistic() {
        if (performanceStatistic != null) {
            performanceStatistic.startTime = DateUtils.getCurrentMillis(true);
            performanceStatistic.stopTime = DateUtils.getCurrentMillis(true);
            performanceStatistic.report();
            TLLogger.debug(TAG, "视频加载成功,花费时间为:" + (performanceStatistic.stopTime - performanceStatistic.clientTime));
            performanceStatistic = null;
        }
    }

    /**
     * Called from updateWaitFragmentStatus when the wait screen reaches state 15, and reported
     * only once.
     */
    private void finishStartLiveStatistic() {
        if (startLiveStatistic != null) {
            startLiveStatistic.startTime = DateUtils.getCurrentMillis(true);
            startLiveStatistic.stopTime = DateUtils.getCurrentMillis(true);
            startLiveStatistic.report();
            TLLogger.debug(TAG, "服务连接完毕,花费时间为:" + (startLiveStatistic.stopTime - startLiveStatistic.clientTime));
            startLiveStatistic = null;
        }
    }


    /**
     * Animates to page 1 unless it is already showing. The scrollingToLive flag is raised on the
     * first animated scroll and blocks further calls.
     */
    final void scrollToLivePage() {
        if (scrollingToLive)
            return;
        if (viewPager.getCurrentItem() != 1) {
            scrollingToLive = true;
            viewPager.setCurrentItem(1, true);
        }
    }

    /**
     * Asks for message list "1" or "2" (the numbers onKeepAlive passes) and acts only on rst
     * 10000. It looks for the first entry whose roomId equals the argument; a status other than
     * "0" finishes the activity and shows a message, and the loop stops at that entry either way.
     */
    protected void requestRoomInfo(final String arg) {
        new TLQuokkaHttpRequestManager().requestMessageList(arg, new ReplyHandler() {
            @Override
            protected void handleSuccessJsonMessage(JSONObject object) {
                if (object != null && 10000 == object.optInt("rst")) {
                    JSONArray list = object.optJSONArray("list");
                    if (list == null) {
                        return;
                    }
                    int len = list.length();
                    JSONObject jsonObject = null;
                    for (int i = 0; i < len; i++) {
                        jsonObject = list.optJSONObject(i);
                        if (jsonObject != null && jsonObject.optString("roomId").equals(arg)) {
                            if (!"0".equals(jsonObject.optString("status"))) {
                                ((Activity) context).finish();
                                T.showMessage(context, getString(R.string.live_delete_error));
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, Throwable e) {
            }
        });
    }

    /**
     * Without a server helper the connect is only logged, but the login listener is still told
     * that a login started.
     */
    private void connectToServer(boolean shouldJoinChat, boolean force) {
        TLLogger.debug(TAG, " connectToServer ");
        if (null != serverHelper) {
            serverHelper.connectToServer3(this, shouldJoinChat, force, dcServer, enterTimeMillis, true);
        } else {
            TLLogger.log(TAG, "connectToServer but mTLStreamServerHelper is null", Log.ERROR);
        }


        if (chatLoginListener != null) {
            chatLoginListener.onLoginStart();
        }
    }

    /**
     * The chat panel's user list is reset before disconnecting, so the panel does not show users
     * from the old session.
     */
    private void disconnectServer() {
        TLLogger.debugPlain(TAG, "disConnect() called");
        if (chatFragment != null && chatFragment.isAdded()) {
            chatFragment.resetUserList();
        }
        if (serverHelper != null) {
            serverHelper.disconnectFromServer(true, enterTimeMillis);
        } else {
            TLLogger.log(TAG, "disConnect but mTLStreamServerHelper is null", Log.ERROR);
        }
    }

    /**
     * Login type 2 and 3 fill the message with a platform name; any other value leaves that part
     * of the formatted text empty.
     */
    final void showForceOffline(int os) {
        String osString = "";
        if (os == 2) {
            osString = "IOS";
        } else if (os == 3) {
            osString = "Android";
        }
        String content = String.format(getString(R.string.force_offline), osString);
        TLDialogUtil.getInstance().showDialog(context, content, getString(R.string.tip),
                getString(R.string.sure), null);
    }

    /**
     * Only the confirm button ends the live, as a self stop followed by the end screen; cancel
     * leaves everything unchanged.
     */
    private void confirmFinishLive() {
        TLDialogUtil.getInstance().showDialogWithNeutral(context,
                getString(R.string.is_finish_live), "", getString(R.string.sure),
                getString(R.string.cancel), true, new TLDialogUtil.DialogCallBack() {
                    @Override
                    public void onConfirm() {
                        recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_SELF.getValue());
                        showEndFragment();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void showNoAudioDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true).setPositiveButton(getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setMessage(getString(R.string.no_audio_permission));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    final void showBadNetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true).setPositiveButton(getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setMessage(getString(R.string.bad_net_long));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Only one network error dialog is kept in the dialog field; a new one is not built while it
     * shows or once the activity is destroyed or finishing.
     */
    final void showNetworkError(int errorCode) {
        if (dialog != null && dialog.isShowing())
            return;
        if (!isDestroyed() && !isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(true)
                    .setTitle(getString(R.string.tip))
                    .setPositiveButton(getString(R.string.sure),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });
            builder.setMessage(getString(R.string.net_problem) + " code:"
                    + errorCode);
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Measures the distance between the first two pointers. Changes of 10 pixels or less are
     * ignored; the first accepted distance becomes the start, and later ones log their ratio to
     * it, so a start of 200 and a current 300 log 1.5. MotionEvent throws IllegalArgumentException
     * for pointer values it cannot use, and that is caught here.
     */
    private void handlePinchZoom(MotionEvent event) {
        int pointer_count = event.getPointerCount();
        if (pointer_count < 2) {
            return;
        }

        int pointId1 = event.getPointerId(0);
        int pointId2 = event.getPointerId(1);

        try {
            float scaleX = event.getX(pointId1) - event.getX(pointId2);
            float scaleY = event.getY(pointId1) - event.getY(pointId2);

            double currentDistance = Math.hypot(scaleX, scaleY);
            //防抖动值大小待测
            if (Math.abs(currentDistance - lastPinchDistance) <= 10) {
                return;
            }
            lastPinchDistance = currentDistance;

            if (0 == pinchStartDistance) {
                pinchStartDistance = currentDistance;
            } else {
                TLLogger.debug(TAG, "scale: " + currentDistance / pinchStartDistance);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The Wi-Fi flag is pushed to the native binder first. An empty type or the text "null" means
     * no network; otherwise the room reconnects only when its address is known and the room has
     * not ended.
     */
    private void checkNetwork(String netType) {
        TLChatServerBinder.UpdateNetworkiswifi(DeviceUtils.isWifiConnected(QuokkaApp.getInstance().getApplicationContext()));
        if (TextUtils.isEmpty(netType) || netType.equals("null")) {
            T.showMessage(context, getString(R.string.network_unable));
        } else {
            TLLogger.debug(TAG, "checkNetWork ");
            if (liveEntity != null && liveEntity.liveRoomIp != null && liveEntity.liveRoomId != 0 && stage != 5) {
                TLLogger.debug(TAG, "checkNetWork connectToServer");
                connectToServer(true, isLive);

                if (chatFragment != null && chatFragment.isAdded()) {
                    chatFragment.resetUserList();
                }
                T.showMessage(context, getString(R.string.network_reconnect));
            }
        }

    }


    /**
     * Fewer than two pointers return false, so the event is not consumed. ACTION_DOWN (0) resets
     * the pinch start and ACTION_MOVE (2) measures; every other action is consumed without
     * measuring.
     */
    @Override
    public boolean onShareTouchEvent(View v, MotionEvent event) {
        int action = event.getAction();
        if (2 > event.getPointerCount()) {
            return false;
        }
        switch (action) {
            case 0:
                pinchStartDistance = 0;
                break;
            case 2:
                break;
            default:
                return true;
        }
        handlePinchZoom(event);
        return true;
    }


    /**
     * Message 0 is the keep-alive deadline scheduled 30 s ahead by server status 5; removing it
     * keeps a live that just showed signs of life from being ended.
     */
    final void cancelHeartbeatMessage() {
        if (timerHandler != null)
            timerHandler.removeMessages(0);
    }


    /**
     * Message 1 runs the first poll at once, and the handler re-posts it every second while the
     * room is live.
     */
    private void startMediaPolling() {
        TLLogger.debug(TAG, "startMediaData");
        if (timerHandler != null) {
            timerHandler.sendEmptyMessage(1);
        }
    }

    private void stopMediaPolling() {
        TLLogger.debug(TAG, "stopMediaData");
        if (timerHandler != null) {
            timerHandler.removeMessages(1);
        }
    }


    /**
     * One error entity is reused; each call overwrites its retCode and reports again.
     */
    final void recordLiveError(int errorType) {
        if (liveErrorEntity == null) {
            liveErrorEntity = new TLLiveErrorCountEntity(TLStatisticEnum.Failure.LIVE_ERROR_COUNT.getValue());
        }
        liveErrorEntity.retCode = errorType;
        liveErrorEntity.report();
    }

    /**
     * A poll with send loss of 30 or less counts as good. A host whose last good poll is at least
     * one minute old ends the live with the lost-package stop code, network error 3 and error
     * count 3. Sent amounts are divided by 1000 and samples whose quotient is 0 are skipped, so a
     * send_data of 999 adds nothing. The chat panel's signal shows sent data for a host and
     * received data for a viewer.
     */
    private void pollMediaStatistics() {
        if (mediaStats == null)
            mediaStats = new TLMediaStatisticsEntity();

        TLChatServerBinder.AVNetworkStatictisSync(mediaStats);

        TLLogger.debug("jcc", "\n\r" + mediaStats.toString());

        if (mediaStats.send_lost <= 30 || lastGoodNetworkMillis == 0) {
            lastGoodNetworkMillis = System.currentTimeMillis();
        }

        if (System.currentTimeMillis() - lastGoodNetworkMillis >= ONE_MINUTE_MILLIS
                && roomType == 1) {
            recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_LOSTPACKAGE.getValue());
            showEndFragment();
            showNetworkError(3);
            recordLiveError(3);
        }

        if (mediaStats.send_data / 1000 != 0) {
            sendDataTotalKbs += mediaStats.send_data / 1000;
            sendDataCount++;
        }

        if (chatFragment != null && chatFragment.isAdded()) {
            switch (roomType) {
                case MODE_HOST:
                    chatFragment.setSignalLevel(mediaStats.send_data / 1000, mediaStats.send_lost);
                    if (mediaStats.send_data / 1000 != 0) {
                        totalSendKbs += mediaStats.send_data / 1000;
                        sendSampleCount++;
                    }

                    break;
                case MODE_VIEWER:
                    chatFragment.setSignalLevel(mediaStats.recv_data / 1000, mediaStats.recv_lost);

                    break;
                default:
                    break;
            }
        }

    }

    public int getCurrentPageIndex() {
        return viewPager.getCurrentItem();
    }

    /**
     * Starts from TLGetRedUtil.isShared for this live id and can be changed by the chat panel
     * through the setter.
     */
    public boolean isRedPacketEnabled() {
        return hasRedPacket;
    }

    public void setRedPacketEnabled(boolean hasRedPacket) {
        this.hasRedPacket = hasRedPacket;
    }

    boolean hasRedPacket = false;


    /**
     * True when the last login or room info had mRedEnable equal to 0.
     */
    public boolean isMuted() {
        return muted;
    }


    public long getMediaDelayMillis() {
        return mediaDelayMillis;
    }


    public long getLastRecvBytes() {
        return lastRecvBytes;
    }


    public boolean isBeautyEnabled() {
        return beautyEnabled;
    }


    public long getKeepAliveSeconds() {
        return keepAliveSeconds;
    }


    public int getMaxRetries() {
        return maxRetries;
    }


    public int getPageCount() {
        return pageCount;
    }

    public String getLiveToken() {
        return liveToken;
    }

    public void setBeautyLevel(int level) {
        showFragment.setAudioVolume(level);
    }

    // 更新当前直播状态
    final void updateWaitFragmentStatus() {
        // Example of the precedence: status 9 shows 9; status 8 with sub code 14 shows 14; 8/13
        // with pendingStatus 1 shows 1; and 8/13 with pendingStatus 2 shows 15 and reports the
        // start-live statistic. Nothing happens while the wait fragment is not attached.
        if (waitFragment != null && waitFragment.isAdded()) {
            if (waitSubCode == 13
                    && waitStatusCode == 8
                    && pendingStatus == STATE_PREPARING) {
                waitFragment.setPrepareState(15);
                finishStartLiveStatistic();
            } else {
                if (waitStatusCode != 8) {
                    waitFragment.setPrepareState(waitStatusCode);
                } else if (waitSubCode != 13) {
                    waitFragment.setPrepareState(waitSubCode);
                } else {
                    waitFragment.setPrepareState(pendingStatus);
                }
            }
        }
    }

    /**
     * Reports only when at least one host sample was counted; 3000 in total over 3 samples gives
     * an average of 1000. retCode and fpsCount are always 0.
     */
    private void reportMediaBug() {
        TLMediaBugEntity mediaBugEntity = new TLMediaBugEntity(TLStatisticEnum.Performance.MEDIA_KBS.getValue());
        mediaBugEntity.startTime = DateUtils.getCurrentMillis(true);
        mediaBugEntity.stopTime = DateUtils.getCurrentMillis(true);
        mediaBugEntity.retCode = 0;
        mediaBugEntity.fpsCount = 0;
        if (sendSampleCount != 0) {
            mediaBugEntity.mediaKbs = (int) (totalSendKbs / sendSampleCount);
            mediaBugEntity.report();
        }

    }

    /**
     * Stopping first keeps a single Timer. The KeepAliveTask first runs one minute after
     * scheduling and then once a minute, until onPause, showEndFragment, onLiveEntityChanged or
     * onDestroy stop it.
     */
    private void startKeepAliveTimer() {
        stopKeepAliveTimer();
        keepAliveTimer = new Timer();
        keepAliveTask = new KeepAliveTask(this);
        keepAliveTimer.schedule(keepAliveTask, ONE_MINUTE_MILLIS,
                ONE_MINUTE_MILLIS);
    }

    /**
     * Makes stopKeepAliveTimer cancel and clear the task and the timer as one step.
     */
    private final Object timerLock = new Object();

    private void stopKeepAliveTimer() {
        synchronized (timerLock) {
            if (keepAliveTask != null) {
                keepAliveTask.cancel();

                keepAliveTask = null;
            }
            if (keepAliveTimer != null) {
                keepAliveTimer.cancel();
                keepAliveTimer.purge();
                keepAliveTimer = null;
            }
        }
    }


    private void notifyHostLeave() {
        // Only hosts that still need it send this. A server end (what 20) clears the flag. The
        // answer's port is stored for the next live.
        if (roomType != 1 || !needsHostLeaveNotify)
            return;

        new TLQuokkaHttpRequestManager().requestRoomServerPort(new StreamRoomServerPortHandler(this));

    }

    /**
     * Both buttons only dismiss the dialog.
     */
    private void showUserReportDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true).setMessage(getString(R.string.user_report))
                .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Posted through timerHandler, so the removeCallbacksAndMessages in onDestroy drops it if the
     * activity is closed within 100 ms.
     */
    private void postInitialPageSwitch() {
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToLivePage();
            }
        }, 100);
    }

    /**
     * Callbacks from the server helper. Most forward a payload to the chat panel when it is
     * attached, so events before enterLiveState or after showEndFragment removes the panel are
     * dropped.
     */
    private TLStreamServerHelper.TLStreamServerResponseListener serverListener = new TLStreamServerHelper.TLStreamServerResponseListener() {

        @Override
        public void onStatus(int status) {
            switch (status) {
                // -888 shows wait state 9 only before the live starts. Unlike status 0, it changes
                // no code and does not notify the login listener.
                case -888:
                    if (!isLive && waitFragment != null && waitFragment.isAdded()) {
                        waitFragment.setPrepareState(9);
                        return;
                    }
                    return;
                case 0:
                    if (waitFragment != null && waitFragment.isAdded()) {
                        waitFragment.setPrepareState(9);
                    }
                    waitStatusCode = 9;
                    if (chatLoginListener != null) {
                        chatLoginListener.onLoginFailed();
                    }
                    return;
                case 1:
                    // Status 1 gives the helper the current entity again before reconnecting,
                    // because the address may have changed since the helper last saw it.
                    if (serverHelper != null) {
                        serverHelper.setLiveEntity(liveEntity);
                    }
                    connectToServer(false, isLive);
                    return;
                case 3:
                    if (waitFragment != null && waitFragment.isAdded()) {
                        waitFragment.setPrepareState(10);
                    }
                    waitStatusCode = 10;
                    if (chatLoginListener != null) {
                        chatLoginListener.onLoginFailed();
                    }
                    return;
                case 4:
                    // Status 4 marks the live as ended in the entity, warns a host about the bad
                    // network, and ends the room with the reconnect-failed stop code.
                    liveEntity.liveStatus = 1;
                    waitStatusCode = 10;
                    if (roomType == 1) {
                        showBadNetDialog();
                    }
                    recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_RECONNECT_FORCEEND.getValue());
                    showEndFragment();
                    return;
                case 5:
                    // Only a live host arms the deadline: message 0 fires after 30000 ms unless a
                    // keep-alive or login cancels it first. A live viewer reports a login failure
                    // instead.
                    if (!isLive || roomType != 1) {
                        if (isLive && roomType == 0 && chatLoginListener != null) {
                            chatLoginListener.onLoginFailed();
                            return;
                        }
                        return;
                    }
                    lastKeepAliveMillis = System.currentTimeMillis();
                    timerHandler.sendEmptyMessageDelayed(0, 30000);
                    return;
                case 6:
                    // The calling thread sleeps 300 ms before finish().
                    Toast.makeText(context, "啊哦~主播开启了仅管理员可进~先去别的直播间逛逛吧~", Toast.LENGTH_LONG).show();
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    finish();
                    return;
                default:
                    return;
            }
        }

        @Override
        public void onConnectResult(int result) {
            // Only the OK result moves the wait screen to 4; other results leave it as it is.
            if (result == TLChatParams.CONNECTION_CODE.TL_NET_OK.VALUE && waitFragment != null && waitFragment.isAdded()) {
                waitFragment.setPrepareState(4);
            }
        }

        @Override
        public void onUserEvent(Object o, int event) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.dispatchEvent(o, event);
            }
        }

        @Override
        public void onText(Object o) {
            if (o instanceof TLChatMsg) {
                TLChatMsg msg = (TLChatMsg) o;
                if (chatFragment != null && chatFragment.isAdded()) {
                    chatFragment.onChatMessage(msg);
                }
            }
        }

        @Override
        public void onForceOffline(Object o) {
            // The payload must be an Integer login type, which is passed to showForceOffline.
            int logintype = ((Integer) o).intValue();
            recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_OFFLINE.getValue());
            showEndFragment();
            showForceOffline(logintype);
        }

        @Override
        public void onKickOut(Object o) {
            // The payload is a list of strings: index 0 is the target user's number, 1 the kick
            // type and 2 the text for the block event. Only kicks of the current user are handled.
            // The force-view-end type posts a TLLiveBlackEvent and finishes; other types show the
            // end screen, with a host-close stop code for viewers. Either way the kick type is
            // reported.
            ArrayList data = (ArrayList) o;
            if (Long.valueOf((String) data.get(0)).longValue() == TLUserManager.getUserInfo().numUin()) {
                if (Long.valueOf((String) data.get(1)).longValue() == ((long) TLChatParams.KO_TYPE.ROOM_KICKTYPE_FORCE_VIEWEND.VALUE)) {
                    EventBus.getDefault().post(new TLLiveBlackEvent(liveEntity, (String) data.get(2), roomType));
                    TLCommonVariables.getInstance().putString("key_roomtitle", null);
                    recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_WEBFORCEOFFLINE.getValue());
                    TLConst.defaultEnabled = true;
                    finish();
                } else {
                    if (roomType == 0) {
                        recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_HOST_CLOSE.getValue());
                    }
                    showEndFragment();
                }
                reportChatKick(Integer.valueOf((String) data.get(1)));
            }
        }

        @Override
        public void onConnected() {
            TLLogger.debug("TLStreamActivity", "onConnectSuc");
            // The status code passes through 6 and ends at 4 when the callback returns.
            waitStatusCode = 6;
            if (startLiveStatistic != null) {
                startLiveStatistic.connectTime = System.currentTimeMillis();
                TLLogger.debug("TLStreamActivity", "服务连接:" + (startLiveStatistic.connectTime - startLiveStatistic.startTime));
            }
            if (audienceStatistic != null) {
                audienceStatistic.connectTime = System.currentTimeMillis();
                TLLogger.debug("TLStreamActivity", "服务连接:" + (audienceStatistic.connectTime - audienceStatistic.clientTime));
            }
            waitStatusCode = 4;
        }

        @Override
        public void onLogin(boolean isReconnect, int loginResult, Object logindata) {
            // Each login, including a reconnect, cancels the old heartbeat timer and starts a new
            // one with 10000 and 15000.
            if (heartTimer != null) {
                heartTimer.cancel();
            }
            heartTimer = new TLHeartTimer();
            heartTimer.startHeartbeat(10000, 15000);
            waitStatusCode = 7;
            TLLogger.debug("TLStreamActivity", "onLoginSuccess,data:" + logindata.toString());
            if (startLiveStatistic != null) {
                startLiveStatistic.loginTime = System.currentTimeMillis();
            }
            if (audienceStatistic != null) {
                audienceStatistic.loginTime = System.currentTimeMillis();
                bitrateAlerted = true;
                if (reconnecting) {
                    refreshAudienceCount();
                }
            }
            // A host's login turns the helper's audio off, and setVideoActive can turn it on while
            // live.
            if (roomType == 1 && serverHelper != null) {
                serverHelper.setAudioEnabled(false);
            }
            if (chatLoginListener != null) {
                chatLoginListener.onLoginSuccess();
            }
            if (isReconnect && roomType == 1 && serverHelper != null) {
                serverHelper.queryLiveStatus();
            }
            // A host's login also moves the wait screen to 5, drops the keep-alive deadline and
            // restarts the two-minute count from now.
            if (roomType == 1) {
                if (waitFragment != null && waitFragment.isAdded()) {
                    waitFragment.setPrepareState(5);
                }
                cancelHeartbeatMessage();
                lastKeepAliveMillis = System.currentTimeMillis();
            }
            // The payload must be a ChatLogin. It is stored through onChatLogin, and its rank,
            // active type, identify and manager limit fill the fields the chat panel and getters
            // read.
            ChatLogin loginBean = (ChatLogin) logindata;
            onChatLogin(loginBean);
            boolean z = loginBean.mRedEnable == 0;
            muted = z;
            int logintype = loginBean.rank;
            pageCount = loginBean.mActiveType;
            liveToken = loginBean.mActiveIdentify;
            maxRetries = loginBean.mMaxManagers;
            waitStatusCode = 5;
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onLoginResult(logindata);
                chatFragment.setRankInfo(logintype, pageCount, liveToken);
                chatFragment.onChatLogin(loginBean);
            }
        }

        @Override
        public void onLaud(String userid, int count) {
            TLLogger.debug("TLStreamActivity", "点赞:" + userid + ";count:" + count);
            // Likes from the current user are skipped, since they are not replayed from the
            // server.
            if (chatFragment != null && chatFragment.isAdded() && !userid.equals(currentUser.identifier)) {
                chatFragment.sendPrizeDelayed(userid, count);
            }
        }

        // The pause type goes both to the chat panel and to the player fragment.
        @Override
        public void onSuiboPause(int pauseType) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onViewRunAction(pauseType);
            }
            if (liveFragment != null) {
                liveFragment.onRunAction(pauseType);
            }
        }

        @Override
        public void onVidReceived(String liveId) {
            // A null or empty liveId sets wait status 11. setVideoTitle and updateWaitFragmentStatus
            // still run with that value.
            if (TextUtils.isEmpty(liveId)) {
                waitStatusCode = 11;
                if (waitFragment != null && waitFragment.isAdded()) {
                    waitFragment.setPrepareState(11);
                }
            } else {
                if (startLiveStatistic != null) {
                    startLiveStatistic.getVidTime = System.currentTimeMillis();
                    TLLogger.debug("TLStreamActivity", "服务VID:" + (startLiveStatistic.getVidTime - startLiveStatistic.loginTime));
                }
                waitStatusCode = 8;
                // The server's vid replaces the local live id, and the thumbnail URL is derived
                // from it.
                liveEntity.liveId = liveId;
                liveEntity.liveThumbnail = TLUrlManager.getHlsThumbnailUrl(liveId);
                TLLogger.debug("TLStreamActivity", "图片的地址为:" + liveEntity.liveThumbnail);
            }
            setVideoTitle(liveId);
            updateWaitFragmentStatus();
        }

        @Override
        public void onKeepAlive(Object o) {
            // Every keep-alive refreshes the two-minute count and drops the 30 s deadline. A
            // version of 0 carries no change; any other value that differs from the stored one is
            // stored and triggers a list request on the UI thread. With 5 stored and 6 received,
            // list "1" is requested and 6 saved. State 0 sets needsHostLeaveNotify, any other
            // state clears it.
            TLLogger.debug("TLStreamActivity", "onKeepAlive TLChatRequestManager" + o);
            lastKeepAliveMillis = System.currentTimeMillis();
            ChatKeepAlive alive = (ChatKeepAlive) o;
            int state = alive.state;
            int msgVersion = alive.verMsg;
            int delayVersion = alive.verDelay;
            TLLogger.debug("TLStreamActivity", "onKeepAlive:" + msgVersion + ":" + msgVersionData);
            if (!(msgVersion == 0 || msgVersionData == msgVersion)) {
                msgVersionData = msgVersion;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestRoomInfo("1");
                        TLCommonVariables.getInstance().putInt("msg_ver_data", msgVersionData);
                    }
                });
            }
            if (!(delayVersion == 0 || msgVersionDelay == delayVersion)) {
                msgVersionDelay = delayVersion;
                final int verDelay = delayVersion;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestRoomInfo("2");
                        TLCommonVariables.getInstance().putInt("msg_ver_delay", verDelay);
                    }
                });
            }
            needsHostLeaveNotify = state == 0;
            cancelHeartbeatMessage();
        }

        @Override
        public void onNtyMsg(Object o) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onGiftResult(o);
            }
        }

        @Override
        public void onShare(Object o) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onShareNotify(o);
            }
        }

        @Override
        public void onRoomBroadcast(Object o) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onRoomBroadcast(o);
            }
        }

        @Override
        public void onUseGift(Object o) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onReceiveGift(o);
            }
        }

        @Override
        public void onSendTimeout(Object o) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onSendTimeout(o);
            }
        }

        @Override
        public void onForbidChat(Object o) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onForbidNotify(o);
            }
        }

        @Override
        public void onSendRedPaper(Object o) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onRedPacketSent(o);
            }
        }

        @Override
        public void onGetRedPaper(Object o) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onRedPacketGet(o);
            }
        }

        @Override
        public void onRoomInfo(Object o) {
            boolean z;
            // The payload must be a ChatRoomInfo; mRedEnable 0 sets muted, and the chat panel
            // refreshes its red-packet view.
            ChatRoomInfo roomInfo = (ChatRoomInfo) o;
            if (roomInfo.mRedEnable == 0) {
                z = true;
            } else {
                z = false;
            }
            muted = z;
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onRedPacketRefresh();
            }
        }

        @Override
        public void onTotalRecv(Object o) {
            // Only ChatMoneyChange payloads are used; their totalRecv and charmValue are kept for
            // the getters before the chat panel is updated.
            if (o instanceof ChatMoneyChange) {
                ChatMoneyChange nty = (ChatMoneyChange) o;
                mediaDelayMillis = nty.totalRecv;
                lastRecvBytes = nty.charmValue;
                if (chatFragment != null && chatFragment.isAdded()) {
                    chatFragment.updateMoney(nty);
                }
            }
        }

        @Override
        public void onReceiveProto2(int protoid, @NonNull Object data) {
            Log.i("---", "---onReceiveProto---" + protoid);
            // Only protocol 2020 is passed on to the chat panel; every other protocol is only
            // logged.
            if (protoid == 2020 && chatFragment != null) {
                chatFragment.dispatchEventToChat(protoid, data);
            }
        }

        @Override
        public void onAnycastInfo(Object o) {
            TLLogger.debug("onSettingInfo", o.toString());
            // The payload must be a ChatSettingInfo. Its active models are copied into a new list,
            // and its gift delay becomes keepAliveSeconds and the chat panel's combo timeout.
            ArrayList<TLActiveModel> anyCastInfo = new ArrayList<>();
            ChatSettingInfo settingInfo = (ChatSettingInfo) o;
            anyCastInfo.addAll(settingInfo.activeModels);
            keepAliveSeconds = settingInfo.mGiftDelay;
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.setComboTimeout(keepAliveSeconds);
                chatFragment.setActiveModels(anyCastInfo);
            }
        }

        @Override
        public void onReduceMoney(Object o) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onUserMsg(o);
            }
        }

        @Override
        public void onGetMicList(Object o) {
        }

        @Override
        public void onModifyManager(Object o) {
            // Result codes for permission, user limit and database errors each show their own
            // message; any other code, or a call outside the live, shows nothing.
            if (!isLive) {
                return;
            }
            if (chatFragment != null && chatFragment.isAdded()) {
                int resultCode = ((Integer) o).intValue();
                if (resultCode == TLChatParams.RoomMsgType.ANYCAST_ACL_NOT_ENOUGH.VALUE) {
                    T.showMessage(context, getString(R.string.no_permission));
                } else if (resultCode == TLChatParams.RoomMsgType.ANYCAST_USER_NUM_LIMIT.VALUE) {
                    T.showMessage(context, getString(R.string.up_on_limit));
                } else if (resultCode == TLChatParams.RoomMsgType.ANYCAST_DB_ERROR.VALUE) {
                    T.showMessage(context, getString(R.string.server_error));
                }
            }
        }

        @Override
        public void onServerModifyManager(Object o) {
            if (!isLive) {
                return;
            }
            ChatSetManagerResult notify = (ChatSetManagerResult) o;
            int actionType = notify.actionType;
            String uid1 = notify.srcUin;
            String uid2 = notify.dstUin;
            int originalRank = notify.dstRank;
            int newRank = 0;
            // Action 0 from the current user shows the removal message and posts
            // TLDeleteManageEvent for the target, and action 1 from the current user shows the set
            // message. Only action 2 passes the target's level as the new rank; all other actions
            // pass 0.
            if (actionType == 0 && uid1.equals(TLUserManager.getUserInfo().identifier)) {
                T.showMessage(context, getString(R.string.delete_manage_suc));
                EventBus.getDefault().post(new TLDeleteManageEvent(uid2));
            } else if (actionType != 1 || !uid1.equals(TLUserManager.getUserInfo().identifier)) {
                if (actionType == 2) {
                    newRank = notify.dstLevel;
                }
            } else {
                T.showMessage(context, getString(R.string.set_manage_suc));
            }
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.updateUserChatInfo(actionType, uid1, uid2, originalRank, newRank);
            }
        }

        @Override
        public void onMgrList(Object o) {
        }

        @Override
        public void onForbidChatSetting(Object o) {
            // Only a result of 1 shows the muted message.
            if (((Integer) o).intValue() == 1) {
                T.showMessage(context, getString(R.string.shut_up_suc));
            }
        }

        @Override
        public void onMgrLimitConfirm(Object o) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onReplaceConfirm(o);
            }
        }

        @Override
        public void onAnycastBlock(Object o) {
            int resultCode = ((Integer) o).intValue();
            // Success and permission-denied results each show a message; other results show
            // nothing.
            if (resultCode == TLChatParams.RoomMsgType.IM_SVR_MSG_SUCCESS.VALUE) {
                T.showMessage(context, getString(R.string.black_success));
            } else if (resultCode == TLChatParams.RoomMsgType.ANYCAST_ACL_NOT_ENOUGH.VALUE) {
                T.showMessage(context, getString(R.string.no_permission));
            }
        }

        @Override
        public void onCloatingScreen(Object o) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onChatFly(o);
            }
        }

        @Override
        public void onWindowBroadcast(Object o) {
            // The payload must be the message text.
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setCancelable(true).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            dialog.setMessage((String) o);
            dialog.create().show();
        }

        @Override
        public void onUserTicketNum(Object o) {
        }

        @Override
        public void onTicketUserList(Object o) {
        }

        @Override
        public void onFinalUserList(Object o) {
        }

        @Override
        public void onFinalCompere(Object o) {
        }

        @Override
        public void onUpdateFinalUserStatus(Object o) {
        }

        @Override
        public void onConfJoin(Object o) {
        }

        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onTaskGift2(Object o) {
            TLLogger.debug("TLStreamActivity", "onTaskGift() called with: data = [" + o + "]");
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onAnchorTaskGiftChanged(o);
            }
        }

        @Override
        public void onTaskGiftUpdate(Object o) {
            TLLogger.debug("TLStreamActivity", "onGiftTaskUpdate() called with: data = [" + o + "]");
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onUnusedEvent(o);
            }
        }

        @Override
        public void onTaskScore(Object o) {
            TLLogger.debug("TLStreamActivity", "onScore() called with: data = [" + o + "]");
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onScore(o);
            }
        }

        @Override
        public void onStarNotify(Object o) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onStar(o);
            }
        }

        @Override
        public void onSendStarNotifyMsg(Object o) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onSendStar(o);
            }
        }

        @Override
        public void onOwnerTaskNum(Object o) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onTaskGiftRemoved(o);
            }
        }

        @Override
        public void onOwnerStopLookMp4(Object o) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onTaskGiftEnded(o);
            }
        }

        @Override
        public void onRedPaperOver(Object o) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onRedPacketRemoved(o);
            }
        }

        public void onResponseListener(final int what, final String message) {
            // Runs on the UI thread. what 20 ends a live room with the terminate stop code and
            // drops the keep-alive deadline; 21 and 22 only show their messages.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (what == 20) {
                        needsHostLeaveNotify = false;
                        if (isLive) {
                            recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_TERMINATE.getValue());
                            showEndFragment();
                        }
                        timerHandler.removeMessages(0);
                    }
                    if (what == 21) {
                        T.showMessage(context, getString(R.string.receive_new_offline_msg));
                    }

                    if (what == 22) {
                        T.showMessage(context, getString(R.string.receive_new_event_msg));
                    }

                }
            });

        }

        // Keeps the latest login reply and clears cachedNames for the new session.
        public void onChatLogin(ChatLogin response) {
            cachedNames.clear();
            chatLogin = response;
        }
    };

    /**
     * The live-room requests act on the reply's retData. A request that failed without a JSON
     * reply goes to onFailure instead.
     */
    abstract static class ReplyHandler extends TLHttpResponseHandler {
        @Override
        public void handleResult(@NonNull String functionName, int resultCode, JSONObject jsonObject) {
            if (jsonObject == null) {
                // A missing body is reported as a failure with no Throwable, so subclasses need
                // one onFailure path for both cases.
                onFailure(resultCode, null);
                return;
            }
            handleSuccessJsonMessage(jsonObject.optJSONObject("retData"));
        }

        protected abstract void handleSuccessJsonMessage(JSONObject response);

        /**
         * Does nothing by default; subclasses override it when a failure needs handling.
         */
        public void onFailure(int code, Throwable e) {
        }
    }

    /**
     * Holds the activity weakly, so queued messages do not keep a finished activity in memory; a
     * message that arrives after collection is ignored.
     */
    static class MyTimerHandler extends Handler {
        private WeakReference<TLStreamActivity> activityRef;

        public MyTimerHandler(TLStreamActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TLStreamActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // Message 0 is the keep-alive deadline. A host still on the wait screen
                    // finishes with a disconnect stop code; a live room shows the end screen,
                    // network error 1 and error count 1.
                    if (activity.inWaitState) {
                        activity.recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_DISCONNECT.getValue());
                        TLConst.defaultEnabled = true;
                        activity.finish();
                        return;
                    }
                    TLLogger.debug(TAG, "handleMessage() called with msg = [" + msg + "]");
                    activity.recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_DISCONNECT.getValue());
                    activity.showEndFragment();
                    activity.showNetworkError(1);
                    activity.recordLiveError(1);
                    break;
                case 1:

                    // Message 1 polls once and queues the next poll in one second; the first tick
                    // after isLive turns false removes it instead.
                    if (!activity.isLive) {
                        removeMessages(1);
                        return;
                    }
                    activity.pollMediaStatistics();
                    sendEmptyMessageDelayed(1, 1000);
                    break;
                default:
                    break;
            }

        }
    }

    class MyLocationListener implements TLBDLocation.TLLocationCallbackListener {
        @Override
        public void onLocation(double latitude, double longitude, String address) {
            // While live with location off, updates are ignored. Otherwise the address and
            // coordinates replace those in the entity, and a live room also pushes them with
            // update type 0 and no reply handler.
            TLLogger.debug(TAG, " Location onSuccess");
            if (isLive && !liveRunning) {
                return;
            }
            liveEntity.liveAdress = address;
            liveEntity.latitude = latitude;
            liveEntity.longitude = longitude;
            if (isLive) {
                httpManager.updateVideo(liveEntity.liveId, liveEntity.longitude, liveEntity.latitude,
                        liveEntity.liveAdress, liveEntity.liveTitle, 0, "", null);
            }
        }

        @Override
        public void onError(String message) {
        }
    }

    /**
     * The viewer's player asks for the connection here, and the watch-detail statistic records
     * when AV connecting started.
     */
    @Override
    public void onLoading() {
        connectToServer(false, isLive);
        if (watchDetail != null) {
            watchDetail.connectAVStartTime = DateUtils.getCurrentMillis(true);
        }
    }

    /**
     * These two player callbacks only stamp the watch-detail times: video start fills
     * firstVideoDataReceivedAt and audio start fills firstVideoDecodedAt.
     */
    @Override
    public void onVideoStart() {
        if (watchDetail != null) {
            watchDetail.firstVideoDataReceivedAt = DateUtils.getCurrentMillis(true);
        }
    }

    @Override
    public void onAudioStart() {
        if (watchDetail != null) {
            watchDetail.firstVideoDecodedAt = DateUtils.getCurrentMillis(true);
        }
    }

    /**
     * The first rendered frame completes the watch-detail statistic, which is reported once and
     * then dropped.
     */
    @Override
    public void onFirstFrame() {
        if (watchDetail != null) {
            watchDetail.firstVideoRenderedAt = DateUtils.getCurrentMillis(true);
            watchDetail.startTime = DateUtils.getCurrentMillis(true);
            watchDetail.stopTime = DateUtils.getCurrentMillis(true);
            watchDetail.report();
            watchDetail = null;
        }
    }

    @Override
    public void onFrame(Bitmap bitmap) {
        // The frame is saved as a JPEG, then compressed at quality 60 at the same width and height
        // into a second file, which is uploaded with the live id. Both file names are fixed, so
        // each report overwrites the previous files.
        File file = TLFileUtils.getExternalFile("Report", "report.jpg");
        File file1 = TLFileUtils.getExternalFile("Report", "Creport.jpg");
        BitmapUtil.saveBitmap(file, bitmap, Bitmap.CompressFormat.JPEG);
        PhotoHelper.compressFile(file.getPath(), file1.getPath(), bitmap.getWidth(), bitmap.getHeight(), 60);
        ArrayList<String> param = new ArrayList<>();
        param.add(file1.getPath());
        ArrayList<TLBasicNameValuePair> params = new ArrayList<>();
        params.add(new TLBasicNameValuePair("vid", liveEntity.liveId));
        GUploader.uploadWithParams(param, "/mapi/video/report.html", params, new UserReportUploadCallBack(this));

    }


    /**
     * Tells the chat panel to refresh the live title when data arrives, if the panel is attached.
     */
    @Override
    public void onDataReceived() {
        if (chatFragment != null && chatFragment.isAdded()) {
            chatFragment.onLiveTitleRefresh();
        }

    }


    /**
     * Behaves like onReturnClicked: a host must confirm, and a viewer records a self stop and
     * finishes.
     */
    @Override
    public void onReturnClicked2() {
        if (roomType == 1) {
            confirmFinishLive();
        } else {
            recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_SELF.getValue());
            TLConst.defaultEnabled = true;
            finish();
        }
    }
}
