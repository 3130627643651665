/*
 * An overlay that plays a task-gift video in a player container, with a start-mission button and a
 * close button, and reports playback and mission events to ImitationCallback. attachToActivity
 * must create the SimplePlayerHelper before playVideo or setHelperListener, which use it without a
 * null check. playVideo hides the overlay and adds a fresh PlayerView; the helper's duration
 * callback shows the overlay once the video is ready. The onMission flag is shared by the buttons,
 * the clickability of the player area and the choice between the finish and completed callbacks.
 * resetPlayerView resets the helper and removes the player views.
 */
package weldabex.com.quokka.common.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLTaskGift;
import weldabex.com.quokka.module.stream.chatpanel.ImitatePlayerStatusListener;
import weldabex.com.quokka.module.taskgift.player.PlayerView;
import weldabex.com.quokka.module.taskgift.player.SimplePlayerHelper;

/**
 * Description:模仿秀播放的顶层布局
 */

public class TLChatImitationView extends FrameLayout implements View.OnClickListener {

    private TextView startMissionButton;
    private ImageView closeButton;
    private FrameLayout playerContainer;
    SimplePlayerHelper playerHelper;
    //记录开始播放的时间戳
    long playStartTime;
    /**
     * True from a start-mission click until the play-end callback handles the task gift. While
     * true, the buttons stay hidden, the player area is not clickable and a finished video counts
     * as a finished mission.
     */
    boolean onMission;
    ImitationCallback callback;

    /**
     * Any non-zero mode lets updateButtons show the start and close buttons while no mission is
     * running.
     */
    private int viewMode;
    //当前播放的taskgift
    private TLTaskGift taskGift;
    //当前播放的视频
    private String currentUrl;
    private boolean currentLoop;

    public boolean isOnMission() {
        return onMission;
    }

    public void setbOnMission(boolean bOnMission) {
        this.onMission = bOnMission;
    }

    private Context context;

