/*
 * Closes out the current video statistic: it stamps the stop and leave times, sends the report and
 * then drops the record.
 */
package weldabex.com.quokka.module.stream;

import weldabex.com.quokka.common.util.DateUtils;

class TLMultStreamActivity$9 implements Runnable
{
    final TLMultStreamActivity outer;

    TLMultStreamActivity$9( TLMultStreamActivity activity )
    {
        super();
        this.outer = activity;
    }

    @Override
    public void run()
    {
        this.outer.videoStatistic.stopTime = DateUtils.getCurrentMillis( true );
        this.outer.videoStatistic.leaveTime = DateUtils.getCurrentMillis( true );
        this.outer.videoStatistic.report();
        System.out.println( "---" + System.currentTimeMillis() );
        // videoStatistic must be non-null when this runs. Setting it to null here makes the
        // null-checked loaded-time update skip stamping afterwards.
        this.outer.videoStatistic = null;
    }
}
