/*
 * Runs on the UI thread for each keep-alive tick. It turns the activity's accumulated
 * sendDataTotalKbs and sendDataCount samples into one averaged quality report, then clears both
 * counters.
 */
package weldabex.com.quokka.module.stream;

class SendRateReportTask implements Runnable {
   final KeepAliveTask task;

   SendRateReportTask(KeepAliveTask task) {
      this.task = task;
   }

   @Override
   public void run() {
      // With no samples the tick is skipped, which also keeps the division below from dividing by
      // zero.
      if(this.task.activity.sendDataCount != 0) {
         // report the average send rate since the last report, then reset the counters
         this.task.activity.remoteFrameCount = this.task.activity.sendDataTotalKbs / this.task.activity.sendDataCount;
         // Sends the average as a string together with frameCount; for example, a total of 900
         // over 3 samples reports "300".
         this.task.activity.httpManager.reportVideoQuality(this.task.activity.liveEntity.liveId, this.task.activity.remoteFrameCount + "", this.task.activity.frameCount, null);
         this.task.activity.sendDataTotalKbs = 0;
         this.task.activity.sendDataCount = 0;
      }
   }
}
