/*
 * Response handler for the room port request. On a zero return code it reads retData.port from the
 * reply, logs it and stores it under key_room_port in TLCommonVariables. Any other code leaves the
 * stored port as it was.
 */
package weldabex.com.quokka.module.stream;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.TLCommonVariables;

class StreamRoomServerPortHandler extends TLHttpResponseHandler {
   final TLStreamActivity activity;

   StreamRoomServerPortHandler(TLStreamActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleResult(@NonNull String functionName, int retCode, JSONObject object) {
      if(retCode == 0) {
         try {
            // The port arrives as a string and is parsed here; a missing retData or port throws
            // JSONException, so nothing is stored.
            int port = Integer.valueOf(object.getJSONObject("retData").getString("port"));
            TLLogger.debug("TLChatRequestManager", port + "");
            TLCommonVariables.getInstance().putInt("key_room_port", port);
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

   }
}
