/*
 * Runs on the UI thread to turn the accumulated network-speed samples into an average. It reports
 * that average with the current frame level, then clears the accumulators for the next interval.
 */
package weldabex.com.quokka.module.stream;

class TLMultStreamActivity$18$1 implements Runnable
{
    final TLMultStreamActivity$18 task;

    TLMultStreamActivity$18$1( TLMultStreamActivity$18 timerTask )
    {
        super();
        this.task = timerTask;
    }

    @Override
    public void run()
    {
        // With no samples, this early return avoids a division by zero, sends no report and keeps
        // the previous averageNetSpeed.
        if ( this.task.outer.netSpeedCount == 0 )
        {
            return;
        }
        // For example, netSpeedSum 900 over netSpeedCount 3 gives an average of 300.
        this.task.outer.averageNetSpeed = this.task.outer.netSpeedSum / this.task.outer.netSpeedCount;
        this.task.outer.qualityReporter.reportVideoQuality(this.task.outer.liveEntity.liveId, "" + this.task.outer.averageNetSpeed,
                this.task.outer.frameLevel, null);
        // Resetting after each report makes every report cover only the samples gathered since the
        // previous one.
        this.task.outer.netSpeedSum = 0;
        this.task.outer.netSpeedCount = 0;
    }
}
