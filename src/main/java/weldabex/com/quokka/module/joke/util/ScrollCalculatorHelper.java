/*
 * Decides which video player in a RecyclerView list should auto-play, and releases the one that
 * scrolls away. onVisibleRangeChanged takes the new visible range, first checks whether the
 * playing position has left it, then stores firstVisibleItem, lastVisibleItem and visibleCount.
 * When scrolling stops, onScrollStateChanged calls playVideo2, which reads those stored fields to
 * pick a target player. Playback does not start at once: PlayRunnable is posted on a Handler with
 * a 400 ms delay and plays only if the player's vertical centre then lies between topBound and
 * bottomBound. playIfAllowed finally applies the Wi-Fi and mobile-data auto-play preferences.
 */
package weldabex.com.quokka.module.joke.util;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLUserSpHelper;
import weldabex.com.quokka.module.joke.player.MuteUtil;
import weldabex.com.quokka.module.joke.player.SampleCoverVideo;

/**
 * 控制在列表中的什么位置时 播放视频
 */
public class ScrollCalculatorHelper {

    private static final String TAG = "ScrollCalculatorHelper";

    //第一个可见item的位置
    private int firstVisibleItem = 0;
    //最后一个可见item的位置
    private int lastVisibleItem = 0;
    //可见item的个数
    private int visibleCount = 0;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this helper and throws
     * if that thread has none, so construct the helper on the UI thread, where the posted
     * runnables touch views.
     */
    private Handler handler;
    /**
     * The last PlayRunnable posted to handler. playVideo2 removes it before posting another, so
     * only one from this helper waits at a time. The field stays set after the runnable has run.
     */
    private PlayRunnable pendingPlay;
    /**
     * Resource id of the GSYBaseVideoPlayer view that is looked up inside each item view.
     */
    private int playerViewId;
    /**
     * Screen y range, in pixels as returned by getLocationOnScreen, inside which the player's
     * centre must fall for the delayed play to start.
     */
    private int topBound;
    private int bottomBound;

    public ScrollCalculatorHelper(int playerViewId, int topBound, int bottomBound) {
        this.playerViewId = playerViewId;
        this.topBound = topBound;
        this.bottomBound = bottomBound;
        handler = new Handler();
    }

