package weldabex.com.quokka.module.stream;

import java.util.TimerTask;

class TLStreamActivity$19 extends TimerTask {
   final TLStreamActivity activity;

   TLStreamActivity$19(TLStreamActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      // Timer tasks run on the timer thread, so the report is posted to the UI thread.
      this.activity.runOnUiThread(new TLStreamActivity$19$1(this));
   }
}
