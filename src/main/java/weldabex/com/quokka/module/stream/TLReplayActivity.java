/*
 * Plays a recorded stream in a player fragment and keeps a chat and subtitle replay in step with
 * the video position. onCreate runs initFromIntent, initViews and initPlayer in that order.
 * Together they start the stream server helper, start downloading the subtitle data file, add the
 * player, and build a two-page pager holding an empty page and the chat panel. Player callbacks
 * and EventBus events drive a small playState machine. shutdownServer stops the replay, and
 * loadReplay restarts it from a position, so pauses, seeks and buffering keep the replay aligned.
 * Watch time is reported when the activity is destroyed.
 */
package weldabex.com.quokka.module.stream;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.transition.Transition;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.loopj.android.http.RequestHandle;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatServerBinder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.LoadingDialog;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLChatMsg;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.common.paypal.TLPaypalTool;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.DownLoadUtil;
import weldabex.com.quokka.common.util.DownloadEvent;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.StatisticUtils;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.image.SimpleBitmapTarget;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.login.LoginHelper;
import weldabex.com.quokka.module.statistic.TLPerformceStatisticEntity;
import weldabex.com.quokka.module.statistic.TLStatisticBaseEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;
import weldabex.com.quokka.module.stream.chatpanel.TLEmptyFragment;
import weldabex.com.quokka.module.stream.chatpanel.TLReplayPanelFragment;
import weldabex.com.quokka.module.stream.event.TLFinishActivityEvent;
import weldabex.com.quokka.module.stream.player.IPlayerStateCallback;
import weldabex.com.quokka.module.stream.player.TLPlayerFragment;
import weldabex.com.quokka.module.stream.show.TLCameraManager;
import weldabex.com.quokka.module.stream.util.TLStreamServerHelper;
import weldabex.com.quokka.module.usercenter.event.TLLiveDeleteEvent;

/**
 * Acts as the click, touch-sharing, panel and player callback target all at once, so every
 * fragment it creates reports back to this one instance.
 */
