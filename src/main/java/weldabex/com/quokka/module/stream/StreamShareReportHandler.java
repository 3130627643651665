/*
 * Response handler for the share report sent by StreamShareSuccessTask. It only logs the function
 * name and return code, so a failed report is neither retried nor shown to the user.
 */
package weldabex.com.quokka.module.stream;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;

import org.json.JSONObject;

class StreamShareReportHandler extends TLHttpResponseHandler {
   final StreamShareSuccessTask successTask;

   StreamShareReportHandler(StreamShareSuccessTask successTask) {
      this.successTask = successTask;
   }

   @Override
   public void handleResult(@NonNull String functionName, int retCode, JSONObject object) {
      TLLogger.debug("TLStreamActivity", "handleResponseCallback() called with: functionName = [" + functionName + "], retCode = [" + retCode + "]");
   }
}
