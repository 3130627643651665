/*
 * Video variant of the joke list item, which swaps the content stub for a video layout and drives
 * playback through a VideoHelper. bind turns a post into the VideoBean the helper plays; for type
 * 4 posts it builds that bean from the ad info. onPreBind releases the helper's switch and
 * onPostBind reinitialises its player around each bind. A double tap on the video plays a praise
 * animation centred on the video container.
 */
package weldabex.com.quokka.module.joke.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.weldabex.base.OnDoubleClickListener;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.joke.bean.ADInfo;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.VideoBean;
import weldabex.com.quokka.module.joke.widget.PraiseAnimationWindow;

/**
 * 糗事视频item控件交互
 */
public class JokeVideoViewHolder extends JokeListBaseViewHolder {
    private static final String TAG = "JokeVideoViewHolder";

    FrameLayout videoContainer;
    private VideoHelper videoHelper;

    private boolean playEnabled;

    public JokeVideoViewHolder(View itemView) {
        super(itemView);

        // The stub must be inflated before fl_content is looked up, because that view comes from
        // the item_joke_video_content layout.
        ViewStub stub = (ViewStub) findView(R.id.vs_content);
        stub.setLayoutResource(R.layout.item_joke_video_content);
        stub.inflate();

        videoContainer = (FrameLayout) findView(R.id.fl_content);

        videoHelper = new VideoHelper(videoContainer, true);
        videoHelper.setDoubleClickListener(new OnDoubleClickListener() {
            // One praise listener is created per holder and reused for every double tap. Returning
            // true marks the double tap as handled.
            private VideoPraiseClickListener praiseListener = new VideoPraiseClickListener(getContext());

            @Override
            public boolean onDoubleClick(View v) {
                praiseListener.onDoubleClick(v);
                return true;
            }
        });
    }

    @Override
    protected void bindPraiseListener() {
        // A tap on the description text opens the detail page. It goes through the jump callback
        // when the binder set one, and through openDetail otherwise.
        descText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jumpCallback != null) {
                    jumpCallback.onJumpToDetail(getLayoutPosition(), detailPageBean, false);
                } else {
                    openDetail();
                }
            }
        });
    }

    public void bind(@NonNull Funny funny, boolean muted) {
        VideoBean videoBean;
        // Ads carry no VideoBean, so one is built from the ad's image and video urls with a fixed
        // 640x360 size and id 0. For ads setFunny runs before bind, whereas normal posts bind
        // first.
        if (funny.getType() == 4) { // 广告
            ADInfo adInfo = funny.getADInfo();
            super.bindAdInfo(funny);

            videoBean = new VideoBean();
            videoBean.setFaceImg(adInfo.getImgUrl());
            videoBean.setUrl(adInfo.getVideoUrl());
            videoBean.setHeight(360);
            videoBean.setWidth(640);
            videoHelper.setAd(true);
            videoHelper.setFunny(getContext(), funny);

            videoHelper.bind(0, videoBean, muted, getAdapterPosition());
        } else {
            // Unlike ads, this passes the play flag as last set by setFollowState.
            videoHelper.setAd(playEnabled);
            super.bindFunny(funny);
            videoBean = funny.getVideo();
            videoHelper.bind(funny.getFunnyId(), videoBean, muted, getAdapterPosition());
            videoHelper.setFunny(getContext(), funny);
        }
    }

    @Override
    public void onPreBind() {
        super.onPreBind();
        // The helper's switch is released before the holder is rebound. Its player is
        // reinitialised in onPostBind once the new data is in place.
        videoHelper.releaseSwitch();
    }

    @Override
    public void onPostBind() {
        super.onPostBind();
        videoHelper.reinitPlayer();
    }

    public void setMuteListener(BaseJokeVideoViewBinder<Funny, JokeVideoViewHolder>.OnMuteClickListener muteListener) {
        videoHelper.setMuteClickListener(muteListener);
    }

    public void setDoubleClickListener(OnDoubleClickListener listener) {
        videoHelper.setDoubleClickListener(listener);
    }

    public void setFollowState(boolean b) {
        this.playEnabled = b;
    }

    protected class VideoPraiseClickListener extends PraiseDoubleClickListener {

        public VideoPraiseClickListener(Context context) {
            super(context);
        }

        @Override
        protected void playPraiseAnimation(@NonNull View v, PraiseAnimationWindow window) {
            if (window != null) {
                window.showCentered(videoContainer);
            }
        }
    }
}
