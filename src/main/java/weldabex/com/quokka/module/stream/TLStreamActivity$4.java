/*
 * Handles HTTP replies for the activity and acts only on /mapi/video/update.html. For that reply
 * it clears requestHandle, cancels the loading dialog, starts a location lookup with city
 * resolution when a live is running, then scrolls to the live page. Replies for any other function
 * name are only logged.
 */
package weldabex.com.quokka.module.stream;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;

import org.json.JSONObject;

import weldabex.com.quokka.common.TLBDLocation;

class TLStreamActivity$4 extends TLHttpResponseHandler {
   final TLStreamActivity activity;

   TLStreamActivity$4(TLStreamActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleResult(@NonNull String functionName, int retCode, JSONObject object) {
      TLLogger.debug("TLStreamActivity", "handleResponseCallback() called with: functionName = [" + functionName + "], retCode = [" + retCode + "], object = [" + object + "]");
      if(functionName.equals("/mapi/video/update.html")) {
         this.activity.requestHandle = null;
         if(this.activity.loadingDialog != null) {
            this.activity.loadingDialog.cancel();
         }

         // Each update reply during a live builds a fresh TLBDLocation, initialised with the
         // application context. It gets a MyLocationListener bound to this activity and asks for
         // the city before start2 is called.
         if(this.activity.liveRunning) {
            this.activity.locationHelper = new TLBDLocation();
            this.activity.locationHelper.init(this.activity.context.getApplicationContext());
            this.activity.locationHelper.setCallbackListener(this.activity.new MyLocationListener());
            this.activity.locationHelper.setRequestCity(true);
            this.activity.locationHelper.start2();
         }

         // Scrolls to the live page whether or not a live is running.
         this.activity.scrollToLivePage();
      }

   }
}
