/*
 * Runnable that marks the stream view as showing. It hides the blur background, moves to the live
 * page and closes the performance statistic. For audience views it also stamps the render time and
 * may refresh the audience count.
 */
package weldabex.com.quokka.module.stream;

import android.view.View;

import weldabex.com.quokka.common.util.DateUtils;

class RenderStartTask implements Runnable {
    final TLStreamActivity streamActivity;

    RenderStartTask(TLStreamActivity streamActivity) {
        this.streamActivity = streamActivity;
    }

    @Override
    public void run() {
        if (streamActivity.blurBackground != null) {
            streamActivity.blurBackground.setVisibility(View.GONE);
        }
        streamActivity.scrollToLivePage();
        streamActivity.finishPerformanceStatistic();
        if (streamActivity.audienceStatistic != null) {
            streamActivity.audienceStatistic.avRenderTime = DateUtils.getCurrentMillis(true);
            // Works with onLogin in TLStreamActivity$12, which sets bitrateAlerted and refreshes
            // when reconnecting is already set, so whichever of the two runs second calls
            // refreshAudienceCount.
            streamActivity.reconnecting = true;
            if (streamActivity.bitrateAlerted) {
                streamActivity.refreshAudienceCount();
            }
        }
    }
}
