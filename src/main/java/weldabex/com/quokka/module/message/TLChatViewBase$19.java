/*
 * Handles the peer's profile reply. On retCode 0 it parses the response into a user info object
 * and copies its face, name, level and roles onto the chat view's peer user. It then saves that
 * peer to the local user table and reports the reply's black flag to the view's callback, if one
 * is set.
 */
package weldabex.com.quokka.module.message;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.db.tool.TLDBUserDaoTool;

import org.json.JSONObject;

import weldabex.com.quokka.common.model.TLUserInfo;

class TLChatViewBase$19 extends TLHttpResponseHandler {
    final TLChatViewBase this$0;

    TLChatViewBase$19(TLChatViewBase this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void handleResult(@NonNull String url, int retCode, JSONObject response) {
        if (retCode == 0) {
            TLUserInfo userInfo = new TLUserInfo();
            userInfo.getJsonInfo(response);
            this.this$0.peerUser.setCustomFace(userInfo.getCustomFace());
            this.this$0.peerUser.setName(userInfo.getName());
            this.this$0.peerUser.setLevel(userInfo.getLevel());
            this.this$0.peerUser.setRoles(userInfo.getRoles());
            TLDBUserDaoTool.getInstance().saveUser(this.this$0.peerUser);
            if (this.this$0.callback != null) {
                this.this$0.callback.onBlackFlagChanged(userInfo.blackFlag);
            }
        }
    }
}
