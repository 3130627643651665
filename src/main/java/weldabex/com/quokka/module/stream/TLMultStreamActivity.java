/*
 * onCreate reads the room, builds a TLLiveEntity for it and creates one TLStreamServerHelper,
 * which is kept both in the static field and in ownServerHelper. It then registers for EventBus
 * and headset changes and calls enterRoom. The audience gets the live fragment and the chat panel
 * at once, while the host waits behind the wait fragment until onPrivacyChanged starts the live.
 * Chat server callbacks arrive through serverListener: they update connectStatus, avRoomState and
 * the keep-alive clock, and most of them are forwarded to chatFragment only while it is attached.
 * MyTimerHandler polls media statistics every second into netSpeedSum and netSpeedCount, which a
 * one-minute Timer averages and reports. Its message 0 is the host's disconnect timeout. isLiving
 * and isPlaying gate both loops, and onDestroy undoes each registration.
 */
package weldabex.com.quokka.module.stream;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.loopj.android.http.RequestHandle;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.natives.TLMediaStatisticsEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import owt.sample.utils.AudioUtil;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.LoadingDialog;
import weldabex.com.quokka.common.TLBDLocation;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.event.TLChatServerTimerEvent;
import weldabex.com.quokka.common.event.TLLiveBlackEvent;
import weldabex.com.quokka.common.event.chat.TLAVRoomEvent;
import weldabex.com.quokka.common.event.chat.TLUpdateAliveTimeEvent;
import weldabex.com.quokka.common.job.av.TLAVCommandJob;
import weldabex.com.quokka.common.model.TLChatMsg;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLRoomEntity;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.chat.ChatKeepAlive;
import weldabex.com.quokka.common.model.chat.ChatLogin;
import weldabex.com.quokka.common.model.chat.ChatMoneyChange;
import weldabex.com.quokka.common.model.chat.ChatRoomInfo;
import weldabex.com.quokka.common.model.chat.ChatSetManagerResult;
import weldabex.com.quokka.common.model.chat.ChatSettingInfo;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.TLDialogUtil;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.statistic.TLAudienceEnterStatistic;
import weldabex.com.quokka.module.statistic.TLChatKickTypeEntity;
import weldabex.com.quokka.module.statistic.TLLiveErrorCountEntity;
import weldabex.com.quokka.module.statistic.TLStartLiveStatisticEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;
import weldabex.com.quokka.module.statistic.TLVideoStateEntity;
import weldabex.com.quokka.module.statistic.TLWatchDetailEntity;
import weldabex.com.quokka.module.statistic.util.TLShareStatisticUtil;
import weldabex.com.quokka.module.stream.chatpanel.TLActiveModel;
import weldabex.com.quokka.module.stream.chatpanel.TLMultAudienceChatFragment;
import weldabex.com.quokka.module.stream.chatpanel.TLMultChatPanelFragment;
import weldabex.com.quokka.module.stream.chatpanel.TLSystemMsg;
import weldabex.com.quokka.module.stream.chatpanel.event.TLChatBlackEvent;
import weldabex.com.quokka.module.stream.chatpanel.event.TLChatKickEvent;
import weldabex.com.quokka.module.stream.event.TLBarrageEvent;
import weldabex.com.quokka.module.stream.event.TLBeautyEnableEvent;
import weldabex.com.quokka.module.stream.event.TLDeleteManageEvent;
import weldabex.com.quokka.module.stream.event.TLForbidEvent;
import weldabex.com.quokka.module.stream.event.TLMsgEvent;
import weldabex.com.quokka.module.stream.event.TLSetManagerEvent;
import weldabex.com.quokka.module.stream.live.TLMultStreamLiveFragment;
import weldabex.com.quokka.module.stream.util.TLStreamServerHelper;

/**
 * 多人房间（语音/视频连麦）。The chat panel (mic seats, gifts, the WebRTC conference) is the page
 * of the ViewPager; the room's chat server session is kept here and shared through the static
 * getStreamServerHelper. Extras: "entity" (the TLRoomEntity) and "type" ("-2" opens the user's own
 * room as its host; any other value joins as audience).
 */
