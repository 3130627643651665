/*
 * Ends the session with the keep-alive stop type. While playing, it sets TLConst.defaultEnabled
 * and finishes the activity. While living, it shows the end fragment and a network-problem dialog
 * and reports a live error. If neither flag is set, nothing happens.
 */
package weldabex.com.quokka.module.stream;

import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;

class TLMultStreamActivity$8 implements Runnable
{
    final TLMultStreamActivity outer;

    TLMultStreamActivity$8( TLMultStreamActivity activity )
    {
        super();
        this.outer = activity;
    }

    @Override
    public void run()
    {
        // isPlaying is checked first, so when both flags are true only the finish branch runs.
        if ( this.outer.isPlaying )
        {
            this.outer.setStopType( TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_KEEPLIVE.getValue() );
            TLConst.defaultEnabled = true;
            this.outer.finish();
        }
        else if ( this.outer.isLiving )
        {
            this.outer.setStopType( TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_KEEPLIVE.getValue() );
            this.outer.showEndFragment();
            this.outer.showNetProblemDialog( 2 );
            this.outer.reportLiveError( 2 );
        }
    }
}
