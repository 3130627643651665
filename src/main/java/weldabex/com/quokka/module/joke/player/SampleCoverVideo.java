/*
 * Extends the standard GSY player with a cover thumbnail, a mute icon, a share overlay shown when
 * playback completes, and a small rounded floating window. The base player drives the changeUiTo*
 * state hooks; the overrides here hide the top and bottom bars, decide the mute icon from the
 * muted flag and touchingProgress, and report play and pause to an OnVideoPlayListener. loadCover
 * must run before going fullscreen, because the fullscreen copy reloads its cover from the stored
 * url and resource id. copyToNewPlayer and copyParamsFrom work with SwitchUtil to move playback
 * between views, and onSurfaceDestroyed skips the base teardown while SwitchUtil holds a copy.
 * loadShareConfig fetches the config asynchronously and binds up to three share slots.
 */
package weldabex.com.quokka.module.joke.player;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.weldabex.base.BaseOnDoubleClickListener;
import com.weldabex.base.OnDoubleClickListener;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;

import java.util.List;
import java.util.Random;

import org.diql.common.util.DisplayUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.earnings.ConfigBean;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.JokeTextBean;
import weldabex.com.quokka.module.joke.util.JokeShareUtil;
import weldabex.com.quokka.module.stream.widget.TextureVideoViewOutlineProvider;
import weldabex.com.quokka.module.usercenter.myjoke.TLPlatformActionSimpleListener;

