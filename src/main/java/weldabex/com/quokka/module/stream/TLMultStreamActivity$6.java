/*
 * When run, reports a video quality sample that always carries a net speed of 0, with the level of
 * the captured beauty event as the frame level.
 */
package weldabex.com.quokka.module.stream;

import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.module.stream.event.TLBeautyEnableEvent;

class TLMultStreamActivity$6 implements Runnable
{
    final TLMultStreamActivity outer;
    final TLBeautyEnableEvent event;

    TLMultStreamActivity$6( TLMultStreamActivity activity, TLBeautyEnableEvent tlBeautyEnableEvent )
    {
        super();
        this.outer = activity;
        this.event = tlBeautyEnableEvent;
    }

    @Override
    public void run()
    {
        TLLogger.debug( "JccVideo", "mNet--->" + 0 + "    " + "mFrame--->" + this.event.level );
        // This report leaves netSpeedSum and netSpeedCount untouched, so it does not change the
        // next averaged timer report.
        this.outer.qualityReporter.reportVideoQuality( this.outer.liveEntity.liveId, "" + 0, this.event.level, null );
    }
}
