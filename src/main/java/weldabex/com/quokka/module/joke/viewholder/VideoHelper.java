/*
 * Sizes a feed item's video container from the video's dimensions, loads its cover image and
 * configures the embedded player through a builder reused across binds. Each bind installs a new
 * state callback and a new play listener. The callback times each load from start-prepared to
 * prepared or error, reports it, and re-applies the saved mute setting after several player
 * events. The play listener adds watched time to the bound item position. releaseSwitch saves the
 * player, and the next setupPlayer restores it. setAd takes effect at the next bind.
 */
package weldabex.com.quokka.module.joke.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.tencent.bugly.crashreport.CrashReport;
import com.weldabex.base.OnDoubleClickListener;
import com.weldabex.common.util.Preconditions;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TLWindowUtil;
import com.weldabex.common.util.ViewUtil;
import com.weldabex.image.glide4loader.support.ProgressManager;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.exception.TLAppException;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.module.joke.JokeDataTask;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.VideoBean;
import weldabex.com.quokka.module.joke.player.MuteUtil;
import weldabex.com.quokka.module.joke.player.SampleCoverVideo;
import weldabex.com.quokka.module.joke.player.SwitchUtil;
import weldabex.com.quokka.module.statistic.TLVideoLoadEntity;

public class VideoHelper {

    private final static String TAG = "VideoHelper";

    /**
     * Target height-to-width ratio: a 1080 px wide screen gives a height of (int)(1080 * 1.18) =
     * 1274.
     */
    private static final double ASPECT_RATIO = 1.18;

    FrameLayout container;

    SampleCoverVideo player;

    ImageView coverView;

    private String pendingUrl;

    GSYVideoOptionBuilder optionBuilder;

    private Integer pendingPosition;

    private boolean keepAspect;
    private Context context;

    /**
     * Item position recorded by bind; VideoPlayListener credits watched time to this position.
     */
    int position;

    /**
     * Pushed to the player at each bind, so a change made with setAd shows only after the next
     * bind.
     */
    private boolean isAd;

    /**
     * The container must hold a player view with id video_item_player. The cover view is created
     * here but not added to the container; the builder receives it as the thumbnail view on each
     * bind.
     */
    public VideoHelper(@NonNull FrameLayout container, boolean keepAspect) {
        Preconditions.checkNotNull(container);

        this.container = container;
        context = this.container.getContext();

        this.keepAspect = keepAspect;

        player = container.findViewById(R.id.video_item_player);

        coverView = new ImageView(context);
        coverView.setBackgroundColor(Color.BLACK);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        coverView.setLayoutParams(params);
        coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        optionBuilder = new GSYVideoOptionBuilder();
    }

    /**
     * A null bean only clears the cover image and leaves the player as configured by the previous
     * bind.
     */
    public void bind(int position, VideoBean bean, boolean isMute, int startPostion ) {
        if(bean==null){
            coverView.setImageDrawable(null);
            return;
        }

        this.position = position;

        adjustSize(bean, keepAspect);

        TLImageShowUtil.loadImageCached(bean.getFaceImg(), coverView);

        // The cover view may still belong to the layout it was given on an earlier bind, and
        // Android refuses to add a view that already has a parent, so it is detached before being
        // handed to the builder again.
        if (coverView.getParent() != null) {
            ViewGroup group = (ViewGroup) coverView.getParent();
            group.removeView(coverView);
        }

        setupPlayer(bean.getUrl(), isMute, startPostion);

        //广告标记
        player.setAD(isAd);
    }

    public void setFunny(Context context, Funny funny){
        player.loadShareConfig(context, funny);

    }

