/*
 * Receives share callbacks from ShareUtils and moves each outcome onto the activity's UI thread.
 * It wraps each outcome in the matching cancel, success or error task, and those tasks reach the
 * activity through this listener's activity field.
 */
package weldabex.com.quokka.module.stream;

import cn.sharesdk.framework.Platform;

class StreamShareListener implements ShareUtils.ShareListener {
   final TLStreamActivity activity;

   StreamShareListener(TLStreamActivity activity) {
      this.activity = activity;
   }

   /**
    * The start of a share needs no action here.
    */
   @Override
   public void onBegin() {
   }

   @Override
   public void onCancel(Platform platform) {
      this.activity.runOnUiThread(new StreamShareCancelTask(this, platform));
   }

   @Override
   public void onComplete(Platform platform, String targetUrl) {
      this.activity.runOnUiThread(new StreamShareSuccessTask(this, platform, targetUrl));
   }

   @Override
   public void onError(Platform platform, String message, int errorCode) {
      this.activity.runOnUiThread(new StreamShareErrorTask(this, platform, errorCode, message));
   }
}
