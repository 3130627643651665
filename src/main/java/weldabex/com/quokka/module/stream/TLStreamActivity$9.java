/*
 * Ends the stream with the keep-alive stop code. In the wait state it records that code through
 * access$17100, sets TLConst.defaultEnabled and finishes the activity. While live it records the
 * same code, shows the end fragment and reports network error 2. Otherwise it does nothing.
 */
package weldabex.com.quokka.module.stream;

import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;

class TLStreamActivity$9 implements Runnable {
   final TLStreamActivity activity;

   TLStreamActivity$9(TLStreamActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      // The wait state is checked first, so it takes precedence when isLive is also set.
      if(this.activity.inWaitState) {
         TLStreamActivity.access$17100(this.activity, TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_KEEPLIVE.getValue());
         TLConst.defaultEnabled = true;
         this.activity.finish();
      } else if(this.activity.isLive) {
         TLStreamActivity.access$17100(this.activity, TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_KEEPLIVE.getValue());
         this.activity.showEndFragment();
         this.activity.showNetworkError(2);
         this.activity.recordLiveError(2);
      }

   }
}
