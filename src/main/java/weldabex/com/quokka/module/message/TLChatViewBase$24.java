/*
 * Handles the invite text reply by parsing retData into a TLInviteText and storing it in the
 * static TLChatViewBase.inviteText, so every chat view sees the same value.
 */
package weldabex.com.quokka.module.message;

import android.support.annotation.NonNull;

import com.weldabex.base.json.GsonBinder;

import org.json.JSONObject;

import weldabex.com.quokka.common.model.TLInviteText;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;

class TLChatViewBase$24 extends TLHttpDefaultResponseHandler {
    final TLChatViewBase this$0;

    TLChatViewBase$24(TLChatViewBase this$0) {
        this.this$0 = this$0;
    }

    @Override
    protected void onDataSuccess(@NonNull String url, JSONObject response) {
        TLChatViewBase.inviteText = (TLInviteText) GsonBinder.fromJson(response.optString("retData"), TLInviteText.class);
    }
}
