/*
 * Runs on the UI thread after a share fails. It records the failure with the platform code, error
 * code and message. It then passes the share_fail text with the code appended to T.showMessage.
 * For SinaWeibo error 5032 it also passes an account-related string to T.showToast.
 */
package weldabex.com.quokka.module.stream;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.module.statistic.util.TLShareStatisticUtil;

class StreamShareErrorTask implements Runnable {
   final StreamShareListener shareListener;
   final Platform platform;
   final int errorCode;
   final String message;

   StreamShareErrorTask(StreamShareListener shareListener, Platform platform, int errorCode, String message) {
      this.shareListener = shareListener;
      this.platform = platform;
      this.errorCode = errorCode;
      this.message = message;
   }

   @Override
   public void run() {
      TLShareStatisticUtil.shareResult(1, 1, ShareUtils.getPlatformCode(this.platform), this.errorCode, this.message);
      // The text is share_fail, a colon and the code; for example, code 7 gives "<share_fail>:7".
      T.showMessage(this.shareListener.activity.context, this.shareListener.activity.getString(R.string.share_fail) + ":" + this.errorCode);
      // Checking platform first keeps getName from being called on null, and the extra message
      // needs all three conditions, so other Weibo errors get only the generic text.
      if(this.platform != null && TextUtils.equals(this.platform.getName(), SinaWeibo.NAME) && this.errorCode == 5032) {
         T.showToast(this.shareListener.activity.context, R.string.third_weibo_account_error);
      }

   }
}
