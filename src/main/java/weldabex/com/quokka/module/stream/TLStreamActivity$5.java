/*
 * Runnable that captures a title and a code and, when run, passes them with the activity to
 * TLStreamActivity.access$15400, so that call can be queued as a Runnable.
 */
package weldabex.com.quokka.module.stream;

class TLStreamActivity$5 implements Runnable {
   final TLStreamActivity activity;
   final String title;
   final int code;

   TLStreamActivity$5(TLStreamActivity activity, String title, int code) {
      this.activity = activity;
      this.title = title;
      this.code = code;
   }

   @Override
   public void run() {
      TLStreamActivity.access$15400(this.activity, this.title, this.code);
   }
}
