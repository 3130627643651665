/*
 * Handles the reply to a follow-state request for the chat view. It acts only on status 0 and only
 * while the attention layout exists. It then stores retData.isFollow in the view's counter. A
 * value of 0 shows the friend tip and scrolls to the latest message; any other value hides the
 * tip.
 */
package weldabex.com.quokka.module.message;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.util.network.im.TLIMMsgManager;

class FollowStateHandler
extends TLHttpResponseHandler {
    final TLChatViewBase chatView;

    FollowStateHandler(TLChatViewBase tLChatViewBase) {
        this.chatView = tLChatViewBase;
    }

    @Override
    public void handleResult(@NonNull String string2, int n, JSONObject jSONObject) {
        if (n != 0 || this.chatView.attentionLayout == null) {
            return;
        }
        try {
            jSONObject = jSONObject.getJSONObject("retData");
            this.chatView.counter = jSONObject.getInt("isFollow");
            if (this.chatView.counter == 0) {
                this.chatView.showFriendTip();
                this.chatView.scrollToLatest();
            } else {
                this.chatView.hideFriendTip();
            }
            // In default mode for the peer, the tip is hidden whatever isFollow said, overriding
            // the show above.
            if (!TLIMMsgManager.getInstance().isDefaultMode(this.chatView.peerUser.numUin())) return;
            this.chatView.hideFriendTip();
            return;
        }
        catch (JSONException jSONException) {
            jSONException.printStackTrace();
            return;
        }
    }
}