public class TLReplayActivity extends TLParentActivity implements View.OnClickListener,
        OnTLShareTouchEventListener, TLEmptyFragment.EmptyCallback, TLReplayPanelFragment.Callback, IPlayerStateCallback {
    private static final String LOG_TAG = "TLStreamActivity";

    /**
     * Holds -1 while no replay is running; initFromIntent sets it to the room type when extras are
     * present, and onDestroy resets it to -1.
     */
    public static int activeViewMode = -1;

    Context context = null;
    TLPlayerFragment playerFragment = null;
    TLReplayPanelFragment panelFragment = null;
    private TLEmptyFragment emptyFragment = null;
    private ViewPager viewPager = null;
    ImageView blurBackground;
    LoadingDialog loadingDialog = null;
    private RelativeLayout rootLayout = null;
    TLLiveEntity liveEntity = null;
    private TLUserBase currentUser;
    private Bundle fragmentArgs = null;
    private boolean screenKeepOn;

    private TLStreamServerHelper streamServer = null;
    private String subtitlePath;
    /**
     * Written from the download and player callbacks and read by finishStatistic, which reports it
     * once and clears it.
     */
    private volatile TLPerformceStatisticEntity playerStatistic = null;
    volatile TLPerformceStatisticEntity subtitleStatistic = null;

    /**
     * Comes from TLRoomUtil.getRoomType(); 0 builds the player and panels, and 1 makes return
     * actions ask for confirmation instead of finishing.
     */
    private int viewMode = 0;
    /**
     * Set by onBufferingChanged; while true, seeking through onPlayerStateChanged does not restart
     * the replay.
     */
    private boolean paused = false;
    private long startTime; //观看开始时间
    /**
     * Despite its name, this holds the video duration in milliseconds as set by onDurationChanged,
     * and onPlayerStateChanged uses it to turn a percentage into an offset.
     */
    private long currentPosition;
    /**
     * Becomes true on the first progress tick, so a subtitle file that arrives later can start the
     * replay at once.
     */
    private boolean playbackStarted;
    private WeakReference<Bitmap> blurBitmapRef;
    private ImageView returnButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The login check returns before EventBus registration and initFromIntent, so in that case
        // startTime stays 0 and reportWatchDuration skips its report.
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        setContentView(R.layout.replay_activity);
        if (LoginHelper.isLoginIncomplete()) {
            QuokkaApp.initOnMainProcess().forceLogin();
            return;
        }

        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        EventBus.getDefault().register(this);

        Bundle intent = getIntent().getExtras();
        // The entity comes from TLRoomUtil rather than the intent extras; without it nothing can
        // be played, so the activity closes.
        liveEntity = TLRoomUtil.getLiveEntity();
        if (liveEntity == null) {
            finish();
            return;
        }

        // initViews and initPlayer read viewMode and fragmentArgs, which initFromIntent fills in,
        // so this order must be kept.
        initFromIntent(intent);
        initViews();
        initPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // screenKeepOn is set only after initPanels runs, so the keep-awake flag is put back on
        // resume only once the panels exist.
        if (screenKeepOn) {
            rootLayout.setKeepScreenOn(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share helper and to the PayPal tool, because either may have
        // started the activity that is returning.
        ShareUtils.getInstance().onAuthActivityResult2(this, requestCode, resultCode, data);
        TLPaypalTool.handleActivityResult(requestCode, resultCode, data);
        Log.d(LOG_TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the replay whenever the activity leaves the foreground; a later buffering or
        // progress callback restarts it from the player position.
        shutdownServer();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs even when onCreate returned early, so each step checks for null or reads
        // fields that may still hold their defaults.
        activeViewMode = -1;
        EventBus.getDefault().unregister(this);
        if (null != streamServer) {
            streamServer.stopEventManager();
            streamServer = null;
        }

        if (exitRequest != null) {
            exitRequest.cancel(true);
        }

        screenKeepOn = false;
        reportWatchDuration();
        ShareUtils.getInstance().clearListener();
        super.onDestroy();
    }

    private void reportWatchDuration() {
        TLLogger.debug(LOG_TAG, "onEnd");
        // liveEntity can be null here because onCreate may return before it is set, and onDestroy
        // still runs.
        // startTime is only set once initFromIntent has run, so there is no duration to report
        // otherwise.
        if (startTime == 0) {
            return;
        }
        // Integer arithmetic: the cast to int happens before the division, so 90,500 ms becomes
        // 90,500 and then 90 seconds, with the remainder dropped.
        String durationid = liveEntity != null ? liveEntity.liveId : "";
        // duration单位是秒
        long endtime = System.currentTimeMillis();
        TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
        requestManager.requestVideoStatistics(durationid, (int) (endtime - startTime) / 1000, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                // Ignores a second click that comes within 1000 ms of the last accepted one; a
                // click at t+600 ms after one at t returns here, and lastClickTime is not updated.
                if (lastClickTime + 1000 > System.currentTimeMillis()) {
                    return;
                }
                System.out.println("A:" + lastClickTime + ":" + System.currentTimeMillis());
                lastClickTime = System.currentTimeMillis();
                // In room type 1 the return button only opens a confirmation dialog; otherwise it
                // stops the replay before finishing.
                if (viewMode == 1) {
                    showExitDialog();
                } else {
                    shutdownServer();
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Cancelled in onDestroy if it was ever assigned.
     */
    private RequestHandle exitRequest = null;
    private String dcServer = "";

    private long lastClickTime = 0;

    /**
     * 删除直播
     */
    private void deleteLive() {
        // A dialog that cannot be cancelled blocks input until the update request answers.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
        // Sends the live's own location and title back unchanged, along with the status value 2
        // and an empty string.
        requestManager.updateVideo(liveEntity.liveId, liveEntity.longitude, liveEntity.latitude,
                liveEntity.liveAdress, liveEntity.liveTitle,
                2,
                "",
                new TLHttpResponseHandler() {
                    @Override
                    public void handleResult(@NonNull String response, int errCode,
                                             JSONObject res) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            // The dialog is dismissed only while the activity is not finishing, so
                            // the window it is attached to is still present.
                            if (!isFinishing()) {
                                loadingDialog.dismiss();
                            }
                        }
                        if (errCode != 0) {
                            T.showMessage(context, getString(R.string.delete_unsuccessfully));
                        } else {
                            T.showMessage(context, getString(R.string.delete_successfully));
                            // On success it tells other screens the live was deleted, then posts
                            // finish reason 1, which onEvent(TLFinishActivityEvent) here handles
                            // by closing this activity.
                            EventBus.getDefault().post(new TLLiveDeleteEvent(liveEntity));
                            EventBus.getDefault().post(new TLFinishActivityEvent(1));
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // An open gift panel takes the back press first; only when dismissGiftPanel returns false
        // does back stop the replay and close the activity.
        if (panelFragment != null && panelFragment.dismissGiftPanel()) {
            return;
        }
        shutdownServer();
        finish();
    }

    private void initFromIntent(Bundle intent) {
        // Setting startTime here marks the start of the watch time that reportWatchDuration later
        // measures.
        startTime = System.currentTimeMillis();
        currentUser = TLUserManager.getUserInfo();
        context = this;
        if (fragmentArgs == null) {
            fragmentArgs = new Bundle();
        }

        // The helper's event manager starts before any extras are read, so it runs even when the
        // intent has no extras; in that case it never receives the live entity or the role.
        streamServer = new TLStreamServerHelper(context);
        streamServer.setResponseListener(responseListener);
        streamServer.startEventManager();

        viewMode = TLRoomUtil.getRoomType();

        if (null != intent) {
            TLReplayActivity.activeViewMode = viewMode;
            // A missing "dcserver" extra becomes an empty string, so dcServer is never null.
            dcServer = intent.getString("dcserver");
            if (dcServer == null) {
                dcServer = "";
            }

            fragmentArgs.putInt("ViewMode", viewMode);

            streamServer.setLiveEntity(liveEntity);
            streamServer.setRole(viewMode);

            String key = intent.getString("statistic_type");
            // The cache is looked up by the intent's "statistic_type" key; only an entry stored
            // under the performance entity's simple class name becomes playerStatistic.
            HashMap<String, TLStatisticBaseEntity> map = StatisticUtils.getInstance().takeCache(key);
            if (map != null && map.containsKey(TLPerformceStatisticEntity.class.getSimpleName())) {
                playerStatistic = ((TLPerformceStatisticEntity) map
                        .get(TLPerformceStatisticEntity.class.getSimpleName()));
            }

            //强制键盘弹出遮挡
            if (viewMode == 0) {
                // Pans the window instead of resizing it when the keyboard opens, and keeps the
                // keyboard hidden on entry.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                fragmentArgs.putSerializable("RoomEntity", liveEntity);
            }
        }
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setOnPageChangeListener(new MyPageListener());

        returnButton = (ImageView) findViewById(R.id.btn_return);
        returnButton.setOnClickListener(this);
        // Kept hidden until initPanels makes it visible, which only happens for room type 0.
        returnButton.setVisibility(View.INVISIBLE);

        blurBackground = (ImageView) findViewById(R.id.iv_bg_blur);
        if (viewMode == 0) {
            // Waits for the first draw pass; the listener removes itself, so the thumbnail is
            // loaded once, and returning true lets that draw continue.
            blurBackground.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            blurBackground.getViewTreeObserver().removeOnPreDrawListener(this);
                            TLImageShowUtil.loadBitmap(liveEntity.liveThumbnail,
                                    new SimpleBitmapTarget() {
                                        @Override
                                        public void onResourceReady(@NonNull
                                                                    Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                            // A null bitmap leaves the view as it is instead of
                                            // clearing it.
                                            if (bitmap != null) {
                                                blurBackground.setImageBitmap(bitmap);
                                            }
                                        }
                                    });
                            return true;
                        }
                    });
        }
    }

    private void initPlayer() {
        // Other room types get neither a player nor panels from this method.
        if (viewMode == 0) {
            if (playerFragment != null) {
                // A player fragment left from an earlier call is removed so that only one reports
                // state to this activity.
                getSupportFragmentManager().beginTransaction().remove(playerFragment).commit();
            }
            playerFragment = new TLPlayerFragment();
            playerFragment.setArguments(fragmentArgs);

            playerFragment.setStateCallback(this);

            String url = TLUrlManager.getLiveStreamUrl(liveEntity, true);
            // Reset before the download starts so that onEventMainThread can tell whether playback
            // has already moved the state.
            playState = STATE_NONE;

            // The subtitle data is saved as "<liveId>.dat" under "subtitles"; on success a
            // DownloadEvent with status 0 is posted and picked up on the main thread by
            // onEventMainThread.
            DownLoadUtil.getInstance()
                    .downloadLiveEntity(context, "subtitles", liveEntity.liveId + ".dat",
                            liveEntity, new DownLoadUtil.DownLoadListener() {
                                @Override
                                public void onStart() {
                                    int statisticType = TLStatisticEnum.Performance.SUBTITLE_DOWNLOAD_RESPONSE
                                            .getValue();
                                    // Timing starts when the download begins and is reported in
                                    // onSuccess; if onError is called instead, the entity is left
                                    // unreported.
                                    subtitleStatistic = new TLPerformceStatisticEntity(
                                            statisticType);
                                }

                                @Override
                                public void onSuccess(String filePath) {
                                    if (subtitleStatistic != null) {
                                        subtitleStatistic.ack = DateUtils.getCurrentMillis(true);
                                        subtitleStatistic.response = DateUtils.getCurrentMillis(true);
                                        subtitleStatistic.report();
                                        subtitleStatistic = null;
                                    }
                                    EventBus.getDefault()
                                            .post(new DownloadEvent(0, filePath));
                                }

                                @Override
                                public void onError(String errorMsg) {

                                }
                            });
            // If setting the URL throws, the exception is only logged, and the fragment is still
            // added below.
            try {
                playerFragment.setVideoUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container_live, playerFragment).commit();

            initPanels();
        }
    }

    /**
     * 初始化pageviewpager页管理页
     */
    private void initPanels() {
        returnButton.setVisibility(View.VISIBLE);
        rootLayout.setKeepScreenOn(true);

        if (viewMode == 1) {
            TLCommonVariables.getInstance().putString("key_roomtitle", liveEntity.liveTitle);
        }

        // Both fragments share the same arguments bundle, so they see the same ViewMode and
        // RoomEntity.
        panelFragment = new TLReplayPanelFragment();
        panelFragment.setShareTouchListener(this);
        panelFragment.setArguments(fragmentArgs);

        emptyFragment = new TLEmptyFragment();
        emptyFragment.setArguments(fragmentArgs);

        // Page 0 is the empty fragment and page 1 is the chat panel; opening on page 1 shows the
        // panel first.
        ArrayList<Fragment> list = new ArrayList<>();
        list.add(emptyFragment);
        list.add(panelFragment);
        TLVideoPagerAdapter adapter = new TLVideoPagerAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(1);
        screenKeepOn = true;
    }

    private boolean isLiveOwner() {
        // Only a viewer in room type 0 whose user equals the live's owner counts as the owner.
        return (viewMode == 0)
                && currentUser.equals(liveEntity.getLiveUser());
    }

    private class MyPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Page 0 holds no input, so the keyboard is hidden using the blur view's window token.
            if (arg0 == 0) {//close inputmethod when leaving chat panel
                InputMethodManager imm = (InputMethodManager) blurBackground.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(blurBackground.getWindowToken(), 0);
                if (viewMode == 0)
                    MobAgentTools.getInstance().sendEvent(context, "VisitorViewLiveUserListCount");
            }
        }
    }

    @Subscribe
    public void onEvent(TLFinishActivityEvent event) {
        // Any reason other than 1 is ignored.
        if (1 == event.reason) {
            finish();
        }
    }

    @Subscribe
    public void onEvent(Integer status) {
    }

    /**
     * States of the replay sync: NONE before any replay, SHUTDOWN after shutdownServer, LOADING
     * after loadReplay, DOWNLOADED when the subtitles arrived before playback changed the state.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_SHUTDOWN = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_SEEKING = 3;
    private static final int STATE_LOADING = 4;
    private static final int STATE_DOWNLOADED = 5;
    private int playState;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent event) {
        // Only the first successful download result is taken. If playback has already changed the
        // state, the replay is left to the next progress tick or resume.
        if (subtitlePath != null) return;
        // Status 0 is what the download listener's onSuccess posts; any other status leaves
        // subtitlePath null so a later success can still be taken.
        if (event.status == 0) {
            subtitlePath = event.filePath;
            if (playState != STATE_NONE) {
                playState = STATE_SHUTDOWN;
                return;
            }
            playState = STATE_DOWNLOADED;
            // 字幕已下载完成；若视频已开始播放，则从当前位置加载回放
            if (playbackStarted) {
                // A replay can only start here once a progress tick has set playbackStarted, so
                // the player's position is meaningful.
                loadReplay(playerFragment.getCurrentPosition(0));
            }
        }
    }

    private void finishStatistic() {

        // Reports the player statistic at most once, because it is cleared right after; a later
        // duration change finds it null.
        if (null != playerStatistic) {
            playerStatistic.ack = DateUtils.getCurrentMillis(true);
            playerStatistic.response = DateUtils.getCurrentMillis(true);
            playerStatistic.report();
            playerStatistic = null;
        }
    }

    private boolean pageSwitched;

    private void showPanelPage() {
        // Switches to the panel page at most once per activity, and only when it is not already
        // showing; if it is already on page 1 the flag stays false.
        if (!pageSwitched) {
            if (viewPager.getCurrentItem() != 1) {
                pageSwitched = true;
                viewPager.setCurrentItem(1, true);
            }
        }
    }

    /**
     * Finger distance at the start of a pinch; 0 means the next distance that passes the threshold
     * becomes the new base.
     */
    private double baseSpan = 0;

    /**
     * Measures the distance between the first two pointers and turns it into a camera zoom scale
     * relative to the pinch's starting distance.
     */
    private void handlePinchZoom(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return;
        }

        int pointID0 = event.getPointerId(0);
        int pointID1 = event.getPointerId(1);
        double span;
        final float movedDistX;
        try {
            Float x = event.getX(0);
            Float y = event.getY(0);
            Float x1 = event.getX(1);
            Float y1 = event.getY(1);
            movedDistX = x - x1;
            span = Math.hypot(movedDistX, y1 - y);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }

        // Changes of 10 px or less since the last accepted distance are dropped, which keeps small
        // finger jitter from changing the zoom.
        if (Math.abs(span - lastSpan) <= 10) {
            return;
        }

        lastSpan = span;

        if (0 == baseSpan) {
            baseSpan = span;
            return;
        }

        // Example: a base distance of 200 px and a current distance of 300 px give a scale of 1.5.
        final double scale = (span / baseSpan);
        TLLogger.debug(LOG_TAG, "scale: " + scale);
        TLCameraManager.getInstance().setZoomScale(scale);

    }

    /**
     * This is not reset when a new gesture starts, so the first span of a gesture must differ by
     * more than 10 px from the previous gesture's last span.
     */
    private double lastSpan;

    @Override
    public boolean onShareTouchEvent(View v, MotionEvent event) {
        final int action = event.getActionMasked();
        // Events with fewer than two pointers are left unconsumed for the caller; multi-pointer
        // events return true below.
        if (2 > event.getPointerCount()) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                baseSpan = 0;
                // fall through: a new gesture also measures its first span
            case MotionEvent.ACTION_MOVE:
                handlePinchZoom(event);
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public void onVideoPrepared() {
        // Same branching as the return button: confirmation dialog in room type 1, otherwise stop
        // the replay and close.
        if (viewMode == 1) {
            showExitDialog();
        } else {
            shutdownServer();
            finish();
        }
    }

    @Override
    public void onShareResult(int id, String result, int position) {
        // Share results are passed on to the stream server helper, which may already have been
        // released in onDestroy.
        if (null != streamServer)
            streamServer.sendMessage(id, result, position);
    }

    @Override
    public void onWealthPanelToggled(boolean isActive) {

    }

    @Override
    public void onPlayFinished() {

    }

    @Override
    public void onFinishRequested() {
        // Brings the pager back to the chat panel page.
        viewPager.setCurrentItem(1);
    }

    @Override
    public void onShareStart() {
    }

    @Override
    public void onPauseRequested() {
        TLLogger.debug(LOG_TAG, "自己点赞");
    }

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The confirm button only logs an analytics event; closing the dialog is left to the
        // dialog itself.
        builder.setCancelable(true)
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MobAgentTools.getInstance().sendEvent(context, "FinishLiveOnclicked");
                    }
                }).setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setMessage(getString(R.string.is_finish_live));

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Swaps in a new player fragment that starts at timeMillis. State-loss-tolerant commits let
     * this run after the activity's state has been saved.
     */
    public void reloadPlayerAt(long timeMillis, boolean moniterPreMillis) {
        TLLogger.debug("TLPlayerFragment", " changeFragment");
        getSupportFragmentManager().beginTransaction().remove(playerFragment).commitAllowingStateLoss();
        playerFragment = new TLPlayerFragment();
        playerFragment.setArguments(fragmentArgs);

        playerFragment.setStateCallback(this);

        String url = TLUrlManager.getLiveStreamUrl(liveEntity, true);
        try {
            playerFragment.setVideoUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The start position is set before the fragment is attached, so the new player can pick it
        // up when it starts.
        playerFragment.setPlaybackInfo(timeMillis, moniterPreMillis);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container_live, playerFragment).commitAllowingStateLoss();
    }

    /**
     * Receives stream server callbacks; most are empty, and the rest forward chat, audience, like,
     * pause and broadcast messages to the panel or player.
     */
    private TLStreamServerHelper.TLStreamServerResponseListener responseListener = new TLStreamServerHelper.
            TLStreamServerResponseListener() {

        @Override
        public void onForceOffline(Object msg) {

        }

        @Override
        public void onAnycastInfo(Object result) {

        }

        @Override
        public void onKickOut(Object msg) {

        }

        @Override
        public void onKeepAlive(Object msg) {
        }

        @Override
        public void onTotalRecv(Object msg) {

        }

        @Override
        public void onUserTicketNum(Object msg) {

        }

        @Override
        public void onTicketUserList(Object msg) {

        }

        @Override
        public void onFinalUserList(Object msg) {

        }

        @Override
        public void onFinalCompere(Object msg) {

        }

        @Override
        public void onUpdateFinalUserStatus(Object msg) {

        }

        @Override
        public void onConfJoin(Object msg) {

        }

        @Override
        public void onGetMicList(Object msg) {

        }

        @Override
        public void onRedPaperOver(Object msg) {

        }

        @Override
        public void onUseGift(Object msg) {

        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onStatus(int statusCode) {

        }

        @Override
        public void onReceiveProto2(int protoCode, @NonNull Object obj) {
        }

        @Override
        public void onConnected() {

        }

        @Override
        public void onLogin(boolean status, int errCode, Object obj) {
        }

        @Override
        public void onAnycastBlock(Object msg) {
        }

        @Override
        public void onCloatingScreen(Object msg) {
        }

        @Override
        public void onWindowBroadcast(Object msg) {
        }

        @Override
        public void onSendRedPaper(Object msg) {
        }

        @Override
        public void onGetRedPaper(Object msg) {
        }

        @Override
        public void onTaskGift2(Object msg) {
        }

        @Override
        public void onTaskGiftUpdate(Object msg) {
        }

        @Override
        public void onConnectResult(int errCode) {
        }

        @Override
        public void onRoomInfo(Object msg) {
        }

        @Override
        public void onUserEvent(Object msg, int userStatus) {

            // Audience updates reach the panel only while it is attached, so they are dropped
            // before initPanels runs or after the fragment is removed.
            if (panelFragment != null && panelFragment.isAdded())
                panelFragment.updateAudience(msg, userStatus);
        }

        @Override
        public void onTaskScore(Object jsonObject) {
        }

        @Override
        public void onStarNotify(Object msg) {
        }

        @Override
        public void onSendStarNotifyMsg(Object msg) {
        }

        @Override
        public void onOwnerTaskNum(Object msg) {
        }

        @Override
        public void onOwnerStopLookMp4(Object msg) {
        }

        @Override
        public void onText(Object msg) {
            // Only TLChatMsg instances are forwarded; any other message type is ignored.
            if (msg instanceof TLChatMsg) {
                TLChatMsg tlChatMsg = (TLChatMsg) msg;
                if (tlChatMsg.type == 0) {
                    TLUserChat extUser = tlChatMsg.user;
                    if (extUser != null)
                        tlChatMsg.user = extUser;
                }
                if (panelFragment != null && panelFragment.isAdded()) {
                    panelFragment.onChatMsg(tlChatMsg);
                }
            }
        }

        @Override
        public void onLaud(String uin, int count) {
            TLLogger.debug(LOG_TAG, "点赞:" + uin + ";count:" + count);
            if (panelFragment != null) {
                // Each like from a user is queued on the panel with its count, even if the panel
                // is not yet attached.
                panelFragment.queuePrize(uin, count);
            }
        }

        @Override
        public void onSuiboPause(int status) {
            // The server's pause status is passed to the player as a view action.
            if (playerFragment != null)
                playerFragment.onViewAction(status);
        }

        @Override
        public void onVidReceived(String vid) {
        }

        @Override
        public void onRoomBroadcast(Object obj) {
            if (panelFragment != null) {
                panelFragment.onRoomBroadcast(obj);
            }
        }

        @Override
        public void onNtyMsg(Object obj) {
        }

        @Override
        public void onShare(Object msg) {
        }

        @Override
        public void onSendTimeout(Object obj) {
            if (panelFragment != null) {
                panelFragment.onSendTimeOut2(obj);
            }
        }

        @Override
        public void onForbidChat(Object obj) {
            if (panelFragment != null) {
                panelFragment.onForbidNty2(obj);
            }
        }

        @Override
        public void onReduceMoney(Object msg) {
        }

        @Override
        public void onModifyManager(Object msg) {

        }

        @Override
        public void onServerModifyManager(Object msg) {

        }

        @Override
        public void onMgrList(Object msg) {

        }

        @Override
        public void onForbidChatSetting(Object msg) {
        }

        @Override
        public void onMgrLimitConfirm(Object msg) {

        }
    };

    private void shutdownServer() {
        TLLogger.debug(LOG_TAG, "replayShutdown");
        // Marking SHUTDOWN lets the next progress tick or buffering resume call loadReplay again
        // from the current position.
        playState = STATE_SHUTDOWN;
        TLChatServerBinder.ShutDownDirectly();
    }

    /**
     * 以毫秒为单位
     */
    private void loadReplay(long pos) {
        // The position is in milliseconds; the state becomes LOADING even if no subtitle path is
        // set, which blocks further reloads from onPlayProgress until shutdownServer runs again.
        TLLogger.debug(LOG_TAG, "replayLoad");
        playState = STATE_LOADING;
        if (streamServer != null) {
            if (subtitlePath != null) {
                streamServer.replayStart(subtitlePath, pos);
            }
        } else {
            T.showSilently(context, "ERROR!!!!! replayLoad but replay is null");
        }
    }

    @Override
    public void onPlayStarted(long playerPosition, boolean firstFrameReceived, int state) {
        if (streamServer != null) {
            // A restart of playback stops the current replay; because the state is now SHUTDOWN,
            // the next progress tick starts the replay again in step with the player.
            shutdownServer();
        }

        if (panelFragment != null) {
            panelFragment.onVideoBuffer(true, playerPosition, state);
        }
    }

    @Override
    public void onPlayStopped() {
        if (blurBackground != null) {
            blurBackground.setVisibility(View.GONE);
        }

        if (streamServer != null) {
            shutdownServer();
        }
    }

    @Override
    public void onPlayProgress(long playerPosition, boolean firstFrameReceived, int state) {
        // LOADING is the one state that blocks a reload here, so the replay starts once per
        // shutdown instead of on every tick.
        playbackStarted = true;
        if (streamServer != null && subtitlePath != null) {
            if (playState == STATE_NONE || playState == STATE_SHUTDOWN
                    || playState == STATE_DOWNLOADED) {
                loadReplay(playerFragment.getCurrentPosition(0));
            }
        }

        if (panelFragment != null) {
            panelFragment.onVideoBuffer(false, playerPosition, state);
        }
    }

    @Override
    public void onDurationChanged(long duration) {
        if (blurBackground != null) {
            blurBackground.setVisibility(View.GONE);
        }
        // Stores the duration used to turn seek percentages into replay offsets.
        this.currentPosition = duration;
        if (panelFragment != null) {
            panelFragment.onVideoStart();
        }
        showPanelPage();
        // The first duration report counts as the player having responded, so the pending
        // performance statistic is sent here.
        finishStatistic();

    }

    @Override
    public void onPlayError(String info) {
        // The replay stops and the panel is told to switch to page 2 before the activity closes.
        shutdownServer();

        if (panelFragment != null) {
            panelFragment.onPageChanged(2);
        }
        finish();
    }

    @Override
    public void onPlayerStateChanged(int progress) {

        if (playerFragment != null) {
            // The seek is applied even while paused, but the replay only restarts when the video
            // is not paused.
            playerFragment.seekToProgress(progress);
            if (currentPosition > 0 && subtitlePath != null && streamServer != null && !paused) {
                shutdownServer();
                // Example: a duration of 200,000 ms and progress 25 restart the replay at 200,000
                // × 25 / 100 = 50,000 ms.
                loadReplay(currentPosition * progress / 100);
                TLLogger.debug(LOG_TAG, " onSeek   " + currentPosition * progress / 100);
            }
        }
    }

    @Override
    public void onBufferingChanged(boolean isBuffering) {
        // The flag is passed to the player as its active state; true counts as playing and false
        // as paused.
        if (playerFragment != null)
            playerFragment.setVideoActive(isBuffering);
        if (isBuffering) {
            paused = false;
            // Resuming restarts the replay only if it had been shut down, using the player's saved
            // position rather than its current one.
            if (streamServer != null && playState == STATE_SHUTDOWN) {
                if (playerFragment != null) {
                    loadReplay(playerFragment.getSavedPosition());
                    TLLogger.debug(LOG_TAG, "onPauseOrResume "+ playerFragment.getCurrentPosition(0));
                }
            }
        } else {
            paused = true;
            if (streamServer != null) {
                shutdownServer();
            }
        }
    }

    @Override
    public int getPlaybackState() {
        // Reports the player's buffered percentage, or 0 when there is no player.
        return playerFragment != null ? playerFragment.getBufferedPercent() : 0;
    }

    @Override
    public long adjustPlayPosition(long position) {
        // Asks the player how long to delay an item at this position; without a player the delay
        // is 0.
        return playerFragment != null ? playerFragment.getDelayMillis(position) : 0;
    }

    @Override
    public void onReturnClicked2() {
        // Same result as the return button, but without the 1000 ms click guard.
        if (viewMode == 1) {
            showExitDialog();
        } else {
            shutdownServer();
            finish();
        }
    }

    @Override
    public void onBackPressed2() {
    }
}
