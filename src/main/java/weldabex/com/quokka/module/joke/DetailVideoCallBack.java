/*
 * Player callbacks for the detail screen. It logs duration and position once a video is prepared.
 * When the small floating player is closed and the list item of the video is no longer on screen,
 * it releases the player and refreshes the whole list.
 */
package weldabex.com.quokka.module.joke;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.Debuger;

class DetailVideoCallBack extends GSYSampleCallBack {
    final JokeDetailFragment fragment;

    DetailVideoCallBack(JokeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepared(String url, Object... objects) {
        super.onPrepared(url, objects);
        // Logging only; it reads the player held by the fragment's video helper.
        Debuger.printfLog("Duration " + this.fragment.videoHelper.getGsyVideoPlayer().getDuration() + " CurrentPosition " + this.fragment.videoHelper.getGsyVideoPlayer().getCurrentPositionWhenPlaying());
    }

    @Override
    public void onQuitSmallWidget(String url, Object... objects) {
        super.onQuitSmallWidget(url, objects);
        // A list video whose position leaves the visible range firstVisibleItem..lastVisibleItem
        // is released. A negative play position means nothing is playing.
        if (this.fragment.videoHelper.getPlayPosition() >= 0 && this.fragment.videoHelper.getPlayTAG().equals("RecyclerView2List")) {
            int position = this.fragment.videoHelper.getPlayPosition();
            if (position < this.fragment.firstVisibleItem || position > this.fragment.lastVisibleItem) {
                this.fragment.videoHelper.releaseVideoPlayer();
                // A full notifyDataSetChanged rebinds every row after the release.
                this.fragment.adapter.notifyDataSetChanged();
            }
        }

    }
}