public class TLMultStreamActivity extends TLParentActivity
        implements View.OnClickListener, TLWaitFragment.WaitCallback, TLMultStreamLiveFragment.LiveStateCallback,
        TLMultChatPanelFragment.Callback {

    private static final String TAG = "TLMultStreamActivity";
    /**
     * Both the delay and the period of the speed timer. Twice this value is the keep-alive gap
     * that ends a host's live in the TLChatServerTimerEvent handler.
     */
    private static final long ONE_MINUTE_MILLIS = 60000;
    /**
     * Compared with the "type" extra. Any other value, including a missing extra, makes the user
     * audience.
     */
    private static final String TYPE_OWN_ROOM = "-2";

    /**
     * The session of the room on screen; null while no party room is open.
     */
    static TLStreamServerHelper streamServerHelper;

    /**
     * Set to this activity in onCreate and used wherever a dialog, toast or request needs a
     * Context.
     */
    Context context;
    /**
     * Built by createLiveEntity with an empty liveId. onVidReceived later fills in the id and the
     * thumbnail, and onPrivacyChanged and the location listener read its location fields.
     */
    TLLiveEntity liveEntity;
    TLUserBase currentUser;
    TLMultChatPanelFragment chatFragment;
    TLWaitFragment waitFragment;
    TLMultStreamLiveFragment liveFragment;
    ViewPager viewPager;
    TLVideoPagerAdapter pagerAdapter;
    /**
     * The backing list of pagerAdapter. showLivePages adds the chat panel to it only after the
     * pager has laid out.
     */
    ArrayList<Fragment> pageList = new ArrayList<>();
    Fragment mainPage;
    ImageView blurBackground;
    private ImageView returnButton;
    private RelativeLayout rootLayout;
    private FrameLayout waitContainer;
    private FrameLayout endContainer;
    LoadingDialog loadingDialog;
    TLBDLocation locationHelper;
    /**
     * Replaced with a new instance on every login and cancelled in onDestroy.
     */
    TLHeartTimer heartTimer;
    /**
     * Created before bindViews and enterRoom because showLivePages posts through it right away.
     * The delayed share and the poll loop also run on it, so onDestroy can drop them all at once.
     */
    MyTimerHandler timerHandler;
    /**
     * The pending /mapi/video/update.html request. Its response sets this back to null, and
     * onDestroy cancels it if it is still pending.
     */
    RequestHandle updateRequest;
    /**
     * One request manager for the quality reports and for both updateVideo calls.
     */
    TLQuokkaHttpRequestManager qualityReporter = new TLQuokkaHttpRequestManager();
    ChatLogin chatLogin;
    private HeadsetPlugReceiver headsetPlugReceiver;
    private TLMultEndFragment endFragment;
    private Timer speedTimer;
    /**
     * The helper this instance created. The static field may later point at another room's helper,
     * so onDestroy tears this one down and clears the static field only while it still matches.
     */
    private TLStreamServerHelper ownServerHelper;

    /**
     * 0 audience, 1 host. isHost and liveMode change together; isPlaying is set while an audience
     * member watches and isLiving while a host is live.
     */
    int liveMode = 0;
    boolean isHost;
    boolean isLiving;
    boolean isPlaying;
    /**
     * -1 until the first server callback. serverListener then sets the steps (4 to 11) that
     * updateWaitState shows on the wait screen.
     */
    int connectStatus = -1;
    /**
     * -1 until the first TLAVRoomEvent, then 13 or 14.
     */
    int avRoomState = -1;
    /**
     * Set from every keep-alive. onDestroy reads it to decide whether a host asks for the room
     * server port again.
     */
    boolean liveStateOn;
    /**
     * Recomputed from both the login data and each room-info update, so the newer of the two wins.
     */
    boolean redEnabled;
    /**
     * Copied from allowLocation in onPrivacyChanged. Only when it is true does the update response
     * start a location lookup.
     */
    boolean liveAddressReady;
    boolean videoLoaded;
    boolean videoRendered;
    boolean statisticReady;
    boolean needAudienceStats;
    private boolean switching;
    int pendingCount;
    String subtitleText;
    /**
     * Stays 5 until a login replaces it with the login's mMaxManagers value. getMaxRetryCount
     * returns it.
     */
    int maxRetryCount = 5;
    /**
     * Holds mGiftDelay from onAnycastInfo, which is passed to the panel as its gift delay.
     */
    long keepAliveInterval;
    /**
     * Holds totalRecv from the last ChatMoneyChange.
     */
    long lastActiveTime;
    /**
     * Holds charmValue from the last ChatMoneyChange.
     */
    long lastRecvTime;
    long lastKeepAliveTime;
    /**
     * Starts at -1 so that the first non-zero version from a keep-alive always differs and
     * triggers a fetch.
     */
    int msgVersion = -1;
    /**
     * Starts at -1 for the same reason; it tracks the verDelay value.
     */
    int msgDelay = -1;
    /**
     * The level of the last TLBeautyEnableEvent, sent as the frame value of the one-minute report.
     */
    int frameLevel;
    int averageNetSpeed;
    /**
     * Sum and count of the one-second samples, in whole thousands of send_data. Both are reset
     * after each minute's report.
     */
    int netSpeedSum;
    int netSpeedCount;
    private int stopType;
    /**
     * Taken when the activity object is created. It is passed to TLAVCommandJob.init and to every
     * connect and disconnect call.
     */
    private long enterTimeMillis = System.currentTimeMillis();

    /**
     * These statistic fields are volatile so that a write on one thread is seen by the server
     * callbacks and by the runnables posted to the UI thread. Every use checks them for null
     * first.
     */
    volatile TLStartLiveStatisticEntity performanceStat;
    volatile TLAudienceEnterStatistic enterStatistic;
    volatile TLWatchDetailEntity videoStatistic;
    private volatile TLVideoStateEntity videoStateEntity;
    /**
     * Created on the first error and then reused, with retCode overwritten before each report.
     */
    private TLLiveErrorCountEntity liveErrorEntity;

    public static TLStreamServerHelper getStreamServerHelper() {
        return streamServerHelper;
    }

    public boolean isSwitching() {
        return switching;
    }

    public void setSwitching(boolean switching) {
        this.switching = switching;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the intent is read, so TLAVCommandJob is initialised even when the activity
        // finishes at once for a missing room.
        TLAVCommandJob.init(enterTimeMillis);
        // Keeps the screen on for the whole stay in the room.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.stream_layout);
        // Swipe-back is turned off so that a swipe cannot close the room without going through
        // onBackPressed.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        context = this;
        TLRoomEntity room = (TLRoomEntity) getIntent().getSerializableExtra("entity");
        // Without a room the activity finishes before EventBus registration and before the helper
        // exists. The null and isRegistered checks in onDestroy then find nothing to undo.
        if (room == null) {
            TLConst.defaultEnabled = true;
            finish();
            return;
        }
        EventBus.getDefault().register(this);
        currentUser = TLUserManager.getUserInfo();
        // The host flag is fixed here for the life of the activity. liveMode follows from it on
        // the next line.
        isHost = TYPE_OWN_ROOM.equals(getIntent().getStringExtra("type"));
        liveMode = isHost ? 1 : 0;
        liveEntity = createLiveEntity(room);
        // TLRoomUtil receives the same entity object and mode, so later changes to liveEntity are
        // visible through it.
        TLRoomUtil.setLiveEntity(liveEntity);
        TLRoomUtil.setRoomType(liveMode);
        timerHandler = new MyTimerHandler(this);
        bindViews();

        // Unregistered in onDestroy. The callback switches the audio route on each plug change.
        headsetPlugReceiver = HeadsetPlugReceiver.register(this);
        headsetPlugReceiver.setCallback(new HeadsetPlugReceiver.HeadsetPlugCallback() {
            @Override
            public void onPlugChanged(HeadsetPlugReceiver receiver, boolean plugged) {
                Log.d(TAG, "setSpeakerphoneOn: " + plugged);
                // The inverse is passed, so a plugged headset yields false and an unplugged one
                // yields true.
                AudioUtil.a(TLMultStreamActivity.this, !plugged);
            }
        });

        // The helper is configured in this order (listener, event manager, entity, role) before
        // enterRoom makes the first connect. Callbacks that arrive during the connect therefore
        // find serverListener in place.
        streamServerHelper = new TLStreamServerHelper(this);
        ownServerHelper = streamServerHelper;
        streamServerHelper.setResponseListener(serverListener);
        streamServerHelper.startEventManager();
        streamServerHelper.setLiveEntity(liveEntity);
        streamServerHelper.setRole(liveMode);
        enterRoom();
    }

    /**
     * The room's entity for the chat session: room id, name, cover, notice and conference room;
     * the room's host is the current user in the own room and the room owner otherwise.
     */
    private TLLiveEntity createLiveEntity(TLRoomEntity room) {
        TLLiveEntity entity = new TLLiveEntity();
        entity.liveRoomId = room.getRoom_id();
        entity.liveTitle = room.getRoom_name();
        entity.liveThumbnail = room.getFace_url();
        entity.webrtc_room_id = room.getWebrtc_room_id();
        entity.setNotice(room.getNotice());
        // Empty until onVidReceived stores the id from the chat server.
        entity.liveId = "";
        entity.uin = (int) room.getUin();
        // Uses the IP and port saved under key_room_ip and key_room_port, which
        // MultRoomServerPortHandler writes. A port never saved gives 0.
        entity.liveRoomIp = TLCommonVariables.getInstance().getString("key_room_ip", "");
        entity.liveRoomPort = TLCommonVariables.getInstance().getInt("key_room_port", 0);
        if (isHost) {
            entity.setLiveUser(currentUser);
        } else {
            // The audience side knows only the owner's uin, so identifier is the only field set on
            // the owner.
            TLUserBase owner = new TLUserBase();
            owner.identifier = String.valueOf(room.getUin());
            entity.setLiveUser(owner);
        }
        return entity;
    }

    private void bindViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        waitContainer = (FrameLayout) findViewById(R.id.fl_container_wait);
        endContainer = (FrameLayout) findViewById(R.id.fl_container_end);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        returnButton = (ImageView) findViewById(R.id.btn_return);
        returnButton.setOnClickListener(this);
        blurBackground = (ImageView) findViewById(R.id.iv_bg_blur);
    }

    /**
     * The audience joins at once and watches; the host first sees the wait screen and joins
     * when it starts the live.
     */
    private void enterRoom() {
        // Both branches connect with isReconnect and isHost false. Later reconnects from onStatus
        // and onRetryLoad pass the real host flag.
        if (isHost) {
            waitContainer.setVisibility(View.VISIBLE);
            waitFragment = new TLWaitFragment();
            waitFragment.setCallback(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container_wait, waitFragment).commit();
            // The host connects while the wait screen shows, so the prepare states from
            // serverListener appear on it.
            connectToServer(false, false);
        } else {
            liveFragment = new TLMultStreamLiveFragment();
            liveFragment.setCallback(this);
            // The live fragment subscribes to events itself. The activity only adds it to
            // fl_container_live.
            liveFragment.registerEventBus();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container_live, liveFragment).commit();
            // Set before showLivePages starts the poll. Otherwise the first what-1 message would
            // find neither flag set and end the loop.
            isPlaying = true;
            connectToServer(false, false);
            showLivePages();
        }
    }

    /**
     * Puts the chat panel in the pager; the page is added after the pager has laid out.
     */
    private void showLivePages() {
        // Called by enterRoom for the audience and by onPrivacyChanged for the host. Each call
        // creates a new chat fragment and a new adapter.
        waitContainer.setVisibility(View.GONE);
        endContainer.setVisibility(View.GONE);
        chatFragment = new TLMultAudienceChatFragment();
        mainPage = chatFragment;
        pagerAdapter = new TLVideoPagerAdapter(getSupportFragmentManager(), pageList);
        viewPager.setAdapter(pagerAdapter);
        timerHandler.post(new Runnable() {
            @Override
            public void run() {
                // The adapter is notified before setCurrentItem so the pager knows the new page
                // exists.
                pageList.add(mainPage);
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(0);
            }
        });
        // Sends the first what-1 message. MyTimerHandler repeats it every second while the user is
        // living or playing.
        startMediaPolling();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume creates a new minute timer. startSpeedTimer cancels the old one first, so
        // there is never more than one.
        startSpeedTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // defaultEnabled becomes true unless a host is still live.
        TLConst.defaultEnabled = !isLiving;
        stopSpeedTimer();
    }

    @Override
    protected void onDestroy() {
        // Stopped before the session is disconnected below.
        if (heartTimer != null) {
            heartTimer.cancel();
            heartTimer = null;
        }
        // As in the single room, a host whose last keep-alive state was 0 asks the room server's
        // port again on leaving, and the answer stores it for the next live.
        if (liveMode == 1 && liveStateOn) {
            new TLQuokkaHttpRequestManager().requestRoomServerPort(new MultRoomServerPortHandler(this));
        }
        if (timerHandler != null) {
            // A null token removes every message and posted runnable, including the pending share,
            // the poll loop and the disconnect timeout.
            timerHandler.removeCallbacksAndMessages(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (headsetPlugReceiver != null) {
            HeadsetPlugReceiver.unregister(this, headsetPlugReceiver);
            headsetPlugReceiver = null;
        }
        // Only the helper this instance created is torn down. The static field is cleared only
        // while it still points at that helper, so a room opened later keeps its own session.
        if (ownServerHelper != null) {
            ownServerHelper.disconnectFromServer(true, enterTimeMillis);
            ownServerHelper.stopEventManager();
            if (streamServerHelper == ownServerHelper) {
                streamServerHelper = null;
            }
        }
        if (updateRequest != null) {
            // Passing true lets a running update request be interrupted.
            updateRequest.cancel(true);
        }
        if (locationHelper != null) {
            locationHelper.release();
        }
        stopSpeedTimer();
        // If the first frame never arrived, the load statistic is reported here with the leave
        // time as its stop time.
        finishVideoLoadStatistics();
        isLiving = false;
        isPlaying = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_return) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // A host who is live must confirm first. Everyone else leaves at once, with the stop type
        // set to "self".
        if (isHost && isLiving) {
            TLDialogUtil.getInstance().showDialog(context, getString(R.string.is_finish_live), "",
                    getString(R.string.sure), new TLDialogUtil.DialogCallBack() {
                        @Override
                        public void onConfirm() {
                            // The stop code is recorded first, then the end fragment is shown, the
                            // event is sent, and the live session is finished.
                            recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_SELF.getValue());
                            showEndFragment();
                            MobAgentTools.getInstance().sendEvent(context, "FinishLiveOnclicked");
                            finishLiveByUser();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
            // Keeps the activity open until the dialog is confirmed. Cancel leaves everything as
            // it was.
            return;
        }
        setStopType(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_SELF.getValue());
        TLConst.defaultEnabled = true;
        finish();
    }

    final void connectToServer(boolean isReconnect, boolean isHost) {
        TLLogger.debug(TAG, " connectToServer ");
        // Does nothing once onDestroy has cleared the shared helper.
        if (streamServerHelper != null) {
            streamServerHelper.connectToServer3(this, isReconnect, isHost, "", enterTimeMillis, true);
        }
    }

    /**
     * The host ends the live; the chat server learns of it when the session closes.
     */
    final void finishLiveByUser() {
        // Clearing isLiving also stops the media poll and the minute reports, which both check it.
        isLiving = false;
    }

    /**
     * Shown once; later calls only tear down again.
     */
    final void showEndFragment() {
        // EventBus caches are cleared even when the activity is already destroyed.
        EventBus.clearCaches();
        if (isDestroyed()) return;
        // Polling, the disconnect timeout and the session are stopped on every call, not only the
        // first.
        stopMediaPolling();
        cancelDisconnectCheck();
        if (streamServerHelper != null) {
            streamServerHelper.disconnectFromServer(true, enterTimeMillis);
        }
        if (chatFragment != null) {
            // commitAllowingStateLoss lets this run from server callbacks after the state has been
            // saved, where a plain commit would throw.
            getSupportFragmentManager().beginTransaction().remove(chatFragment).commitAllowingStateLoss();
        }
        // endFragment stays set after the first call, so the end screen and the player release
        // happen only once.
        if (endFragment == null) {
            if (liveFragment != null) {
                liveFragment.finishPlaying();
                liveFragment.release();
            }
            isLiving = false;
            isPlaying = false;
            waitContainer.setVisibility(View.GONE);
            endContainer.setVisibility(View.VISIBLE);
            endFragment = new TLMultEndFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container_end, endFragment, "end")
                    .commitAllowingStateLoss();
        }
    }

    final void updateWaitState() {
        // The wait screen shows the first state that is not at its ready mark: the chat state
        // (8 = vid received), then the AV room state (13 = logged in); both ready makes 15.
        if (waitFragment != null && waitFragment.isAdded()) {
            if (connectStatus == 8 && avRoomState == 13) {
                waitFragment.setPrepareState(15);
            } else if (connectStatus != 8) {
                waitFragment.setPrepareState(connectStatus);
            } else {
                waitFragment.setPrepareState(avRoomState);
            }
        }
    }

    /**
     * "1" is requested when the keep-alive message version changes and "2" when the delay value
     * changes. "2" is passed on as the flag to both the panel and TLSystemMsgUtil.
     */
    final void requestSystemMsg(final String msgType) {
        new TLQuokkaHttpRequestManager().requestMessageList(msgType, new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String requestUrl, int code, JSONObject result) {
                // A null result or code -1 is ignored, so the panel and the stored messages keep
                // their previous contents.
                if (result != null && code != -1) {
                    TLLogger.debug(TAG, "systemMsg:" + result.toString());
                    // A detached chat fragment drops the whole response, and nothing is saved to
                    // TLSystemMsgUtil either.
                    if (chatFragment != null && chatFragment.isAdded())
                        try {
                            // A missing or non-array "retData" throws here. The catch below then
                            // skips the whole batch, so nothing partial is delivered.
                            JSONArray retData = result.getJSONArray("retData");
                            ArrayList<TLSystemMsg> msgs = new ArrayList<>();
                            for (int index = 0; index < retData.length(); ++index) {
                                JSONObject item = retData.getJSONObject(index);
                                JSONObject content = item.optJSONObject("content");
                                // Items without a "content" object are skipped. Missing numeric
                                // fields become 0 and missing strings become "".
                                if (content != null) {
                                    TLSystemMsg msg = new TLSystemMsg();
                                    msg.setAvatar(content.optString("content"));
                                    msg.setCount(content.optInt("flag"));
                                    msg.setContent(item.optString("id"));
                                    // Times are read as ints and then widened to long.
                                    msg.setEndTime((long) content.optInt("endTime"));
                                    msg.setStartTime((long) content.optInt("startTime"));
                                    msg.setInterval(content.optInt("interval"));
                                    msg.setSender(item.optString("kind"));
                                    msg.setTitle(item.optString("start_time"));
                                    msg.setJumpUrl(item.optString("end_time"));
                                    msg.setPriority(content.optInt("num"));
                                    msg.setType(content.optInt("sendFor"));
                                    msg.setDelay(content.optInt("waitTime"));
                                    msg.setUrl(content.optString("url"));
                                    msgs.add(msg);
                                }
                            }
                            // The panel is updated before the list is saved, and both receive the
                            // same list instance.
                            chatFragment.setSystemMsgs(msgs, msgType.equals("2"));
                            TLSystemMsgUtil.saveSystemMsgs(msgs, msgType.equals("2"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
            }
        });
    }

    final void handleForceOffline(int os) {
        // 2 gives "IOS", 3 gives "Android", and any other code fills the message with an empty
        // string.
        String osString = "";
        if (os == 2) {
            osString = "IOS";
        } else if (os == 3) {
            osString = "Android";
        }
        TLDialogUtil.getInstance().showDialog(context, String.format(getString(R.string.force_offline), osString),
                getString(R.string.tip), getString(R.string.sure), null);
    }

    final void recordChatKick(Integer operationType) {
        TLChatKickTypeEntity entity = new TLChatKickTypeEntity(TLStatisticEnum.Action.CHAT_KICK_TYPE.getValue());
        entity.actionType = operationType;
        // viewMode is the inverse of liveMode: audience is reported as 1 and host as 0.
        entity.viewMode = liveMode == 0 ? 1 : 0;
        entity.report();
    }

    final void recordStopCode(int code) {
        // The stop type is always updated. The video state entity is reported at most once and
        // then cleared, so later stop codes change only stopType.
        setStopType(code);
        if (videoStateEntity != null) {
            videoStateEntity.stopCode = code;
            videoStateEntity.viewMode = liveMode == 1 ? 0 : 1;
            videoStateEntity.stopTime = DateUtils.getCurrentMillis(true);
            videoStateEntity.report();
            videoStateEntity = null;
        }
    }

    final void setStopType(int stopType) {
        this.stopType = stopType;
    }

    final void recordVideoHost(String liveId) {
        // The id is stored only on a pending video state entity. Without one it is dropped.
        if (videoStateEntity != null) {
            videoStateEntity.vid = liveId;
        }
    }

    final void reportLiveError(int errorType) {
        // One entity is reused for every error, with retCode set again before each report.
        if (liveErrorEntity == null) {
            liveErrorEntity = new TLLiveErrorCountEntity(TLStatisticEnum.Failure.LIVE_ERROR_COUNT.getValue());
        }
        liveErrorEntity.retCode = errorType;
        liveErrorEntity.report();
    }

    final void scrollToFirstPage() {
        // Smooth-scrolls only when the pager is away from page 0.
        if (viewPager != null && viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, true);
        }
    }

    final void cancelDisconnectCheck() {
        if (timerHandler != null) {
            // Removing what 0 cancels the host's pending disconnect timeout, so keepAliveLost does
            // not run from it.
            timerHandler.removeMessages(0);
        }
    }

    final void finishVideoLoadStatistics() {
        // Reported once and then nulled, so onFirstFrame and onDestroy cannot report the same
        // statistic twice.
        if (videoStatistic != null) {
            videoStatistic.stopTime = DateUtils.getCurrentMillis(true);
            videoStatistic.report();
            videoStatistic = null;
        }
    }

    final void updateAudienceStatistics() {
        if (enterStatistic != null) {
            // The null check runs again inside the posted runnable. Two calls before it runs
            // therefore report only once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (enterStatistic == null) {
                        return;
                    }
                    enterStatistic.stopTime = DateUtils.getCurrentMillis(true);
                    enterStatistic.report();
                    enterStatistic = null;
                }
            });
        }
    }

    final void showBadNetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setMessage(getString(R.string.bad_net_long));
        builder.create().show();
    }

    /**
     * The retry button reconnects; cancel only closes the dialog.
     */
    final void showNetProblemDialog(int errorCode) {
        // A dialog needs a live window, so nothing is shown while the activity is finishing or
        // destroyed.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true)
                .setTitle(getString(R.string.tip))
                .setMessage(getString(R.string.net_problem) + " code:" + errorCode)
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Retry goes through onRetryLoad, which reconnects with isReconnect true
                        // and moves the wait screen to state 3.
                        onRetryLoad();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private void startMediaPolling() {
        if (timerHandler != null) {
            // Starts the loop immediately. The loop then depends on MyTimerHandler rescheduling
            // itself.
            timerHandler.sendEmptyMessage(1);
        }
    }

    private void stopMediaPolling() {
        if (timerHandler != null) {
            // Removes the next queued what-1 message, which ends the loop until startMediaPolling
            // runs again.
            timerHandler.removeMessages(1);
        }
    }

    /**
     * Reports the average net speed of the last minute, with the frame level of the last beauty
     * event, once a minute while the host is live.
     */
    private void startSpeedTimer() {
        // Cancels any earlier timer first, so resuming twice never leaves two reporting timers.
        stopSpeedTimer();
        speedTimer = new Timer();
        speedTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer runs on its own thread. Posting to the UI thread keeps the counters on
                // the main thread, where pollMediaStatistics also updates them.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no samples there is nothing to average, and this avoids dividing
                        // by zero.
                        if (netSpeedCount == 0 || !isLiving) {
                            return;
                        }
                        // Integer average: a sum of 1000 over 3 samples reports "333".
                        averageNetSpeed = netSpeedSum / netSpeedCount;
                        qualityReporter.reportVideoQuality(liveEntity.liveId, "" + averageNetSpeed, frameLevel, null);
                        netSpeedSum = 0;
                        netSpeedCount = 0;
                    }
                });
            }
        }, ONE_MINUTE_MILLIS, ONE_MINUTE_MILLIS);
    }

    private void stopSpeedTimer() {
        if (speedTimer != null) {
            speedTimer.cancel();
            speedTimer = null;
        }
    }

    private void pollMediaStatistics() {
        if (liveEntity == null) {
            return;
        }
        // Polling stops contributing samples once the shared helper has been cleared.
        if (streamServerHelper == null) {
            return;
        }
        TLMediaStatisticsEntity stats = new TLMediaStatisticsEntity();
        // Fills stats synchronously from the native layer.
        TLChatServerBinder.AVNetworkStatictisSync(stats);
        // Only whole thousands are counted. A send_data of 2500 adds 2 as one sample, while 800
        // gives 0 and is not counted, so it does not drag the average down.
        if (stats.send_data / 1000 != 0) {
            netSpeedSum += stats.send_data / 1000;
            netSpeedCount++;
        }
    }

    // ---- WaitCallback (host) ----

    /**
     * As in the single room, the live is shared two seconds after the start to the platform
     * chosen on the wait screen; 0 shares nothing.
     */
    @Override
    public void onStartLive(final String title, final int shareType) {
        // A share type of 0 returns before anything is scheduled.
        if (shareType == 0) {
            return;
        }
        // Runs on timerHandler, so leaving within the two seconds removes the share in onDestroy.
        // The same shareListener handles the result.
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShareUtils.ShareModel model = ShareUtils.getInstance().buildShareModel(title,
                        liveEntity.liveThumbnail, liveEntity.liveId, currentUser.toDisplayName(),
                        liveEntity.liveTitle, shareType, true, 8);
                // Wait-screen codes: 1 is Wechat, 2 is Moments, 3 is QQ, 4 is QZone and 5 is Sina
                // Weibo. Other values share nothing.
                switch (shareType) {
                    case 1:
                        ShareUtils.getInstance().shareToWechat(TLMultStreamActivity.this, model, shareListener);
                        break;
                    case 2:
                        ShareUtils.getInstance().shareToWechatMoments(TLMultStreamActivity.this, model, shareListener);
                        break;
                    case 3:
                        ShareUtils.getInstance().shareToQQ(TLMultStreamActivity.this, model, shareListener);
                        break;
                    case 4:
                        ShareUtils.getInstance().shareToQZone(TLMultStreamActivity.this, model, shareListener);
                        break;
                    case 5:
                        ShareUtils.getInstance().shareToSinaWeibo(TLMultStreamActivity.this, model, shareListener);
                        break;
                    default:
                        break;
                }
            }
        }, 2000);
    }

    @Override
    public void onClose() {
        // The host closed the wait screen without going live. Only the stop type and the global
        // flag change here.
        setStopType(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_SELF.getValue());
        TLConst.defaultEnabled = true;
    }

    @Override
    public void onLiveTitle(String title) {
        // The title is kept on the entity, so the start-live update and later location updates
        // send it.
        liveEntity.liveTitle = title;
    }

    /**
     * The host goes live: the wait screen leaves, the chat panel comes in, the mic is taken and
     * the server learns of the start.
     */
    @Override
    public void onPrivacyChanged(boolean allowLocation, boolean privacy) {
        liveAddressReady = allowLocation;
        // isLiving is set before showLivePages, so the poll started there keeps running.
        isLiving = true;
        if (waitFragment != null && waitFragment.isAdded()) {
            // The callback is cleared before removal so that the wait fragment cannot call back
            // into the activity afterwards.
            waitFragment.setCallback(null);
            getSupportFragmentManager().beginTransaction().remove(waitFragment).commitAllowingStateLoss();
        }
        showLivePages();
        if (streamServerHelper != null) {
            // The host takes the default mic index as soon as the live starts.
            streamServerHelper.setMicEnabled(true, TLStreamServerHelper.defaultMicIndex);
        }
        // The live is announced with status 1, and a private live is sent as "3". The location
        // update from MyLocationListener later uses status 0.
        updateRequest = qualityReporter.updateVideo(liveEntity.liveId, liveEntity.longitude, liveEntity.latitude,
                liveEntity.liveAdress, liveEntity.liveTitle, 1, privacy ? "3" : "", new TLHttpResponseHandler() {
                    @Override
                    public void handleResult(@NonNull String functionName, int retCode, JSONObject object) {
                        TLLogger.debug(TAG, "handleResponseCallback() called with: functionName = ["
                                + functionName + "], retCode = [" + retCode + "], object = [" + object + "]");
                        // The handler reacts only to the update URL and ignores responses for any
                        // other function.
                        if (functionName.equals("/mapi/video/update.html")) {
                            // Cleared and the loading dialog is cancelled whatever retCode is
                            // returned.
                            updateRequest = null;
                            if (loadingDialog != null) {
                                loadingDialog.cancel();
                            }
                            // Location lookup starts only once the live address is ready, with a
                            // new helper each time.
                            if (liveAddressReady) {
                                locationHelper = new TLBDLocation();
                                locationHelper.init(context.getApplicationContext());
                                locationHelper.setCallbackListener(new MyLocationListener());
                                locationHelper.setRequestCity(true);
                                locationHelper.start2();
                            }
                            scrollToFirstPage();
                        }
                    }
                });
    }

    @Override
    public void onBeautyOpen() {
        if (waitFragment != null) {
            // The wait screen is hidden while the beauty panel is open, and onBeautyCancel shows
            // it again.
            getSupportFragmentManager().beginTransaction().hide(waitFragment).commit();
        }
    }

    @Override
    public void onBeautyCancel() {
        if (waitFragment != null) {
            getSupportFragmentManager().beginTransaction().show(waitFragment).commit();
        }
    }

    @Override
    public void onRetryLoad() {
        // A retry reconnects as a reconnect and with the real host flag, unlike the first connect
        // in enterRoom.
        connectToServer(true, isHost);
        if (waitFragment != null && waitFragment.isAdded()) {
            waitFragment.setPrepareState(3);
        }
    }

    // ---- LiveStateCallback (audience) ----

    @Override
    public void onLoading() {
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onAudioStart() {
    }

    /**
     * Runs once the video has rendered: hides the blur layer, returns to the first page and
     * closes the load timing.
     */
    @Override
    public void onFirstFrame() {
        // The first-frame callback is moved to the UI thread before any view or statistic is
        // touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoRendered = true;
                if (blurBackground != null) {
                    blurBackground.setVisibility(View.GONE);
                }
                scrollToFirstPage();
                if (null != videoStatistic) {
                    videoStatistic.firstVideoRenderedAt = DateUtils.getCurrentMillis(true);
                    videoLoaded = true;
                    // Audience statistics go out only when statisticReady is also set.
                    if (statisticReady) {
                        updateAudienceStatistics();
                    }
                }
                // Runs even when no video statistic exists, in which case it does nothing.
                finishVideoLoadStatistics();
            }
        });
    }

    @Override
    public void onDataReceived() {
    }

    @Override
    public void onFrame(Bitmap bitmap) {
    }

    @Override
    public void onPlayStarted() {
    }

    // ---- events ----

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final TLBeautyEnableEvent event) {
        // Stored so that the minute report uses this level, and also reported at once.
        frameLevel = event.level;
        TLLogger.debug("JccVideo", "mNet--->" + 0 + "    " + "mFrame--->" + event.level);
        // Reports video quality with net speed fixed at "0" and the frame level from the event.
        qualityReporter.reportVideoQuality(liveEntity.liveId, "" + 0, event.level, null);
    }

    @Subscribe
    public void onEvent(final TLAVRoomEvent event) {
        // This subscriber has no thread mode, so the event arrives on the posting thread. The work
        // is moved to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Login success sets state 13 and an AV room error sets 14; any other event leaves
                // the state unchanged.
                if (event.isLoginSuccess()) {
                    avRoomState = 13;
                    if (liveMode == 1 && isLiving) {
                        // The id after the first "_" becomes the vid, so "5_1042" gives 1042;
                        // without "_" the whole id is parsed.
                        int indexy = liveEntity.liveId.indexOf("_");
                        TLChatServerBinder.setVid(Integer.valueOf(liveEntity.liveId.substring(indexy + 1)));
                        // The mic is joined only in host mode (liveMode 1) while living.
                        TLChatServerBinder.joinMic(liveEntity.getLiveUser().numUin(), TLStreamServerHelper.defaultMicIndex);
                    }
                } else if (event.isAvRoomError()) {
                    avRoomState = 14;
                }
                updateWaitState();
            }
        });
    }

    @Subscribe
    public void onEvent(TLMsgEvent event) {
        // Only code 1 leads to a user-info query.
        if (streamServerHelper != null && event.code == 1) {
            streamServerHelper.queryUserInfo(event.message);
        }
    }

    @Subscribe
    public void onEvent(TLForbidEvent event) {
        if (streamServerHelper != null) {
            // forbidden selects queryChannel, and anything else selects queryRoom.
            if (event.forbidden)
                streamServerHelper.queryChannel(event.userId);
            else
                streamServerHelper.queryRoom(event.userId);
        }
    }

    @Subscribe
    public void onEvent(TLSetManagerEvent event) {
        if (streamServerHelper != null) {
            // The manager flag, user id and nickname go to the helper unchanged.
            streamServerHelper.sendMessageWithText(event.manager, event.userId, event.nickName);
        }
    }

    @Subscribe
    public void onEvent(TLChatBlackEvent event) {
        if (streamServerHelper != null) {
            streamServerHelper.queryByKey(event.userId);
        }
    }

    @Subscribe
    public void onEvent(TLChatKickEvent event) {
        if (streamServerHelper != null) {
            streamServerHelper.queryHistory(event.userId);
        }
    }

    @Subscribe
    public void onEvent(TLBarrageEvent event) {
        if (streamServerHelper != null) {
            streamServerHelper.queryTarget(event.message);
        }
    }

    @Subscribe
    public void onEvent(TLUpdateAliveTimeEvent event) {
        // The event refreshes the keep-alive clock in the same way a server keep-alive does.
        lastKeepAliveTime = System.currentTimeMillis();
    }

    /**
     * A host with no keep-alive for two minutes goes off the air.
     */
    @Subscribe
    public void onEvent(TLChatServerTimerEvent event) {
        // A time of 0 means disabled. Resetting it before posting means one timeout causes one
        // keepAliveLost. For example, with the last keep-alive at t, a timer event at t + 120000
        // ms fires and later ones do not.
        if (lastKeepAliveTime > 0 && System.currentTimeMillis() - lastKeepAliveTime >= 2 * ONE_MINUTE_MILLIS && isHost) {
            lastKeepAliveTime = 0;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    keepAliveLost();
                }
            });
        }
    }

    private void keepAliveLost() {
        // isPlaying is checked first, so when both flags are set only finish runs.
        if (isPlaying) {
            // An audience member whose keep-alive lapsed just leaves, with the keep-alive stop
            // type.
            setStopType(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_KEEPLIVE.getValue());
            TLConst.defaultEnabled = true;
            finish();
        } else if (isLiving) {
            // A live host gets the end screen, and error code 2 is both shown in the dialog and
            // reported.
            setStopType(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_KEEPLIVE.getValue());
            showEndFragment();
            showNetProblemDialog(2);
            reportLiveError(2);
        }
    }

    // ---- share ----

    final ShareUtils.ShareListener shareListener = new ShareUtils.ShareListener() {
        @Override
        public void onBegin() {
        }

        @Override
        public void onCancel(final Platform platform) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // First argument 2 marks a cancel, alongside 0 for success and 1 for failure.
                    TLShareStatisticUtil.shareResult(2, 1, ShareUtils.getPlatformCode(platform), 0, "");
                    if (TextUtils.equals(platform.getName(), QQ.NAME)) {
                        T.showToast(context, R.string.share_cancel_qq);
                    } else {
                        T.showToast(context, R.string.share_cancel);
                    }
                }
            });
        }

        @Override
        public void onComplete(final Platform platform, final String targetUrl) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onShareSuccess(platform, targetUrl);
                }
            });
        }

        @Override
        public void onError(final Platform platform, final String message, final int errorCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TLShareStatisticUtil.shareResult(1, 1, ShareUtils.getPlatformCode(platform), errorCode, message);
                    // The SDK error code is appended to the failure text, so code 5032 shows as
                    // ":5032".
                    T.showMessage(context, getString(R.string.share_fail) + ":" + errorCode);
                    if (platform != null && TextUtils.equals(platform.getName(), SinaWeibo.NAME) && errorCode == 5032) {
                        T.showToast(context, R.string.third_weibo_account_error);
                    }
                }
            });
        }
    };

    private void onShareSuccess(Platform platform, String url) {
        TLLogger.debug(TAG, "onShareSuccess() called with platform = [" + platform + "], targetUrl = [" + url + "]");
        // The date is stored in yyyy/MM/dd form, so the value changes at most once per day for
        // each platform.
        String currentDate = DateUtils.formatMillis("yyyy/MM/dd", DateUtils.getCurrentMillis(true));
        // Stays 0 for Sina Weibo and for platforms not listed below. Unlisted platforms also store
        // no date.
        int responseCode = 0;
        String name = platform.getName();
        // Platform codes: QQ 2, QZone 1, WechatMoments 4, Wechat 3, SinaWeibo 0, Facebook 6,
        // Twitter 7.
        if (TextUtils.equals(name, QQ.NAME)) {
            responseCode = 2;
            TLCommonVariables.getInstance().putString("room_qq_share_time", currentDate);
        } else if (TextUtils.equals(name, QZone.NAME)) {
            responseCode = 1;
            TLCommonVariables.getInstance().putString("room_zone_share_time", currentDate);
        } else if (TextUtils.equals(name, WechatMoments.NAME)) {
            responseCode = 4;
            TLCommonVariables.getInstance().putString("room_circle_share_time", currentDate);
        } else if (TextUtils.equals(name, Wechat.NAME)) {
            responseCode = 3;
            TLCommonVariables.getInstance().putString("room_wechat_share_time", currentDate);
        } else if (TextUtils.equals(name, SinaWeibo.NAME)) {
            TLCommonVariables.getInstance().putString("room_sina_share_time", currentDate);
        } else if (TextUtils.equals(name, Facebook.NAME)) {
            responseCode = 6;
            TLCommonVariables.getInstance().putString("room_fb_share_time", currentDate);
        } else if (TextUtils.equals(name, Twitter.NAME)) {
            responseCode = 7;
            TLCommonVariables.getInstance().putString("room_tw_share_time", currentDate);
        }
        // Mode 0 sends the visitor event and mode 1 the host event.
        switch (liveMode) {
            case 0:
                MobAgentTools.getInstance().sendEventWithParam(context, "VisitorShareLiveSucEvent",
                        "VisitorShareLiveSucType", MobAgentTools.getInstance().buildShareTitle(responseCode, false, true));
                break;
            case 1:
                MobAgentTools.getInstance().sendEventWithParam(context, "HostShareLiveSucEvent",
                        "HostShareLiveSucType", MobAgentTools.getInstance().buildShareTitle(responseCode, true, true));
                break;
            default:
                break;
        }
        T.showMessage(context, getString(R.string.share_success));
        int sharePlatform = ShareUtils.getPlatformCode(platform);
        // An empty string is sent when no server id has been stored.
        String userId = TLCommonVariables.getInstance().getString("key_server_id", "");
        String userName = TLUserManager.getUserInfo().toDisplayName();
        // A non-empty baseband version is sent as 1 and an empty one as 0.
        boolean hasSim = !TextUtils.isEmpty(DeviceUtils.getBasebandVersion());
        // A first argument of 0 marks success, alongside 1 for failure and 2 for cancel in the
        // listener above.
        TLShareStatisticUtil.shareResult(0, 8, sharePlatform, 0, "");
        // The share is reported even when liveId is null; only markShared below is guarded.
        new TLQuokkaHttpRequestManager().shareVideo(liveEntity.liveId, "" + liveEntity.liveRoomId,
                sharePlatform, url, userId, userName, hasSim ? 1 : 0, 1, new TLHttpResponseHandler() {
                    @Override
                    public void handleResult(@NonNull String functionName, int retCode, JSONObject object) {
                        TLLogger.debug(TAG, "handleResponseCallback() called with: functionName = ["
                                + functionName + "], retCode = [" + retCode + "]");
                    }
                });
        if (liveEntity.liveId != null) {
            TLGetRedUtil.markShared(liveEntity.liveId);
        }
        // Sets the flag that isSwitching returns.
        setSwitching(true);
    }

    // ---- chat server ----

    private final TLStreamServerHelper.TLStreamServerResponseListener serverListener = new TLStreamServerHelper.TLStreamServerResponseListener() {
        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onConnected() {
            TLLogger.debug(TAG, "onConnectSuc");
            // connectStatus passes through 6 and ends at 4 when this method returns.
            connectStatus = 6;
            if (performanceStat != null) {
                performanceStat.connectTime = System.currentTimeMillis();
                TLLogger.debug(TAG, "服务连接:" + (performanceStat.connectTime - performanceStat.startTime));
            }
            if (enterStatistic != null) {
                enterStatistic.connectTime = System.currentTimeMillis();
                TLLogger.debug(TAG, "服务连接:" + (enterStatistic.connectTime - enterStatistic.startTime));
            }
            connectStatus = 4;
        }

        @Override
        public void onStatus(int status) {
            // -888 is handled apart from the switch; see the else branch below.
            if (status != -888) {
                switch (status) {
                    // Status 0 moves both the activity and the wait screen to step 9.
                    case 0:
                        if (waitFragment != null && waitFragment.isAdded()) {
                            waitFragment.setPrepareState(9);
                        }
                        connectStatus = 9;
                        break;
                    case 1:
                        // The live entity is handed to the helper before reconnecting, so the
                        // reconnect uses the current entity.
                        if (streamServerHelper != null) {
                            streamServerHelper.setLiveEntity(liveEntity);
                        }
                        // This reconnect passes isReconnect false, but it carries the current host
                        // flag.
                        connectToServer(false, isHost);
                        break;
                    // Status 3 moves both the activity and the wait screen to step 10.
                    case 3:
                        if (waitFragment != null && waitFragment.isAdded()) {
                            waitFragment.setPrepareState(10);
                        }
                        connectStatus = 10;
                        break;
                    case 4:
                        // liveStatus and connectStatus are set before the end fragment is shown.
                        liveEntity.liveStatus = 1;
                        connectStatus = 10;
                        if (liveMode == 1) {
                            showBadNetDialog();
                        }
                        recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_RECONNECT_FORCEEND.getValue());
                        showEndFragment();
                        break;
                    case 5:
                        // For a host in liveMode 1, message 0 is scheduled 30 s later, and the
                        // keep-alive time is reset first.
                        if (isHost && liveMode == 1) {
                            lastKeepAliveTime = System.currentTimeMillis();
                            // The timeout is cancelled by each keep-alive and each host login
                            // through cancelDisconnectCheck. Only 30 s without either calls
                            // keepAliveLost.
                            timerHandler.sendEmptyMessageDelayed(0, 30000L);
                        }
                        break;
                    case 7:
                        // Cases 7 and 8 show a toast, block the calling thread for 300 ms, and
                        // then finish the activity.
                        Toast.makeText(context, "您无权进入该房间", Toast.LENGTH_SHORT).show();
                        try {
                            Thread.sleep(300L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Finishing runs onDestroy, which disconnects the session. Status 8 ends
                        // the same way with its own text.
                        finish();
                        break;
                    case 8:
                        Toast.makeText(context, "房间已满，请稍候重试", Toast.LENGTH_SHORT).show();
                        try {
                            Thread.sleep(300L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        finish();
                        break;
                    default:
                        break;
                }
            } else if (!isHost && waitFragment != null && waitFragment.isAdded()) {
                // -888 only updates the wait screen for audience members
                waitFragment.setPrepareState(9);
            }
        }

        @Override
        public void onConnectResult(int code) {
            // Only TL_NET_OK moves the wait screen to state 4. Other codes change nothing here.
            if (code == TLChatParams.CONNECTION_CODE.TL_NET_OK.VALUE && waitFragment != null && waitFragment.isAdded()) {
                waitFragment.setPrepareState(4);
            }
        }

        @Override
        public void onUserEvent(Object data, int type) {
            // Like most callbacks below, user events are dropped while the chat panel is not
            // attached.
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.changeUsers2(data, type);
            }
        }

        @Override
        public void onText(Object data) {
            // Data that is not a TLChatMsg is ignored.
            if (data instanceof TLChatMsg) {
                TLChatMsg msg = (TLChatMsg) data;
                if (chatFragment != null && chatFragment.isAdded()) {
                    chatFragment.addUserMessage(msg);
                }
            }
        }

        @Override
        public void onKickOut(Object data) {
            ArrayList list = (ArrayList) data;
            // list holds the target uin at 0, the kick type at 1 and a value at 2 for the
            // blacklist event. Only kicks aimed at the current user are handled.
            if (Long.valueOf((String) list.get(0)) == TLUserManager.getUserInfo().numUin()) {
                if (Long.valueOf((String) list.get(1)) == TLChatParams.KO_TYPE.ROOM_KICKTYPE_FORCE_VIEWEND.VALUE) {
                    EventBus.getDefault().post(new TLLiveBlackEvent(liveEntity, (String) list.get(2), liveMode));
                    // The stored room title is cleared when the user is blacklisted from the room.
                    TLCommonVariables.getInstance().putString("key_roomtitle", (String) null);
                    recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_WEBFORCEOFFLINE.getValue());
                    TLConst.defaultEnabled = true;
                    finish();
                } else {
                    if (liveMode == 0) {
                        recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_HOST_CLOSE.getValue());
                    }
                    // Other kick types end the session on the end screen. Only the audience
                    // records the stop code for a host close.
                    showEndFragment();
                }
                // The kick is recorded for both branches, using the same type entry at index 1.
                recordChatKick(Integer.valueOf((String) list.get(1)));
            }
        }

        @Override
        public void onForceOffline(Object data) {
            // The data is the platform code that handleForceOffline turns into "IOS", "Android" or
            // an empty string.
            int code = ((Integer) data).intValue();
            recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_OFFLINE.getValue());
            showEndFragment();
            handleForceOffline(code);
        }

        @Override
        public void onLogin(boolean reconnect, int code, Object data) {
            // Every login, including a reconnect, replaces heartTimer with a new instance.
            if (heartTimer != null) {
                heartTimer.cancel();
            }
            heartTimer = new TLHeartTimer();
            // startHeartbeat receives 10000 and 15000 ms.
            heartTimer.startHeartbeat(10000L, 15000L);
            // The state is 7 while the login data is applied and ends at 5 once it has been read.
            connectStatus = 7;
            TLLogger.debug(TAG, "onLoginSuccess,data:" + data.toString());
            if (performanceStat != null) {
                performanceStat.loginTime = System.currentTimeMillis();
            }
            if (enterStatistic != null) {
                enterStatistic.loginTime = System.currentTimeMillis();
                statisticReady = true;
                if (needAudienceStats) {
                    updateAudienceStatistics();
                }
            }
            if (liveMode == 1 && streamServerHelper != null) {
                // A host's audio is switched off at login. onPrivacyChanged enables the mic
                // separately when the live starts.
                streamServerHelper.setAudioEnabled(false);
            }
            // The live status is queried only on a reconnect in liveMode 1.
            if (reconnect && liveMode == 1 && streamServerHelper != null) {
                streamServerHelper.queryLiveStatus();
            }
            if (liveMode == 1) {
                if (waitFragment != null && waitFragment.isAdded()) {
                    waitFragment.setPrepareState(5);
                }
                // A host login cancels any pending disconnect timeout and restarts the keep-alive
                // clock, so the two-minute check starts fresh.
                cancelDisconnectCheck();
                lastKeepAliveTime = System.currentTimeMillis();
            }
            ChatLogin login = (ChatLogin) data;
            chatLogin = login;
            // An mRedEnable of 0 enables red packets; any other value disables them.
            redEnabled = login.mRedEnable == 0;
            int rank = login.rank;
            // mActiveType goes into pendingCount and mActiveIdentify into subtitleText. Both are
            // passed to the panel with rank.
            pendingCount = login.mActiveType;
            subtitleText = login.mActiveIdentify;
            // Replaces the default of 5 with the login's mMaxManagers.
            maxRetryCount = login.mMaxManagers;
            connectStatus = 5;
            if (chatFragment != null && chatFragment.isAdded()) {
                // The login values stay stored even while the panel is detached, so only the panel
                // calls are skipped.
                chatFragment.setLoginData(data);
                chatFragment.setActiveInfo(rank, pendingCount, subtitleText);
                chatFragment.setChatLogin(login);
            }
        }

        @Override
        public void onLaud(String identifier, int count) {
            TLLogger.debug(TAG, "点赞:" + identifier + ";count:" + count);
            // Lauds from the current user are not added again.
            if (chatFragment != null && chatFragment.isAdded() && !identifier.equals(currentUser.identifier)) {
                chatFragment.addLaud(identifier, count);
            }
        }

        @Override
        public void onSuiboPause(int state) {
            // The pause state goes to both the panel and the live fragment. The live fragment is
            // checked only for null.
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onSuiboPause(state);
            }
            if (liveFragment != null) {
                liveFragment.onRunAction(state);
            }
        }

        @Override
        public void onVidReceived(String liveId) {
            // A null or empty liveId puts the activity and the wait screen in state 11. Otherwise
            // the state is 8 and the thumbnail URL is built from the id.
            if (TextUtils.isEmpty(liveId)) {
                connectStatus = 11;
                if (waitFragment != null && waitFragment.isAdded()) {
                    waitFragment.setPrepareState(11);
                }
            } else {
                if (performanceStat != null) {
                    performanceStat.getVidTime = System.currentTimeMillis();
                    TLLogger.debug(TAG, "服务VID:" + (performanceStat.getVidTime - performanceStat.loginTime));
                }
                connectStatus = 8;
                liveEntity.liveId = liveId;
                // The thumbnail is replaced by the HLS thumbnail URL for the received id.
                liveEntity.liveThumbnail = TLUrlManager.getHlsThumbnailUrl(liveId);
                TLLogger.debug(TAG, "图片的地址为:" + liveEntity.liveThumbnail);
            }
            // These run for both outcomes, so recordVideoHost may receive an empty or null id.
            recordVideoHost(liveId);
            updateWaitState();
        }

        @Override
        public void onKeepAlive(Object data) {
            TLLogger.debug(TAG, "onKeepAlive TLChatRequestManager" + data);
            // Every keep-alive refreshes the clock checked by the TLChatServerTimerEvent handler.
            lastKeepAliveTime = System.currentTimeMillis();
            ChatKeepAlive keepAlive = (ChatKeepAlive) data;
            int state = keepAlive.state;
            int verMsg = keepAlive.verMsg;
            final int verDelay = keepAlive.verDelay;
            // A version of 0 means no update. msgVersion is set before posting, so repeated
            // keep-alives with the same version post nothing more.
            if (verMsg != 0 && msgVersion != verMsg) {
                msgVersion = verMsg;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestSystemMsg("1");
                        TLCommonVariables.getInstance().putInt("msg_ver_data", msgVersion);
                    }
                });
            }
            // Same rule for the delay: 0 or an unchanged value posts nothing.
            if (verDelay != 0 && msgDelay != verDelay) {
                msgDelay = verDelay;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestSystemMsg("2");
                        TLCommonVariables.getInstance().putInt("msg_ver_delay", verDelay);
                    }
                });
            }
            // liveStateOn is true only when state is 0.
            liveStateOn = state == 0;
            // Every keep-alive also cancels the host's pending 30 s disconnect timeout.
            cancelDisconnectCheck();
        }

        @Override
        public void onNtyMsg(Object data) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onNtyMsg(data);
            }
        }

        @Override
        public void onShare(Object data) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onShare(data);
            }
        }

        @Override
        public void onRoomBroadcast(Object data) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onRoomBroadcast(data);
            }
        }

        @Override
        public void onUseGift(Object data) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onUseGift(data);
            }
        }

        @Override
        public void onSendTimeout(Object data) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onSendTimeout(data);
            }
        }

        @Override
        public void onForbidChat(Object data) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onForbidChat(data);
            }
        }

        @Override
        public void onSendRedPaper(Object data) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onSendRedPaper(data);
            }
        }

        @Override
        public void onGetRedPaper(Object data) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onGetRedPaper(data);
            }
        }

        @Override
        public void onRoomInfo(Object data) {
            ChatRoomInfo info = (ChatRoomInfo) data;
            // Uses the same rule as login: mRedEnable 0 enables red packets.
            redEnabled = info.mRedEnable == 0;
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onRoomInfoChanged();
            }
        }

        @Override
        public void onTotalRecv(Object data) {
            if (data instanceof ChatMoneyChange) {
                ChatMoneyChange change = (ChatMoneyChange) data;
                // The values are stored before the panel is refreshed.
                lastActiveTime = change.totalRecv;
                lastRecvTime = change.charmValue;
                if (chatFragment != null && chatFragment.isAdded()) {
                    chatFragment.updateMoney(change);
                    ((TLMultAudienceChatFragment) chatFragment).onMoneyChange(change);
                }
            }
        }

        @Override
        public void onAnycastInfo(Object data) {
            TLLogger.debug("onSettingInfo", data.toString());
            ArrayList<TLActiveModel> activeModels = new ArrayList<>();
            ChatSettingInfo info = (ChatSettingInfo) data;
            // The models are copied into a new list, so the fragment does not hold
            // info.activeModels itself.
            activeModels.addAll(info.activeModels);
            // The gift delay is stored even when the panel is detached. The models are then lost
            // because they are passed only to an attached panel.
            keepAliveInterval = info.mGiftDelay;
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.setGiftDelay(keepAliveInterval);
                chatFragment.setActiveModels(activeModels);
            }
        }

        @Override
        public void onReduceMoney(Object data) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onReduceMoney(data);
            }
        }

        @Override
        public void onModifyManager(Object data) {
            // Only the host reacts. Result codes other than the three below show nothing.
            if (isHost && chatFragment != null && chatFragment.isAdded()) {
                int result = ((Integer) data).intValue();
                if (result == TLChatParams.RoomMsgType.ANYCAST_ACL_NOT_ENOUGH.VALUE) {
                    T.showMessage(context, getString(R.string.no_permission));
                } else if (result == TLChatParams.RoomMsgType.ANYCAST_USER_NUM_LIMIT.VALUE) {
                    T.showMessage(context, getString(R.string.up_on_limit));
                } else if (result == TLChatParams.RoomMsgType.ANYCAST_DB_ERROR.VALUE) {
                    T.showMessage(context, getString(R.string.server_error));
                }
            }
        }

        @Override
        public void onServerModifyManager(Object data) {
            if (isHost) {
                ChatSetManagerResult result = (ChatSetManagerResult) data;
                int actionType = result.actionType;
                String srcUin = result.srcUin;
                String dstUin = result.dstUin;
                int dstRank = result.dstRank;
                int dstLevel = 0;
                // Toasts appear only for actions the current user started. dstLevel stays 0
                // unless actionType is 2.
                if (actionType == 0 && srcUin.equals(TLUserManager.getUserInfo().identifier)) {
                    T.showMessage(context, getString(R.string.delete_manage_suc));
                    // Other parts of the app learn through this event which user lost the manager
                    // role.
                    EventBus.getDefault().post(new TLDeleteManageEvent(dstUin));
                } else if (actionType == 1 && srcUin.equals(TLUserManager.getUserInfo().identifier)) {
                    T.showMessage(context, getString(R.string.set_manage_suc));
                } else if (actionType == 2) {
                    dstLevel = result.dstLevel;
                }
                if (chatFragment != null && chatFragment.isAdded()) {
                    chatFragment.onManagerChanged(actionType, srcUin, dstUin, dstRank, dstLevel);
                }
            }
        }

        @Override
        public void onMgrList(Object data) {
        }

        @Override
        public void onForbidChatSetting(Object data) {
            // Only a result of 1 shows a message. Every other result is silent.
            if (((Integer) data).intValue() == 1) {
                T.showMessage(context, getString(R.string.shut_up_suc));
            }
        }

        @Override
        public void onMgrLimitConfirm(Object data) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onMgrLimitConfirm(data);
            }
        }

        @Override
        public void onAnycastBlock(Object data) {
            int result = ((Integer) data).intValue();
            // Only success and not-enough-permission produce a message. Other results are silent.
            if (result == TLChatParams.RoomMsgType.IM_SVR_MSG_SUCCESS.VALUE) {
                T.showMessage(context, getString(R.string.black_success));
            } else if (result == TLChatParams.RoomMsgType.ANYCAST_ACL_NOT_ENOUGH.VALUE) {
                T.showMessage(context, getString(R.string.no_permission));
            }
        }

        @Override
        public void onCloatingScreen(Object data) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onFloatingScreen(data);
            }
        }

        @Override
        public void onWindowBroadcast(Object data) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(true).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The broadcast data must be a String, which is shown unchanged as the dialog message.
            builder.setMessage((String) data);
            builder.create().show();
        }

        @Override
        public void onTaskGift2(Object data) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onTaskGift(data);
            }
        }

        @Override
        public void onTaskGiftUpdate(Object data) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onTaskGiftUpdate(data);
            }
        }

        @Override
        public void onTaskScore(Object data) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onTaskScore(data);
            }
        }

        @Override
        public void onStarNotify(Object data) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onStarNotify(data);
            }
        }

        @Override
        public void onSendStarNotifyMsg(Object data) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onSendStarNotifyMsg(data);
            }
        }

        @Override
        public void onOwnerTaskNum(Object data) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onOwnerTaskNum(data);
            }
        }

        @Override
        public void onOwnerStopLookMp4(Object data) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onOwnerStopLookMp4(data);
            }
        }

        @Override
        public void onRedPaperOver(Object data) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onRedPaperOver(data);
            }
        }

        // These ticket, mic-list, conference and final-round callbacks are left empty, so their
        // data is dropped.
        @Override
        public void onUserTicketNum(Object data) {
        }

        @Override
        public void onTicketUserList(Object data) {
        }

        @Override
        public void onGetMicList(Object data) {
        }

        @Override
        public void onConfJoin(Object data) {
        }

        @Override
        public void onUpdateFinalUserStatus(Object data) {
        }

        @Override
        public void onFinalCompere(Object data) {
        }

        @Override
        public void onFinalUserList(Object data) {
        }

        @Override
        public void onReceiveProto2(int protoId, @NonNull Object data) {
            Log.i("---", "---onReceiveProto---" + protoId);
            // only these protocol ids are forwarded to the chat panel; unlike the other callbacks
            // a detached panel still receives them.
            switch (protoId) {
                case 1001:
                case 1002:
                case 1003:
                case 1004:
                case 1005:
                case 1006:
                case 2002:
                case 2004:
                case 2008:
                case 2009:
                case 2010:
                case 2011:
                case 2012:
                case 2014:
                case 2015:
                case 2020:
                    if (chatFragment != null) {
                        chatFragment.onReceiveProto(protoId, data);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * These chat panel callbacks are accepted and ignored.
     */
    @Override
    public void onRoomPaused() {
    }

    @Override
    public void onWealthWindowChanged(boolean closed) {
    }

    @Override
    public void onChoice(int which, String text, String extra) {
    }

    /**
     * The panel's mic requests (SendProtoHelper.REQUEST_*): the repo holds no command id or
     * message for sending them, so they are only logged.
     */
    @Override
    public void onMicRequest(int request, int[] values) {
        TLLogger.debug(TAG, "mic request " + request + " " + Arrays.toString(values));
    }

    /**
     * Each location is stored on liveEntity. While the host is live it is also sent with update
     * status 0 and no response handler.
     */
    class MyLocationListener implements TLBDLocation.TLLocationCallbackListener {
        @Override
        public void onLocation(double latitude, double longitude, String address) {
            liveEntity.liveAdress = address;
            liveEntity.latitude = latitude;
            liveEntity.longitude = longitude;
            if (isLiving) {
                qualityReporter.updateVideo(liveEntity.liveId, longitude, latitude, address, liveEntity.liveTitle, 0, "", null);
            }
        }

        /**
         * Location errors are ignored, and the entity keeps its previous location.
         */
        @Override
        public void onError(String message) {
        }
    }

    /**
     * what 0 is the disconnect timeout of a live host and what 1 the once-a-second media poll.
     */
    static class MyTimerHandler extends Handler {
        /**
         * The weak reference means queued messages do not keep a finished activity reachable.
         * Messages that arrive after it is collected do nothing.
         */
        private final WeakReference<TLMultStreamActivity> activityRef;

        MyTimerHandler(TLMultStreamActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TLMultStreamActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    activity.keepAliveLost();
                    break;
                case 1:
                    // The loop ends without rescheduling once neither flag is set. Only
                    // startMediaPolling starts it again.
                    if (!activity.isLiving && !activity.isPlaying) {
                        return;
                    }
                    activity.pollMediaStatistics();
                    // Schedules the next poll 1000 ms later, which makes the loop run once a
                    // second.
                    sendEmptyMessageDelayed(1, 1000);
                    break;
                default:
                    break;
            }
        }
    }
}
