/*
 * Reads the shop-link settings from a reply and shows the shopping button only when a link URL is
 * present.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.weldabex.base.http.TLHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class TLMultChatPanelFragment$11
        extends TLHttpResponseHandler {
    final TLMultChatPanelFragment fragment;

    TLMultChatPanelFragment$11(TLMultChatPanelFragment paramTLMultChatPanelFragment) {
        this.fragment = paramTLMultChatPanelFragment;
    }

    @Override
    public void handleResult(@NonNull String paramString, int paramInt, JSONObject paramJSONObject) {
        // A non-zero code leaves the fields and the button untouched.
        if (paramInt == 0) {
            try {
                JSONObject retData = paramJSONObject.getJSONObject("retData");
                // getString throws JSONException when either key is missing. The catch below then
                // prints it and leaves both fields and the button as they were.
                String str1 = retData.getString("bind_taobao_url");
                String str2 = retData.getString("bind_taobao");
                // Both values are stored before the emptiness check, so an empty URL still
                // overwrites thirdAppUrl.
                this.fragment.thirdAppUrl = str1;
                this.fragment.shoppingCode = str2;
                if (!TextUtils.isEmpty(str1)) {
                    this.fragment.shoppingButton.setVisibility(View.VISIBLE);
                    return;
                }
                this.fragment.shoppingButton.setVisibility(View.GONE);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