    /**
     * Width is always the screen width, and only the height varies.
     */
    private void adjustSize(@NonNull VideoBean bean, boolean keepAspect) {
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        int height;

        int parentWidth = TLWindowUtil.getScreenWidth(context);
        lp.width = parentWidth;

        //需要保持目标长宽比时, 根据原始视频宽高大小进行自适应
        if (keepAspect) {
            //默认按目标长宽比计算高度
            height = (int) (parentWidth * ASPECT_RATIO);

            // With a 1080 px screen, a 1280x720 video passes the test below (1.18 * 1280 = 1510.4
            // > 720), giving a height of 1080 * 720 / 1280 = 607 and a stretched cover. A 720x1280
            // video fails it (849.6 < 1280) and keeps 1274 with a centred cover. A zero width
            // makes the product 0, so it fails the test and nothing divides by zero.
            int videoHeight = bean.getHeight();
            int videoWidth = bean.getWidth();


            //高度有效且小于按目标长宽比计算的高度时按原始比例拉伸, 否则居中完整显示
            if (videoHeight > 0 && ASPECT_RATIO * videoWidth > videoHeight) {
                height = (int) ((double) (parentWidth * videoHeight) / videoWidth);
                coverView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        } else if (bean.getWidth() > 0) {
            //根据原视频长宽比缩放
            height = (int) ((double) (parentWidth * bean.getHeight()) / bean.getWidth());
            // Without keepAspect the height follows the video's own ratio: a 640x480 video on a
            // 1080 px screen gets 1080 * 480 / 640 = 810.
            coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            //宽度未知时按目标长宽比计算高度, 居中完整显示
            height = (int) (parentWidth * ASPECT_RATIO);
            coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        // The container's layout params are mutated in place, then set again so the new size is
        // applied.
        lp.height = height;
        container.setLayoutParams(lp);
    }

    private void setupPlayer(String url, boolean isMute, int initPosition){

        TLLogger.debug(TAG, "setPlayer() called with: url = [" + url + "], mute = [" + isMute + "], position = [" + initPosition + "]");

        player.setMute(isMute);

        // New instances on every bind, so load timing and play timing from a previously bound
        // video are not carried over.
        VideoStateCallBack callBack = new VideoStateCallBack(this);

        VideoPlayListener playListener = new VideoPlayListener(this);

        player.setOnVideoPlayListener(playListener);

        // Lazy setup defers preparing the source until playback starts. The play tag ties this
        // configuration to this helper instance.
        optionBuilder.setIsTouchWiget(false)
                .setThumbImageView(coverView)
                .setUrl(url)
                .setSetUpLazy(true)
                .setCacheWithPlay(true)
                .setRotateViewAuto(false)
                .setPlayTag(getPlayTag())
                .setLockLand(true)//开启锁定屏幕方向旋转
                .setShowFullAnimation(true)//开启全屏动画
                .setNeedLockFull(true)
                .setPlayPosition(initPosition)
                .setNeedShowWifiTip(false)
                .setVideoAllCallBack(callBack)
                .build(player);

        //隐藏不需要的播放器控制项
        player.getTitleTextView().setVisibility(View.GONE);
        player.getBackButton().setVisibility(View.GONE);
        player.getFullscreenButton().setVisibility(View.GONE);

        // The saved player is held statically in SwitchUtil, so whichever helper binds next takes
        // it over. Clearing it right after the restore keeps later binds from restoring it again.
        if (SwitchUtil.hasSavedVideo()) { //已保存播放器, 恢复并等待attach播放器
            SwitchUtil.restoreVideo(player);
            SwitchUtil.clearSaved();
            player.attachPlayer();
        }
    }

    public void setMuteClickListener(BaseJokeVideoViewBinder.OnMuteClickListener muteClickListener){
        player.setOnMuteClickListener(muteClickListener);
    }

    public void setDoubleClickListener(OnDoubleClickListener doubleClickListener){
        player.setDoubleClickListener(doubleClickListener);
    }

    public SampleCoverVideo getPlayer(){ return player;}

    /**
     * The tag embeds this instance's hash code, so helpers get distinct tags.
     */
    public String getPlayTag(){return TAG + "-" + this.hashCode();}

    public void releaseSwitch(){
        SwitchUtil.saveForSwitch(player);
    }

    /**
     * Resets the player only when it is flagged; the flag is cleared first.
     */
    public void reinitPlayer(){
        if(player.isNeedReInit()){
            player.setNeedReInit(false);
            player.resetState();
        }
    }

    public void setAd(boolean isAd){
        this.isAd = isAd;
    }

    /**
     * loadEntity is non-null only from onStartPrepared until the first onPrepared or onPlayError,
     * so each load is reported at most once.
     */
    static class VideoStateCallBack extends GSYSampleCallBack {
        final VideoHelper helper;
        private TLVideoLoadEntity loadEntity = null;
        private long startTime = 0;

        VideoStateCallBack(VideoHelper helper) {
            this.helper = helper;
        }

        @Override
        public void onStartPrepared(String s, Object... objects) {
            TLLogger.debug("VideoHelper", "onStartPrepared: url:" + s);

            super.onStartPrepared(s, objects);

            //视频加载统计
            loadEntity = new TLVideoLoadEntity();
            // Start of the load interval that onPrepared or onPlayError measures.
            startTime = System.currentTimeMillis();

            loadEntity.setUrl(s);
        }

        @Override
        public void onPrepared(String s, Object... objects) {
            TLLogger.debug("VideoHelper", "onPrepared: url:" + s);

            super.onPrepared(s, objects);

            //视频加载耗时
            if(loadEntity!=null){
                long currentTime = System.currentTimeMillis();
                loadEntity.setDuration(currentTime - startTime);

                // Records whether the player was visible on screen at the moment loading finished.
                loadEntity.setDisplay(ViewUtil.isVisibleOnScreen(helper.player));

                //视频KA耗时
                loadEntity.setKaDuration(ProgressManager.getKaDuration());

                // The success report uses 0 for both codes; the error path reports -888 instead.
                loadEntity.retCode = 0;
                loadEntity.statusCode = 0;
                loadEntity.setVideoTaskNum(1);
                loadEntity.report();
                loadEntity = null;
            }

            // Prepare, thumb-start, leaving fullscreen and fullscreen seeking each push the saved
            // mute choice back to the shared manager.
            restoreMute();
        }

        @Override
        public void onPlayError(String s, Object... objects) {
            super.onPlayError(s, objects);
            //视频加载耗时
            if(loadEntity!=null){
                long currentTime = System.currentTimeMillis();
                loadEntity.setDuration(currentTime - startTime);

                loadEntity.setDisplay(ViewUtil.isVisibleOnScreen(helper.player));

                //视频KA耗时
                loadEntity.setKaDuration(ProgressManager.getKaDuration());

                loadEntity.retCode = -888;
                loadEntity.statusCode = -888;
                loadEntity.setVideoTaskNum(1);
                loadEntity.report();
                loadEntity = null;
            }

            // Sent to Bugly even when no load was being timed.
            CrashReport.postCatchedException(new TLAppException("VIDEO-PLAY-ERROR.URI:" + s));
        }

        @Override
        public void onClickStartThumb(String s, Object... objects) {
            super.onClickStartThumb(s, objects);
            restoreMute();
        }

        @Override
        public void onClickStartError(String s, Object... objects) {
            super.onClickStartError(s, objects);
        }

        @Override
        public void onClickStopFullscreen(String s, Object... objects) {
            super.onClickStopFullscreen(s, objects);
            restoreMute();
        }

        @Override
        public void onClickSeekbarFullscreen(String s, Object... objects) {
            super.onClickSeekbarFullscreen(s, objects);
            restoreMute();
        }

        /**
         * Applies the mute value saved in MuteUtil to the global GSYVideoManager, which is shared
         * by all players.
         */
        private void restoreMute(){
            GSYVideoManager.instance().setNeedMute(MuteUtil.isMuteSaved());
        }
    }

    /**
     * Times continuous playback: onPlaying opens an interval and onPaused closes it. A second
     * onPlaying without a pause closes the open interval before starting a new one.
     */
    static class VideoPlayListener implements SampleCoverVideo.OnVideoPlayListener {
        final VideoHelper helper;
        private Long startTime = null;

        VideoPlayListener(VideoHelper helper) {
            this.helper = helper;
        }

        @Override
        public void onPlaying(SampleCoverVideo player) {
            reportDuration();
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onPaused(SampleCoverVideo player) {
            reportDuration();
        }

        private void reportDuration(){
            if(startTime!=null){
                // Playing at t=1000 and pausing at t=4500 adds 3500 ms for the bound position. The
                // interval is cleared before the check, so it is never counted twice.
                int usedTime = (int)(System.currentTimeMillis()-startTime);
                startTime = null;
                // Non-positive intervals, as after a clock change, are dropped.
                if(usedTime<=0) return;
                JokeDataTask.addDuration(helper.position, usedTime);
            }
        }
    }
}
