/*
 * Keeps the detail screen's bars and video player in step with the list's scroll position. Each
 * scroll event first copies the layout manager's first and last visible positions into the
 * fragment, and the share button, top bar, bottom bar and video checks then read them. When the
 * list video that is playing scrolls out of that range, it is shrunk to a small floating player
 * sized from the video's aspect ratio. When it scrolls back in, it returns to normal.
 */
package weldabex.com.quokka.module.joke;

import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import org.diql.common.util.DisplayUtil;

import weldabex.com.quokka.common.widgets.TLCatchExceptionLinearLayoutManager;
import weldabex.com.quokka.module.joke.bean.VideoBean;

class DetailScrollListener extends RecyclerView.OnScrollListener {
    final JokeDetailFragment fragment;
    final TLCatchExceptionLinearLayoutManager layoutManager;

    DetailScrollListener(JokeDetailFragment fragment, TLCatchExceptionLinearLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {
        super.onScrollStateChanged(recyclerView, state);
        // The range is refreshed first because the bar checks read firstVisibleItem and
        // lastVisibleItem.
        updateVisibleRange();
        updateShareAndPraiseViews();
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        updateVisibleRange();
        TLLogger.debug("JokeDetailFragment", "firstVisibleItem：" + this.fragment.firstVisibleItem + " lastVisibleItem：" + this.fragment.lastVisibleItem);
        updateShareAndPraiseViews();
        // Only a video played under the list tag is moved between normal and small modes.
        if (this.fragment.videoHelper.getPlayPosition() >= 0 && TextUtil.contentEquals(this.fragment.videoHelper.getPlayTAG(), "RecyclerView2List")) {
            int position = this.fragment.videoHelper.getPlayPosition();
            if (position < this.fragment.firstVisibleItem || position > this.fragment.lastVisibleItem) {
                // A player that is already small or full screen is left as is, so repeated scroll
                // events do not create the small window again.
                if (this.fragment.videoHelper.isSmall() || this.fragment.videoHelper.isFull()) {
                    return;
                }
                VideoBean videoBean = this.fragment.funny.getVideo();
                int width = 0;
                int height = 0;
                if (videoBean != null) {
                    width = videoBean.getWidth();
                    height = videoBean.getHeight();
                }
                Point point = computeSmallVideoSize(width, height);
                this.fragment.videoHelper.showSmallVideo(point, true, true);
            } else if (this.fragment.videoHelper.isSmall()) {
                this.fragment.videoHelper.smallVideoToNormal();
            }
        }
    }

    private void updateVisibleRange() {
        this.fragment.firstVisibleItem = this.layoutManager.findFirstVisibleItemPosition();
        this.fragment.lastVisibleItem = this.layoutManager.findLastVisibleItemPosition();
    }

    private void updateShareAndPraiseViews() {
        int position = this.fragment.items.indexOf(this.fragment.actionBean);
        // The top-bar share button is shown only while the action item is outside the visible
        // range; indexOf returns -1 when the item is not in the list, which falls outside the
        // range and shows the button.
        if (position >= this.fragment.firstVisibleItem && position <= this.fragment.lastVisibleItem) {
            this.fragment.topBarView.getShareView().setVisibility(View.INVISIBLE);
        } else {
            this.fragment.topBarView.getShareView().setVisibility(View.VISIBLE);
        }
        // For wide videos the top bar style follows whether the joke item is visible. Once the
        // joke item lies above the last visible row, the bottom bar turns opaque white (-1 is
        // 0xFFFFFFFF) and its placeholder is shown. Otherwise the bar is transparent (0) and the
        // placeholder is removed.
        if (this.fragment.wideVideo) {
            int videoPosition = this.fragment.items.indexOf(this.fragment.funny);
            if (videoPosition >= this.fragment.firstVisibleItem && videoPosition <= this.fragment.lastVisibleItem) {
                this.fragment.setTopBarStyle(true);
            } else {
                this.fragment.setTopBarStyle(false);
            }
            if (videoPosition < this.fragment.lastVisibleItem) {
                this.fragment.bottomBar.setBackgroundColor(-1);
                this.fragment.bottomPlaceHolder.setVisibility(View.VISIBLE);
                return;
            }
            this.fragment.bottomBar.setBackgroundColor(0);
            this.fragment.bottomPlaceHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Width is 240 dp for landscape or square videos and 135 dp for portrait ones, and height
     * follows the aspect ratio. Example: a 1280x720 video where dp2px gives 480 px has rate
     * 1.777…, so height is 270. Subtracting 0.5 before the int cast yields 479 by 269.
     */
    @NonNull
    private Point computeSmallVideoSize(int width, int height) {
        double rate;
        int minWidth;
        double maxHeight;
        rate = (double) width / (double) height;
        if (width >= height) {
            minWidth = DisplayUtil.dp2px(this.fragment.activity, 240.0f);
        } else {
            minWidth = DisplayUtil.dp2px(this.fragment.activity, 135.0f);
        }
        maxHeight = (double) minWidth / rate;
        return new Point((int) (((float) minWidth) - 0.5f), (int) (maxHeight - 0.5d));
    }
}
