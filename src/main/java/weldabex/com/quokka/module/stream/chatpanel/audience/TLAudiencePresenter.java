/*
 * Fetches sunshine data for the audience panel. fetch sends a light-get request through the
 * presenter's own TLQuokkaHttpRequestManager with the shared responseHandler. On code 0,
 * handleResponse binds retData with Gson into a TLSunshineResponse and hands it to the callback.
 */
package weldabex.com.quokka.module.stream.chatpanel.audience;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.base.json.GsonBinder;

import org.json.JSONObject;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.model.TLSunshineResponse;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

public class TLAudiencePresenter {
   private TLAudienceCallback callback;
   public TLQuokkaHttpRequestManager requestManager;
   /**
    * This handler is public and created once per presenter, so every request from fetch reuses it.
    */
   public TLHttpResponseHandler responseHandler = new TLHttpResponseHandler() {
      @Override
      public void handleResult(@NonNull String url, int code, JSONObject response) {
         // A nonzero code stops here, after passing retMsg on when there is a body. A zero code
         // reaches handleResponse.
         if(code != 0) {
            if(response != null) {
               T.showMessage(QuokkaApp.initOnMainProcess(), response.optString("retMsg"));
            }
         } else {
            TLAudiencePresenter.this.handleResponse(url, code, response);
         }

      }
   };

   public TLAudiencePresenter(TLAudienceCallback callback) {
      this.callback = callback;
      this.requestManager = new TLQuokkaHttpRequestManager();
   }

   /**
    * Only replies from the /mapi/lightGift/lightGet path reach the callback, and replies from
    * other URLs are ignored.
    */
   final void handleResponse(String url, int code, JSONObject response) {
      if("/mapi/lightGift/lightGet".equals(url)) {
         // retData is read as a JSON string with optString and bound by Gson, and the callback
         // gets whatever Gson returns.
         TLSunshineResponse sunshine = (TLSunshineResponse)GsonBinder.fromJson(response.optString("retData"), TLSunshineResponse.class);
         this.callback.onSunshineResponse(sunshine);
      }

   }

   public void fetch() {
      this.requestManager.requestLightGet(this.responseHandler);
   }
}
