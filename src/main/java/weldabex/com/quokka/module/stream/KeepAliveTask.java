/*
 * Timer tick that posts a SendRateReportTask to the activity's UI thread, so the rate report runs
 * there and not on the timer thread.
 */
package weldabex.com.quokka.module.stream;

import java.util.TimerTask;

class KeepAliveTask extends TimerTask {
   final TLStreamActivity activity;

   KeepAliveTask(TLStreamActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.runOnUiThread(new SendRateReportTask(this));
   }
}
