/*
 * Handles a successful follow from the chat view. After the base handling it shows a success toast
 * and posts a user-info event. It then records the peer as followed by setting counter to 1 and
 * hides the friend tip.
 */
package weldabex.com.quokka.module.message;

import android.support.annotation.NonNull;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.util.network.http.handler.TLAttenHandler;
import weldabex.com.quokka.module.stream.chatpanel.event.TLUserInfoAttenEvent;

class TLChatViewBase$7
extends TLAttenHandler {
    final TLChatViewBase chatView;

    TLChatViewBase$7(TLChatViewBase tLChatViewBase) {
        this.chatView = tLChatViewBase;
    }

    @Override
    protected void onSuccess(@NonNull String string2, JSONObject jSONObject) {
        super.onSuccess(string2, jSONObject);
        T.showMessage(this.chatView.context, this.chatView.context.getString(R.string.follow_success));
        // Posted before counter is set to 1, so the event carries the follow state from before
        // this request.
        EventBus.getDefault().post(new TLUserInfoAttenEvent(this.chatView.peerUser.identifier, this.chatView.counter));
        this.chatView.counter = 1;
        this.chatView.hideFriendTip();
    }
}