    /**
     * 滚动状态改变.
     */
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only the idle state triggers a play attempt, so nothing starts while the list is being
        // dragged or is settling.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                playVideo2(recyclerView);
                break;
        }
    }

    /**
     * 可见元素改变.
     */
    public void onVisibleRangeChanged(RecyclerView recyclerView, int firstVisibleItem, int lastVisibleItem) {
        // Runs before the fields are updated and uses the range passed in, not the stored one.
        checkForRelease(recyclerView, firstVisibleItem, lastVisibleItem);
        this.firstVisibleItem = firstVisibleItem;
        this.lastVisibleItem = lastVisibleItem;
        // The range is inclusive: first 3 and last 5 give 3 visible items. playVideo2 scans this
        // many layout children.
        this.visibleCount = lastVisibleItem - firstVisibleItem + 1;
    }

    /**
     * 释放掉视频
     */
    private void checkForRelease(RecyclerView recyclerView, int start, int last) {
        // Adapter position of the item GSYVideoManager has recorded as playing; a negative value
        // means nothing is registered.
        int position = GSYVideoManager.instance().getPlayPosition();

        Log.d(TAG, "checkForRelease: position:" + position + ".start:" + start + ".last:" + last);

        if (position < 0) {
            return;
        }

        if (position < start || position > last) {//检测当前播放视频的列表位置是否脱离范围
            GSYVideoManager.releaseAllVideos();
            //刷新该位置的item
            recyclerView.getAdapter().notifyItemChanged(position);
        } else if (position == start || position == last) {//列表的第一个或最后一个item,检测是否已离开视线
            // Layout children are indexed from the first visible item, so the child index is
            // position minus start. For example, position 9 with start 7 and last 9 gives child 2.
            View itemView = recyclerView.getLayoutManager().getChildAt(position - start);
            if (itemView == null) return;
            GSYBaseVideoPlayer bvp = itemView.findViewById(playerViewId);
            if (bvp == null) return;
            Rect rect = new Rect();
            bvp.getLocalVisibleRect(rect);
            int visibleHeight = bvp.getHeight();
            TLLogger.debug(TAG, "checkForRelease: rect:" + rect + "height:" + visibleHeight);
            // A 600 px player with only rows 0 to 250 visible gives 250 < 300, so it is released.
            // Unlike the out-of-range case, no adapter refresh is done here.
            if ((rect.bottom - rect.top) < visibleHeight * 0.5) {//可见部分不足一半
                GSYVideoManager.releaseAllVideos();
            }
        }
    }


    /**
     * Re-runs play selection without waiting for a scroll event. It stores the given range and
     * forwards the list's current scroll state, so a play attempt happens only if the list is
     * idle. A negative position, as when nothing is laid out, is ignored. Unlike
     * onVisibleRangeChanged, it does no release check.
     */
    public void onRefresh2(RecyclerView recyclerView, int firstVisibleItem, int lastVisibleItem) {
        TLLogger.debug(TAG, "onRefresh() called with: view = [" + recyclerView.getId() + "], firstVisibleItem = [" + firstVisibleItem + "], lastVisibleItem = [" + lastVisibleItem + "]");
        if (firstVisibleItem < 0 || lastVisibleItem < 0) {
            return;
        }

        this.firstVisibleItem = firstVisibleItem;
        this.lastVisibleItem = lastVisibleItem;
        this.visibleCount = lastVisibleItem - firstVisibleItem + 1;

        onScrollStateChanged(recyclerView, recyclerView.getScrollState());
    }

    /**
     * 播放视频
     */
    void playVideo2(RecyclerView recyclerView) {
        if (recyclerView == null) return;

        boolean needPlay = false;
        GSYBaseVideoPlayer targetPlayer = null;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        for (int i = 0; i < visibleCount; i++) {
            TLLogger.debug(TAG, "playVideo() count=[" + visibleCount + "].i=[" + i + "].");
            if (layoutManager.getChildAt(i) == null) continue;
            if (layoutManager.getChildAt(i).findViewById(playerViewId) == null) continue;

            GSYBaseVideoPlayer player = layoutManager.getChildAt(i).findViewById(playerViewId);
            // The saved mute preference is applied to every scanned SampleCoverVideo, even ones
            // not chosen, before the visibility test.
            if (player instanceof SampleCoverVideo) {
                boolean isMute = MuteUtil.isMuteSaved();
                ((SampleCoverVideo) player).setMute(isMute);
            }

            Rect rect = new Rect();
            // getLocalVisibleRect gives the shown part in the player's own coordinates. A 600 px
            // player cut 100 px at the top reports top 100 and bottom 600, so it is not fully
            // visible.
            player.getLocalVisibleRect(rect);
            int height = player.getHeight();

            // 当前view全部可见
            if (rect.top == 0 && rect.bottom == height) {
                targetPlayer = player;
                // 没有开始播放视频(0)或者播放出现异常(7)
                needPlay = player.getCurrentPlayer().getCurrentState() == 0
                        || player.getCurrentPlayer().getCurrentState() == 7;
                break;
            }
        }

        // 没有完全可见的播放器时，按可见item的个数查找
        if (targetPlayer == null && visibleCount == 1) {
            if (layoutManager.getChildAt(0) == null) return;

            if (layoutManager.getChildAt(0).findViewById(playerViewId) == null) return;

            targetPlayer = layoutManager.getChildAt(0).findViewById(playerViewId);
            needPlay = targetPlayer.getCurrentPlayer().getCurrentState() == 0 || targetPlayer.getCurrentPlayer().getCurrentState() == 7;// 没有开始播放视频或者播放出现异常
        } else if (targetPlayer == null && visibleCount == 2) {// 两个可见item时，取可见部分超过一半的播放器
            for (int i = 0; i < visibleCount; i++) {
                TLLogger.debug(TAG, "playVideo() count=[" + visibleCount + "].i=[" + i + "].");
                if (layoutManager.getChildAt(i) == null) continue;

                if (layoutManager.getChildAt(i).findViewById(playerViewId) == null) continue;

                GSYBaseVideoPlayer player = layoutManager.getChildAt(i).findViewById(playerViewId);

                Rect rect = new Rect();
                player.getLocalVisibleRect(rect);
                int height = player.getHeight();
                // A 600 px player showing 301 px qualifies, while one showing exactly 300 px does
                // not. If both show half or less, nothing is chosen.
                if ((rect.bottom - rect.top) > height * 0.5) {// 当前view可见的距离大于高度的一半
                    targetPlayer = player;
                    needPlay = player.getCurrentPlayer().getCurrentState() == 0
                            || player.getCurrentPlayer().getCurrentState() == 7;
                    break;
                }
            }
        }

        if (targetPlayer == null) return;

        // 播放视频
        if (needPlay) {
            TLLogger.debug(TAG, "playVideo: needPlay.");
            // A request is already waiting, so it is cancelled. If it was for this same player,
            // play at once (unless it is already playing) rather than wait again; this path skips
            // the 400 ms delay and the position check in PlayRunnable.
            if (pendingPlay != null) {
                GSYBaseVideoPlayer lastPlayer = pendingPlay.player;
                handler.removeCallbacks(pendingPlay);
                pendingPlay = null;
                if (lastPlayer == targetPlayer) {
                    if (!lastPlayer.isInPlayingState()) {
                        playIfAllowed(lastPlayer, lastPlayer.getContext());
                    }
                    return;
                }
            }
            pendingPlay = new PlayRunnable(targetPlayer);
            // Playback starts 400 ms later, and only if PlayRunnable's position check passes at
            // that moment.
            handler.postDelayed(pendingPlay, 400);
        }
    }

    /**
     * Delayed play request tied to one player. It keeps the player so playVideo2 can tell whether
     * a new request targets the same one.
     */
    private class PlayRunnable implements Runnable {
        GSYBaseVideoPlayer player;

        public PlayRunnable(GSYBaseVideoPlayer player) {
            this.player = player;
        }

        @Override
        public void run() {
            TLLogger.debug(TAG, "PlayRunnable run() called");
            if (player == null) return;

            TLLogger.debug(TAG, "PlayRunnable run() into");
            int[] location = new int[2];
            // location[1] is the player's top edge in screen pixels, and the centre is that plus
            // half its height. A top of 400 and a height of 600 give a centre of 700, which plays
            // only if topBound <= 700 <= bottomBound.
            player.getLocationOnScreen(location);
            // 播放器中心点在上下边界之间时才播放
            boolean inPosition = (location[1] + player.getHeight() / 2) >= topBound && (location[1] + player.getHeight() / 2) <= bottomBound;

            TLLogger.debug(TAG, "PlayRunnable run() inPosition:" + inPosition);
            if (inPosition) {
                playIfAllowed(player, player.getContext());
            }
        }
    }

    /**
     * Static, so it is shared by every helper instance for the life of the process. showNetworkTip
     * sets it.
     */
    private static boolean mobileTipShown = false;
    /**
     * On Wi-Fi, plays only if the Wi-Fi auto-play preference (default true) is on. Otherwise plays
     * if the all-network preference (default true) is on, and shows a tip while the tip flag is
     * still false. The flag is saved only when a network is available, so with no connection the
     * no-network toast appears and the mobile tip is tried again next time.
     */
    private void playIfAllowed(GSYBaseVideoPlayer player, Context context) {
        boolean isWifi = CommonUtil.isWifiConnected(context);
        boolean isAutoPlayWifi = TLUserSpHelper.getInstance().getBoolean("joke_video_wifi_auto_play", true);
        if (isWifi) {
            if (isAutoPlayWifi) {
                player.startPlayLogic();
            }
        } else {
            boolean isAutoPlayAllNet = TLUserSpHelper.getInstance().getBoolean("joke_video_all_net_auto_play", true);
            boolean isDisplayAutoPlay4GTip = TLUserSpHelper.getInstance().getBoolean("joke_video_4g_auto_play_tip", false);
            if (isAutoPlayAllNet) {
                player.startPlayLogic();// 非WiFi环境下自动播放，显示流量提醒
                if (!isDisplayAutoPlay4GTip) {// 流量提醒只显示一次
                    showNetworkTip(player, context);
                    if (NetworkUtils.isAvailable(context)) {
                        TLUserSpHelper.getInstance().putBoolean("joke_video_4g_auto_play_tip", true);
                    }
                }
            }
        }
    }
    /**
     * With no network it shows the no-network toast and returns without setting mobileTipShown.
     */
    private void showNetworkTip(GSYBaseVideoPlayer player, Context context) {
        //显示wifi提示
        if (!NetworkUtils.isAvailable(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.no_net), Toast.LENGTH_LONG).show();
            return;
        }
        mobileTipShown = true;
        Toast.makeText(context, R.string.joke_tips_not_wifi_msg, Toast.LENGTH_LONG).show();
    }
}
