/*
 * Upload callback for a user report. A non-empty result is treated as success, while an empty
 * result or an error is treated as failure. Each outcome passes a message to T.showMessage, and
 * the progress and raw-result callbacks do nothing.
 */
package weldabex.com.quokka.module.stream;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.util.network.http.upload.GUploadCallBack;

class UserReportUploadCallBack implements GUploadCallBack {
   final TLStreamActivity activity;

   UserReportUploadCallBack(TLStreamActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onComplete(int code, String result) {
      // Success is decided by the result text alone; code is not read.
      if(TextUtils.isEmpty(result)) {
         T.showMessage(this.activity.context, this.activity.context.getString(R.string.user_report_fail));
      } else {
         T.showMessage(this.activity.context, this.activity.context.getString(R.string.user_report_suc));

         try {
            // The result is parsed into a JSONObject that is not kept; malformed JSON only prints
            // a stack trace, after the success message has already been passed to T.showMessage.
            new JSONObject(result);
         } catch (JSONException e) {
            e.printStackTrace();
         }

      }
   }

   @Override
   public void onError(String error) {
      T.showMessage(this.activity.context, this.activity.context.getString(R.string.user_report_fail));
   }

   @Override
   public void onProgress(int progress) {
   }

   @Override
   public void onResult(String result) {
   }
}
