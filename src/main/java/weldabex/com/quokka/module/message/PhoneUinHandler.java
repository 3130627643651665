/*
 * Handles the HTTP reply that maps a phone number to a user id for the chat view. On data it
 * stores retData.dstUin as the peer's identifier, creating the peer with the current platform id
 * if none exists. It then saves the contact on a worker thread. onFinish clears the view's
 * userQueried flag.
 */
package weldabex.com.quokka.module.message;

import android.support.annotation.NonNull;

import com.weldabex.common.util.HandlerUtil;

import org.json.JSONObject;

import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.user.TLUserManager;

class PhoneUinHandler extends TLHttpDefaultResponseHandler {
    final TLChatViewBase chatView;
    final String phone;

    PhoneUinHandler(TLChatViewBase chatView, String phone) {
        this.chatView = chatView;
        this.phone = phone;
    }

    @Override
    protected void onDataSuccess(@NonNull String url, @NonNull JSONObject response) {
        JSONObject retData = response.optJSONObject("retData");
        if (retData != null) {
            String uin = retData.optString("dstUin");
            // Only a newly created peer gets a platformId; an existing peer keeps its own.
            if (this.chatView.peerUser == null) {
                this.chatView.peerUser = new TLUserBase();
                this.chatView.peerUser.identifier = uin;
                this.chatView.peerUser.platformId = String.valueOf(TLUserManager.getPlatformIdInt());
            } else {
                this.chatView.peerUser.identifier = uin;
            }
            HandlerUtil.postToWorkerThread(new SavePeerContactTask(this));
        }
    }

    @Override
    protected void onFinish(String tag) {
        super.onFinish(tag);
        // Cleared after the parent's finish handling, whether or not retData was present.
        this.chatView.userQueried = false;
    }
}