/**
 * cover预览播放例子
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer implements View.OnClickListener {

    private static final String TAG = "SampleCoverVideo";
    /**
     * Cover image that loadCover fills; it is looked up in init.
     */
    ImageView thumbImage;
    TLMuteView muteView;

    private OnVideoPlayListener playListener;

    String coverUrl;
    int coverSize;
    TLPlatformActionSimpleListener shareListener;

    /**
     * Last value given to applyMuted; while true, every state hook keeps the mute icon hidden.
     */
    boolean muted = false;

    /**
     * Set to true on the player returned by showSmallVideo and cleared by hideSmallVideo; it
     * changes the completion overlay and the start-button icon.
     */
    protected boolean isSmallWindow = false;

    /**
     * 是否在滑动进度条的过程中
     * 是否禁止点击toggle暂停
     */
    protected boolean touchingProgress;

    private RelativeLayout shareLayout;
    private RelativeLayout replayLayout;
    /**
     * The three share slots inside shareLayout; loadShareConfig attaches their click handlers.
     */
    RelativeLayout shareLayout1;
    RelativeLayout shareLayout2;
    RelativeLayout shareLayout3;


    /**
     * When set and its onDoubleClick returns true, the double tap is consumed and the base
     * handling is skipped.
     */
    private OnDoubleClickListener doubleClickListener;

    /**
     * onPlaying fires on every entry into the playing UI state and onPaused on every entry into
     * the paused state, not once per video.
     */
    public interface OnVideoPlayListener{
        void onPlaying(SampleCoverVideo video);
        void onPaused(SampleCoverVideo video);
    }

    /**
     * Set through setAD; outside the small window, completion then shows the start button instead
     * of the share overlay.
     */
    private boolean isAd;

    /**
     * Set on the source player by copyToNewPlayer, read through isNeedReInit and cleared through
     * setNeedReInit.
     */
    private boolean needReInit;

    public SampleCoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        // The lookups below need the views inflated from getLayoutId's layout, so they come after
        // super.init.
        super.init(context);

        thumbImage = (ImageView) findViewById(R.id.thumbImage);
        muteView = (TLMuteView) findViewById(R.id.mute);

        // The cover is shown only while the state is unset (-1), normal or error, so a view built
        // during playback does not cover the video.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1
                        || mCurrentState == CURRENT_STATE_NORMAL
                        || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }

        // rl_share must exist in the layout, because the replay button and the three share slots
        // are looked up inside it.
        shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
        replayLayout = (RelativeLayout) shareLayout.findViewById(R.id.rl_replay);

        shareLayout1 = (RelativeLayout) shareLayout.findViewById(R.id.rl_share1);
        shareLayout2 = (RelativeLayout) shareLayout.findViewById(R.id.rl_share2);
        shareLayout3 = (RelativeLayout) shareLayout.findViewById(R.id.rl_share3);

        // A double tap on the overlay goes through touchDoubleUp, so doubleClickListener gets the
        // first chance to handle it.
        shareLayout.setOnClickListener(new BaseOnDoubleClickListener() {
            @Override
            public void onDoubleClick(View view) {
                touchDoubleUp();
            }
        });

        replayLayout.setOnClickListener(this);

        // The overlay title is picked once for each init.
        showRandomTitle();

    }


    /**
     * coverSize is used as a drawable resource id for the placeholder and error images.
     * frame(1000000L) asks Glide for the frame at 1,000,000 microseconds, one second into a video
     * url.
     */
    public void loadCover(String coverUrl, int coverSize){
        this.coverUrl = coverUrl;
        this.coverSize = coverSize;

        RequestOptions options = new RequestOptions()
                .frame(1000000L)
                .centerCrop()
                .error(coverSize)
                .placeholder(coverSize);

        // The options become the defaults of the application-scoped request manager that this call
        // returns.
        Glide.with(getContext().getApplicationContext())
                .setDefaultRequestOptions(options)
                .load(coverUrl).into(thumbImage);
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The fullscreen player is a separate instance, so the cover is loaded again from the
        // stored url and resource id.
        GSYBaseVideoPlayer videoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        ((SampleCoverVideo) videoPlayer).loadCover(coverUrl, coverSize);
        return videoPlayer;
    }


    /* 转为小屏播放 */
    @Override
    public GSYBaseVideoPlayer showSmallVideo(final Point size, final boolean actionBar, final boolean statusBar) {
        GSYBaseVideoPlayer player = super.showSmallVideo(size, actionBar, statusBar);
        if (player == null) {
            return null;
        }
        final SampleCoverVideo sampleCoverVideo = (SampleCoverVideo) player;
        if (actionBar) {
          final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) sampleCoverVideo.getLayoutParams();
          lp.topMargin = DisplayUtil.dipToPx(mContext, 56);
          lp.gravity = Gravity.TOP;
          sampleCoverVideo.setLayoutParams(lp);
        }

        sampleCoverVideo.mStartButton.setVisibility(View.GONE);
        sampleCoverVideo.mTopContainer.setVisibility(View.GONE);
        sampleCoverVideo.muteView.setVisibility(View.GONE);

        // This runs after the mute view was set to GONE above, so the small window shows the mute
        // icon again whenever muted is false.
        sampleCoverVideo.applyMuted(muted);
        sampleCoverVideo.isSmallWindow = true;
        sampleCoverVideo.setClipRadius(true);
        return sampleCoverVideo;
    }


    /**
     * Restores the inline player: the flag is cleared, the corner clipping is removed and the mute
     * icon is reapplied from muted.
     */
    @Override
    public void hideSmallVideo() {
        super.hideSmallVideo();
        isSmallWindow = false;
        setClipRadius(false);
        applyMuted(muted);
    }

    /**
     * The first surface update hides the cover directly with setVisibility, because
     * setViewShowState drops any request to hide it.
     */
    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Only requests to show the thumbnail get through. For example, a base hook asking for
     * INVISIBLE is ignored, so the cover stays until onSurfaceUpdated hides it.
     */
    @Override
    protected void setViewShowState(View view, int visibility) {
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    /**
     * When fullscreen is locked, only the lock button is shown. Otherwise touchingProgress is set
     * so the playing and buffering hooks keep the start button and mute icon up until
     * changeUiToNormal clears it.
     */
    @Override
    protected void onClickUiToggle() {
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }

        touchingProgress = true;
        super.onClickUiToggle();
    }


    /**
     * The mute icon is visible only when not muted. touchingProgress is reset after super, and the
     * share overlay is always hidden in this state.
     */
    @Override
    protected void changeUiToNormal() {
        if (!muted) {
            setViewShowState(muteView, VISIBLE);
        } else {
            setViewShowState(muteView, INVISIBLE);
        }

        super.changeUiToNormal();
        touchingProgress = false;

        setViewShowState(shareLayout, INVISIBLE);
    }

    /**
     * 准备状态，一开始播放时的状态，
     */
    @Override
    protected void changeUiToPreparingShow() {
        // While preparing, every control and the overlay are hidden, and the mute icon follows
        // muted.
        super.changeUiToPreparingShow();
        Debuger.printfLog("Sample changeUiToPreparingShow");
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(shareLayout, INVISIBLE);
        setViewShowState(mTopContainer, INVISIBLE);

        if (!muted) {
            setViewShowState(muteView, VISIBLE);
        } else {
            setViewShowState(muteView, INVISIBLE);
        }

    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        setViewShowState(mBottomContainer, INVISIBLE);
        // While the user is touching, the start button is left as the base set it.
        if(!touchingProgress) {
            setViewShowState(mStartButton, INVISIBLE);
        }
        setViewShowState(shareLayout, INVISIBLE);
        setViewShowState(mTopContainer, INVISIBLE);


        if (!muted) {
            setViewShowState(muteView, VISIBLE);
        } else {
            setViewShowState(muteView, INVISIBLE);
        }
    }

    /**
     * Net effect on the mute icon: it is visible only when muted is false and touchingProgress is
     * true. For example, muted false and not touching first sets it VISIBLE, then the block below
     * hides it.
     */
    @Override
    protected void changeUiToPlayingShow() {

        if (!muted) {
            setViewShowState(muteView, VISIBLE);
        } else {
            setViewShowState(muteView, INVISIBLE);
        }

        super.changeUiToPlayingShow();
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(shareLayout, INVISIBLE);

        if (!touchingProgress) {
            setViewShowState(mStartButton, INVISIBLE);
            setViewShowState(muteView, INVISIBLE);
        }

        setViewShowState(mTopContainer, INVISIBLE);

        if (playListener != null) {
            playListener.onPlaying(this);
        }
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(shareLayout, INVISIBLE);
        setViewShowState(mTopContainer, INVISIBLE);

        if (playListener != null) {
            playListener.onPaused(this);
        }
    }

    /**
     * There are three outcomes. The small window shows the start button and the cover. An ad shows
     * only the start button. Otherwise the share overlay is shown and the start button is hidden.
     */
    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        setViewShowState(mBottomContainer, INVISIBLE);

        if (isSmallWindow) {
            setViewShowState(shareLayout, INVISIBLE);
            setViewShowState(mStartButton, VISIBLE);
            setViewShowState(mThumbImageViewLayout, VISIBLE);
        } else {
            if(isAd) {
                setViewShowState(shareLayout, INVISIBLE);
                setViewShowState(mStartButton, VISIBLE);
            } else {
                setViewShowState(shareLayout, VISIBLE);
                setViewShowState(mStartButton, INVISIBLE);
            }

        }

        setViewShowState(mTopContainer, INVISIBLE);
    }


    /**
     * After prepare, the mute icon is hidden whatever the muted value is.
     */
    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(muteView, INVISIBLE);
        setViewShowState(shareLayout, INVISIBLE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Set before super so that hooks triggered by the drag keep the controls visible.
        touchingProgress = true;
        super.onStartTrackingTouch(seekBar);
    }

    /**
     * Changes only the icon and its own flag; neither the muted field here nor the saved
     * preference is touched.
     */
    public void setMute(boolean isMuted){
        muteView.setMute(isMuted);
    }



    public void setOnMuteClickListener(OnClickListener onClickListener) {
        muteView.setOnClickListener(onClickListener);
    }

    @Override
    protected void touchDoubleUp() {

        // A missing listener, or one that returns false, falls back to the base double-tap
        // behaviour.
        if (doubleClickListener == null || !doubleClickListener.onDoubleClick(this)) {
            super.touchDoubleUp();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.video_layout_cover;
    }


    /**
     * Rebinds this view to the player manager: it adds a new texture view, makes this view the
     * listener, then lets checkoutState align the UI with the current state.
     */
    public void attachPlayer(){
        addTextureView();
        getGSYVideoManager().setListener(this);
        checkoutState();
    }

    public void resetState(){
        setStateAndUi(CURRENT_STATE_NORMAL);
    }



    @Override
    public void onVideoResume() {
        super.onVideoResume();
    }

    /**
     * cloneParams copies this view into the new view, and needReInit is set on this source view,
     * not on the copy.
     */
    public SampleCoverVideo copyToNewPlayer(){
        SampleCoverVideo newVideo = new SampleCoverVideo(getContext());
        cloneParams(this, newVideo);
        needReInit = true;
        return newVideo;
    }

    public boolean isNeedReInit() {
        return needReInit;
    }

    @Override
    public void onCompletion() {
        TLLogger.debug(TAG, "changeUiToPauseShow() called");
        super.onCompletion();
    }

    /**
     * This is the opposite direction from copyToNewPlayer: the old player's parameters are copied
     * into this view.
     */
    public void copyParamsFrom(SampleCoverVideo oldVideo){
        cloneParams(oldVideo, this);
    }

    public String getOriginUrl() {
        return mOriginUrl;
    }

    public void setDoubleClickListener(OnDoubleClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

    @Override
    public boolean onSurfaceDestroyed(Surface surface) {
        // While SwitchUtil holds a saved copy, this returns true without running the base surface
        // teardown.
        if (SwitchUtil.hasSavedVideo()) {
            return true;
        }

        return super.onSurfaceDestroyed(surface);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.rl_replay){
            // Replay reuses the start button's click handling rather than starting playback
            // itself.
            mStartButton.callOnClick();
        }
    }

    public void setOnVideoPlayListener(SampleCoverVideo.OnVideoPlayListener listener) {
        playListener = listener;
    }


    /**
     * This uses GONE, while the state hooks use INVISIBLE and VISIBLE, so a later hook can show
     * the icon again when muted is false.
     */
    public void applyMuted(boolean muted) {
        this.muted = muted;
        if (muted) {
            muteView.setVisibility(GONE);
        } else {
            muteView.setVisibility(VISIBLE);
        }
    }

    public void setNeedReInit(boolean needReInit){
        this.needReInit = needReInit;
    }

    /**
     * 加载分享按钮
     */
    public void loadShareConfig(Context context, Funny funny) {
        // The listener is created before the config request so the share handlers bound in the
        // callback can use it; its callbacks do nothing.
        shareListener = new TLPlatformActionSimpleListener(context, funny) {
            @Override
            public void onShareSuccess() {

            }

            @Override
            public void onShareEnd() {

            }
        };
        DataHelper.getInstance().getConfig(new DataCallback<ConfigBean>() {
            @Override
            public void onSuccess(@NonNull ConfigBean configBean) {
                List<Integer> shares = configBean.getShareList();
                // An empty share list falls back to a fixed mapping: slot 1 gets type 2, slot 2
                // type 1 and slot 3 type 4. On failure no new handlers are bound.
                if(TLListUtils.isEmpty(shares)){
                    shareLayout1.setOnClickListener(v -> shareWithType2(funny, v));
                    shareLayout2.setOnClickListener(v -> shareWithType1(funny, v));
                    shareLayout3.setOnClickListener(v -> shareWithType4(funny, v));
                }else {
                    bindShareButtons(shares, funny);
                }
            }

            @Override
            public void onFailure(int code, @Nullable String msg) {

            }
        });


    }

    private void shareWithType2(Funny funny, View view) {
        JokeShareUtil.getInstance().shareFunny(2, funny, getContext(), shareListener);
    }

    private void shareWithType1(Funny funny, View view) {
        JokeShareUtil.getInstance().shareFunny(1, funny, getContext(), shareListener);
    }

    private void shareWithType4(Funny funny, View view) {
        JokeShareUtil.getInstance().shareFunny(4, funny, getContext(), shareListener);
    }

    /**
     * Only the first three config codes are used, in list order. For example, [2, 5] binds slot 1
     * to type 3 with the WeChat icon and slot 2 to type 0 with Weibo, and leaves slot 3 untouched.
     */
    private void bindShareButtons(List<Integer> shares, Funny funny) {
        //根据分享配置显示分享的配置
        for(int i=0;i<Math.min(3, shares.size());i++) {
            int shareType = shares.get(i);
            int type = -1;
            String title = "";
            @DrawableRes
            int icon = -1;
            // A code not listed here, such as 6, leaves type at -1 and keeps the layout's icon and
            // title.
            switch (shareType) {
                case 1: //朋友圈
                    title = "朋友圈";
                    type = 4;
                    icon = R.drawable.icn_pengyouquan;
                    break;
                case 2: //微信
                    type = 3;
                    icon = R.drawable.icn_webchat;
                    title = "微信";
                    break;
                case 3: //QQ空间
                    title = "QQ空间";
                    type = 1;
                    icon = R.drawable.icn_qqzone;
                    break;
                case 4: //QQ好友
                    title = "QQ";
                    type = 2;
                    icon = R.drawable.icn_qq;
                    break;
                case 5: //新浪微博
                    title = "微博";
                    type = 0;
                    icon = R.drawable.icn_weibo;
                    break;
                case 7: //facebook
                    title = "FaceBook";
                    type = 6;
                    icon = R.drawable.icn_facebook;
                    break;
                case 8: //twitter
                    title = "Twitter";
                    type = 7;
                    icon = R.drawable.icn_twwiter;
                    break;
                case 9: //line
                    title = "Line";
                    type = 8;
                    icon = R.drawable.icn_line;
                    break;
            }
            if(i == 0){
                // A copy is made because the lambda can capture only an effectively final local.
                int finalType = type;
                shareLayout1.setOnClickListener(v -> shareToSlot1(finalType, funny, v));
                ImageView playBackImageView = (ImageView) shareLayout.findViewById(R.id.iv_icon1);
                if(icon != -1) {
                    playBackImageView.setBackgroundResource(icon);
                }
                TextView playBackTextView = (TextView) shareLayout.findViewById(R.id.tv_share1);
                if(!TLStringUtils.isNullOrEmpty(title)){
                    playBackTextView.setText(title);
                }
            }else if(i == 1){
                int finalType = type;
                shareLayout2.setOnClickListener(v -> shareToSlot2(finalType, funny, v));
                ImageView playBackImageView = (ImageView) shareLayout.findViewById(R.id.iv_icon2);
                if(icon != -1) {
                    playBackImageView.setBackgroundResource(icon);
                }
                TextView playBackTextView = (TextView) shareLayout.findViewById(R.id.tv_share2);
                if(!TLStringUtils.isNullOrEmpty(title)) {
                    playBackTextView.setText(title);
                }
            }else {
                int finalType = type;
                shareLayout3.setOnClickListener(v -> shareToSlot3(finalType, funny, v));
                ImageView playBackImageView = (ImageView) shareLayout.findViewById(R.id.iv_icon3);
                if(icon != -1) {
                    playBackImageView.setBackgroundResource(icon);
                }
                TextView playBackTextView = (TextView) shareLayout.findViewById(R.id.tv_share3);
                if(!TLStringUtils.isNullOrEmpty(title)) {
                    playBackTextView.setText(title);
                }
            }
        }
    }

    private void shareToSlot1(int type, Funny funny, View view){
        JokeShareUtil.getInstance().shareFunny(type, funny, getContext(), shareListener);

    }

    private void shareToSlot2(int type, Funny funny, View view){
        JokeShareUtil.getInstance().shareFunny(type, funny, getContext(), shareListener);
    }

    private void shareToSlot3(int type, Funny funny, View view){
        JokeShareUtil.getInstance().shareFunny(type, funny, getContext(), shareListener);
    }

    public void setAD(boolean isAD) {
        this.isAd = isAD;
    }

    /**
     * Reads the cached JokeTextBean under "sp_joke_text". A missing bean or an empty tip list
     * keeps the layout's title; otherwise one tip is picked at a uniform random index in [0,
     * size).
     */
    private void showRandomTitle() {
        JokeTextBean textBean = TLCommonVariables.getInstance().getObject("sp_joke_text", JokeTextBean.class);
        if(textBean == null) {
            return;
        }
        List<String> funnyTitles = textBean.getFunnyTips();
        if(TLListUtils.isEmpty(funnyTitles)) return;
        String title = funnyTitles.get(new Random().nextInt(funnyTitles.size()));
        TextView shareTitle = (TextView) shareLayout.findViewById(R.id.share_title);
        shareTitle.setText(title);
    }

    /**
     * Has an effect only on API 21 and above. true installs an 8dp rounded outline and clips to
     * it; false turns clipping off but keeps the provider. The parameter shadows the field and
     * does not change it.
     */
    public void setClipRadius(boolean isSmallWindow) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isSmallWindow) {
                float radius = DisplayUtil.dipToPxFloat(getContext(), 8);
                setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
            }
            setClipToOutline(isSmallWindow);
        }
    }


    @Override
    protected void updateStartImage() {
        super.updateStartImage();
        // In the small window, every state except playing and error replaces the base icon with
        // the repeat icon after super sets it.
        if (isSmallWindow && mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            if (mCurrentState != CURRENT_STATE_PLAYING && mCurrentState != CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.ic_video_repeat);
            }
        }
    }
}
