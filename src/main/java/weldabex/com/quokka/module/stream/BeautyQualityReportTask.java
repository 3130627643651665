/*
 * Runnable that logs the beauty-enable event's level, then sends a video quality report for the
 * activity's current live id. It passes "0" as the second argument and the event level as the
 * third.
 */
package weldabex.com.quokka.module.stream;

import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.module.stream.event.TLBeautyEnableEvent;

class BeautyQualityReportTask implements Runnable {
   final TLStreamActivity activity;
   final TLBeautyEnableEvent event;

   BeautyQualityReportTask(TLStreamActivity activity, TLBeautyEnableEvent event) {
      this.activity = activity;
      this.event = event;
   }

   @Override
   public void run() {
      TLLogger.debug("JccVideo", "mNet--->0    mFrame--->" + this.event.level);
      this.activity.httpManager.reportVideoQuality(this.activity.liveEntity.liveId, "0", this.event.level, null);
   }
}
