/*
 * Parses the gift list reply for the chat view. The raw data array is saved as gift resources and
 * the gift_is_update flag is set to false. Each inner array becomes one page. Every gift in it is
 * added to the view's flat list, stored through the IM manager and collected into its page. The
 * resulting pages go to the gift layout when it exists.
 */
package weldabex.com.quokka.module.message;

import android.support.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.im.TLIMMsgManager;
import weldabex.com.quokka.module.stream.TLSystemMsgUtil;

class TLChatViewBase$6
extends TLHttpDefaultResponseHandler {
    final TLChatViewBase chatView;

    TLChatViewBase$6(TLChatViewBase tLChatViewBase) {
        this.chatView = tLChatViewBase;
    }

    @Override
    protected void onDataSuccess(@NonNull String string2, JSONObject jSONObject) {
        // Cleared before parsing, so a reply without retData or data leaves the view with no gifts
        // rather than the previous ones.
        this.chatView.gifts.clear();
        try {
            JSONObject jSONObject2;
            ArrayList arrayList = new ArrayList();
            jSONObject = jSONObject.optJSONObject("retData");
            if (jSONObject == null) {
                return;
            }
            JSONArray jSONArray = jSONObject.optJSONArray("data");
            if (jSONArray == null) return;
            {
                TLSystemMsgUtil.saveGiftRes(jSONArray.toString());
                TLCommonVariables.getInstance().putBoolean("gift_is_update", false);
                int n = jSONArray.length();
                // Each entry of "data" is one page of gifts
                for (int i = 0; i < n; ++i) {
                    ArrayList arrayList2 = new ArrayList();
                    JSONArray pageArray = (JSONArray)jSONArray.get(i);
                    for (int j = 0; j < pageArray.length(); ++j) {
                        jSONObject2 = (JSONObject)pageArray.get(j);
                        Gift gift = Gift.parseJson(jSONObject2);
                        arrayList2.add(gift);
                        this.chatView.gifts.add(gift);
                        TLIMMsgManager.getInstance().saveGift(gift);
                    }
                    arrayList.add(arrayList2);
                }
                if (this.chatView.giftLayout != null) {
                    // The second argument is the page count; for example data [[a,b],[c]] yields
                    // two pages and three gifts in the flat list.
                    this.chatView.giftLayout.setGiftData(arrayList, ((ArrayList)arrayList).size());
                }
                return;
            }
        }
        catch (JSONException jSONException) {
            jSONException.printStackTrace();
            return;
        }
    }
}
