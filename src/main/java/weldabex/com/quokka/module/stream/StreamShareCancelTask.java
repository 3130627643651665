/*
 * Runs on the UI thread after a share is cancelled. It records the cancellation with
 * TLShareStatisticUtil using the platform's code, then passes a cancel string to T.showToast, with
 * a separate string for QQ.
 */
package weldabex.com.quokka.module.stream;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.module.statistic.util.TLShareStatisticUtil;

class StreamShareCancelTask implements Runnable {
   final StreamShareListener shareListener;
   final Platform platform;

   StreamShareCancelTask(StreamShareListener shareListener, Platform platform) {
      this.shareListener = shareListener;
      this.platform = platform;
   }

   @Override
   public void run() {
      // Passes 2 as the first argument, where the error task passes 1 and the success task 0; the
      // error code is 0 and the message empty.
      TLShareStatisticUtil.shareResult(2, 1, ShareUtils.getPlatformCode(this.platform), 0, "");
      if(TextUtils.equals(this.platform.getName(), QQ.NAME)) {
         T.showToast(this.shareListener.activity.context, R.string.share_cancel_qq);
      } else {
         T.showToast(this.shareListener.activity.context, R.string.share_cancel);
      }

   }
}
