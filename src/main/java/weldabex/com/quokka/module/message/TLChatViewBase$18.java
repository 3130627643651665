/*
 * Handles the balance reply. On retCode 0 it reads retData.money into the chat view's balance and
 * passes that value to setGiftBalance. A missing key throws JSONException, which is printed and
 * leaves the balance unchanged.
 */
package weldabex.com.quokka.module.message;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class TLChatViewBase$18 extends TLHttpResponseHandler {
    final TLChatViewBase this$0;

    TLChatViewBase$18(TLChatViewBase this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void handleResult(@NonNull String url, int retCode, JSONObject json) {
        if (retCode == 0) {
            try {
                this.this$0.balance = json.getJSONObject("retData").getLong("money");
                this.this$0.setGiftBalance(this.this$0.balance);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