    public TLChatImitationView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TLChatImitationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TLChatImitationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent and then added, so the layout's root parameters are not
        // applied against this FrameLayout.
        View rootView = LayoutInflater.from(context).inflate(R.layout.imitation_layout, null);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        startMissionButton = (TextView) rootView.findViewById(R.id.tv_start_mission);
        startMissionButton.setOnClickListener(this);
        playerContainer = (FrameLayout) rootView.findViewById(R.id.fl_player);
        playerContainer.setOnClickListener(this);
        addView(rootView);
        startMissionButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {// 点击了关闭
            resetPlayerView();
            setVisibility(View.GONE);
            if (callback != null) {
                callback.onMissionClose(taskGift);
            }
        } else if (id == R.id.tv_start_mission) {// 点击了开始任务
            if (callback != null) {
                // The callback runs before onMission is set, so it still sees the pre-mission
                // state through isOnMission.
                callback.onMissionStart(taskGift);
            }
            onMission = true;
            // Resetting the helper and clearing the player views here means the preview stops
            // before the mission begins.
            resetPlayerView();
            closeButton.setVisibility(View.INVISIBLE);
            startMissionButton.setVisibility(View.GONE);
            setVisibility(View.GONE);
        } else if (id == R.id.fl_player) {
            // 用户点击视频播放部分
        } else if (id == R.id.iv_continue) {
        }
    }

    /**
     * 设置当前界面模式
     *
     * @param viewMode 模式类型
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * 更新按钮显示
     */
    public void updateButtons() {
        // The buttons are shown only outside a mission in a non-zero view mode; otherwise start is
        // removed from the layout and close keeps its space but is invisible.
        if (viewMode != 0 && !onMission) {
            startMissionButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        } else {
            startMissionButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.INVISIBLE);
        }
    }

    public void attachToActivity(Activity activity) {
        playerHelper = new SimplePlayerHelper(activity, true);
    }

    public void detachPlayer() {
        playerHelper = null;
    }

    public void resumePlayer() {
        // Each lifecycle method below delegates to one helper call and does nothing before
        // attachToActivity. This one calls preparePlayer.
        if (playerHelper != null) {
            playerHelper.preparePlayer();
        }

    }

    public void pausePlayer() {
        if (playerHelper != null) {
            playerHelper.pause();
        }
    }

    public void stopPlayer() {
        // Calls pause on the helper, the same as pausePlayer.
        if (playerHelper != null) {
            playerHelper.pause();
        }
    }

    public void destroyPlayer() {
        if (playerHelper != null) {
            // Calls reset on the helper; resetPlayerView relies on this.
            playerHelper.reset();
        }
    }

    public void restartPlayer() {
        if (playerHelper != null) {
            // Calls releaseAll and then destroy on the helper.
            playerHelper.releaseAll();
            playerHelper.destroy();
        }
    }

    public void releasePlayer() {
        if (playerHelper != null) {
            // Calls stop on the helper.
            playerHelper.stop();
        }
    }

    public void reloadVideo() {
        // Replays the last url and loop setting saved by playVideo, then prepares the player.
        resetPlayerView();
        playVideo(currentUrl,currentLoop);
        resumePlayer();
    }

    /**
     * 播放视频
     *
     * @param url  mp4资源或者开头
     * @param loop 是否循环
     */
    public void playVideo(String url, boolean loop){
        // The overlay stays hidden until the helper reports a duration, and showView then makes it
        // visible.
        setVisibility(GONE);
        updateButtons();
        PlayerView playerView = new PlayerView(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // A new PlayerView is added on every call; resetPlayerView removes earlier ones.
        playerContainer.addView(playerView, layoutParams);
        playerHelper.setVideoUrl(url, loop);
        playerHelper.attachView(playerView);
        // During a mission, taps on the video area are not taken by the container.
        if (onMission) {
            playerContainer.setClickable(false);
        } else {
            playerContainer.setClickable(true);
        }
        //保存当前的视频
        currentUrl = url;
        currentLoop = loop;
    }

    public void resetPlayerView(){
        setVisibility(View.GONE);
        destroyPlayer();
        playerContainer.removeAllViews();
    }

    public void setHelperListener(TLTaskGift taskGift) {
        this.taskGift = taskGift;
        // Replaces the helper's state callback and stores taskGift, which the close and start
        // buttons pass to ImitationCallback.
        playerHelper.setStateCallback(new ImitatePlayerStatusListener(taskGift) {
            @Override
            public void onTaskGift(TLTaskGift taskGift) {
                if (callback != null) {
                    // The end of playback during a mission reports onMissionFinish; otherwise it
                    // reports onPlayCompleted. The mission flag is cleared only when a callback is
                    // set.
                    if (onMission) {
                        callback.onMissionFinish(taskGift);
                    } else {
                        callback.onPlayCompleted(taskGift);
                    }
                    onMission = false;
                }
            }

            @Override
            public void onPlayStarted(long playTime, boolean isPlayerIdle, int surfaceState) {
                super.onPlayStarted(playTime, isPlayerIdle, surfaceState);
                // Wall-clock start time that onPlayProgress measures from.
                playStartTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onPlayStarted();
                }
            }

            @Override
            public void onPlayProgress(long playTime, boolean isPlayerIdle, int surfaceState) {
                super.onPlayProgress(playTime, isPlayerIdle, surfaceState);
                if (callback != null) {
                    // Elapsed wall-clock milliseconds since the start; for example, a start at
                    // time t and a progress event at t + 1500 report 1500.
                    callback.onPlayProgress(System.currentTimeMillis() - playStartTime);
                }
            }

            @Override
            public void onDurationChanged(long duration) {
                super.onDurationChanged(duration);
                // The first duration report means the video is ready, so the hidden overlay is
                // shown.
                showView();
                if (onMission) {
                    playerHelper.disableTrack();
                }
            }
        });
    }

    public TLTaskGift getTaskGift() {
        return taskGift;
    }

    public void setImitationCallback(ImitationCallback callback) {
        this.callback = callback;
    }

    final void showView() {
        setVisibility(VISIBLE);
    }

    /**
     * 模仿秀播放监听回调
     */
    public interface ImitationCallback {
        /**
         * 开始播放
         */
        void onPlayStarted();

        /**
         * 播放进度
         *
         * @param playTime 自开始播放起经过的时长
         */
        void onPlayProgress(long playTime);

        /**
         * 播放完成
         *
         * @param taskGift 当前taskGift
         */
        void onPlayCompleted(TLTaskGift taskGift);

        /**
         * 任务开始
         *
         * @param taskGift 当前taskGift
         */
        void onMissionStart(TLTaskGift taskGift);

        /**
         * 任务退出
         *
         * @param taskGift 当前taskGift
         */
        void onMissionClose(TLTaskGift taskGift);

        /**
         * 任务播放完毕
         *
         * @param taskGift 当前taskGift
         */
        void onMissionFinish(TLTaskGift taskGift);
    }
}
