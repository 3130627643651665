// Stand-in for com.shuyu.gsyvideoplayer.utils.GSYVideoHelper (GSYVideoPlayer; no registry serves it): one
// player shared by the rows of a list. Each row binds with addVideoPlayer(); the row whose position and tag
// were set with setPlayPositionAndTag() gets the player in its container, the others show their cover and
// play button. startPlay() sets the player up from the builder and plays. showSmallVideo() floats it in
// a small window whose close button brings it back (smallVideoToNormal, reported as onQuitSmallWidget).
package com.shuyu.gsyvideoplayer.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoHelper {

    private final StandardGSYVideoPlayer mGsyVideoPlayer;
    private ViewGroup mFullViewContainer;
    private GSYVideoHelperBuilder mVideoOptionBuilder;
    private int mPlayPosition = -1;
    private String mPlayTAG = "NULL";
    private boolean mIsSmall;

    public GSYVideoHelper(Context context, StandardGSYVideoPlayer player) {
        mGsyVideoPlayer = player;
    }

    public void setFullViewContainer(ViewGroup fullViewContainer) {
        mFullViewContainer = fullViewContainer;
    }

    public void setGsyVideoOptionBuilder(GSYVideoHelperBuilder videoOptionBuilder) {
        mVideoOptionBuilder = videoOptionBuilder;
    }

    public StandardGSYVideoPlayer getGsyVideoPlayer() {
        return mGsyVideoPlayer;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public String getPlayTAG() {
        return mPlayTAG;
    }

    public void setPlayPositionAndTag(int playPosition, String playTAG) {
        mPlayPosition = playPosition;
        mPlayTAG = playTAG;
    }

    private boolean isCurrentViewPlaying(int position, String tag) {
        return mPlayPosition == position && mPlayTAG.equals(tag);
    }

    /** Binds a row: the playing row holds the player, any other row its cover and play button. */
    public void addVideoPlayer(int position, View imgView, String tag, ViewGroup container, View playBtn) {
        container.removeAllViews();
        if (isCurrentViewPlaying(position, tag)) {
            if (mGsyVideoPlayer.getParent() instanceof ViewGroup) {
                ((ViewGroup) mGsyVideoPlayer.getParent()).removeView(mGsyVideoPlayer);
            }
            container.addView(mGsyVideoPlayer);
            playBtn.setVisibility(View.INVISIBLE);
        } else {
            if (imgView.getParent() instanceof ViewGroup) {
                ((ViewGroup) imgView.getParent()).removeView(imgView);
            }
            container.addView(imgView);
            playBtn.setVisibility(View.VISIBLE);
        }
    }

    /** Sets the shared player up from the builder and plays the current row's video. */
    public void startPlay() {
        if (mIsSmall) {
            smallVideoToNormal();
        }
        if (mVideoOptionBuilder == null) {
            throw new IllegalStateException("setGsyVideoOptionBuilder first");
        }
        mVideoOptionBuilder.setPlayTag(mPlayTAG).setPlayPosition(mPlayPosition);
        mVideoOptionBuilder.build(mGsyVideoPlayer);
        mGsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        mGsyVideoPlayer.getBackButton().setVisibility(View.GONE);
        mGsyVideoPlayer.startPlayLogic();
    }

    /** Stops the shared player and takes it out of its row. */
    public void releaseVideoPlayer() {
        if (mIsSmall) {
            smallVideoToNormal();
        }
        if (mGsyVideoPlayer.getParent() instanceof ViewGroup) {
            ((ViewGroup) mGsyVideoPlayer.getParent()).removeView(mGsyVideoPlayer);
        }
        mPlayPosition = -1;
        mPlayTAG = "NULL";
        GSYVideoManager.releaseAllVideos();
    }

    /** Moves the playback to a small window in the corner of the activity, which its close button (the back button) takes back. */
    public void showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer small = mGsyVideoPlayer.showSmallVideo(size, actionBar, statusBar);
        if (small != null) {
            mIsSmall = true;
            small.getBackButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    smallVideoToNormal();
                }
            });
        }
    }

    /** Brings the playback back from the small window, if one shows. */
    public void smallVideoToNormal() {
        if (mIsSmall) {
            mIsSmall = false;
            mGsyVideoPlayer.hideSmallVideo();
        }
    }

    public boolean isSmall() {
        return mIsSmall;
    }

    /** Whether the shared player's fullscreen copy shows. */
    public boolean isFull() {
        return mGsyVideoPlayer.getCurrentPlayer().isIfCurrentIsFullscreen();
    }

    /** The options of the shared player; the bars can be hidden in fullscreen. */
    public static class GSYVideoHelperBuilder extends GSYVideoOptionBuilder {

        protected boolean mHideActionBar;
        protected boolean mHideStatusBar;

        public GSYVideoHelperBuilder setHideActionBar(boolean hideActionBar) {
            mHideActionBar = hideActionBar;
            return this;
        }

        public GSYVideoHelperBuilder setHideStatusBar(boolean hideStatusBar) {
            mHideStatusBar = hideStatusBar;
            return this;
        }
    }
}
