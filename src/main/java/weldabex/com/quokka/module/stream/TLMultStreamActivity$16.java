/*
 * Runs once the video has loaded. It hides the blur cover if there is one, scrolls the pager to
 * its first page and closes the load statistics. If a statistic record exists, it also stamps the
 * record's loaded time and marks the video as loaded.
 */
package weldabex.com.quokka.module.stream;

import android.view.View;

import weldabex.com.quokka.common.util.DateUtils;

class TLMultStreamActivity$16 implements Runnable
{
    final TLMultStreamActivity outer;

    TLMultStreamActivity$16( TLMultStreamActivity activity )
    {
        super();
        this.outer = activity;
    }

    @Override
    public void run()
    {
        if ( this.outer.blurBackground != null )
        {
            this.outer.blurBackground.setVisibility( View.GONE );
        }
        this.outer.scrollToFirstPage();
        this.outer.finishVideoLoadStatistics();

        if ( null != this.outer.videoStatistic )
        {
            this.outer.videoStatistic.loadedTime = DateUtils.getCurrentMillis( true );
            this.outer.videoLoaded = true;
            // Audience statistics are sent here only if statisticReady is already true; otherwise
            // only the loaded time and the videoLoaded flag are recorded.
            if ( this.outer.statisticReady )
            {
                this.outer.updateAudienceStatistics();
            }
        }
    }
}
