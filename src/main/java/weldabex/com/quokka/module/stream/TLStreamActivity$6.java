package weldabex.com.quokka.module.stream;

import cn.sharesdk.framework.Platform;

/**
 * Every share result is posted to the UI thread before any UI or statistics work. onBegin does
 * nothing.
 */
class TLStreamActivity$6 implements ShareUtils.ShareListener {
   final TLStreamActivity activity;

   TLStreamActivity$6(TLStreamActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onBegin() {
   }

   @Override
   public void onCancel(Platform platform) {
      this.activity.runOnUiThread(new TLStreamActivity$6$1(this, platform));
   }

   @Override
   public void onComplete(Platform platform, String targetUrl) {
      this.activity.runOnUiThread(new TLStreamActivity$6$2(this, platform, targetUrl));
   }

   @Override
   public void onError(Platform platform, String message, int errorCode) {
      this.activity.runOnUiThread(new TLStreamActivity$6$3(this, platform, errorCode, message));
   }
}
