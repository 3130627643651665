package weldabex.com.quokka.module.message;

import android.support.annotation.NonNull;

import com.weldabex.common.util.HandlerUtil;

import org.json.JSONObject;

import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.user.TLUserManager;

/**
 * Resolves the peer's uin from the server response.
 */
class TLChatViewBase$23 extends TLHttpDefaultResponseHandler {
    final TLChatViewBase this$0;
    final String val$uin;

    TLChatViewBase$23(TLChatViewBase this$0, String str) {
        this.this$0 = this$0;
        this.val$uin = str;
    }

    @Override
    protected void onDataSuccess(@NonNull String url, @NonNull JSONObject response) {
        // A response without "retData" changes nothing.
        JSONObject retData = response.optJSONObject("retData");
        if (retData != null) {
            String uin = retData.optString("dstUin");
            // If there is no peer yet, one is created with the current platform id. Otherwise only
            // the identifier is replaced, so the peer's other fields stay.
            if (this.this$0.peerUser == null) {
                this.this$0.peerUser = new TLUserBase();
                this.this$0.peerUser.identifier = uin;
                this.this$0.peerUser.platformId = String.valueOf(TLUserManager.getPlatformIdInt());
            } else {
                this.this$0.peerUser.identifier = uin;
            }
            // Database writes are moved to a worker thread.
            HandlerUtil.postToWorkerThread(new TLChatViewBase$23$1(this));
        }
    }

    /**
     * userQueried is cleared on every finish, success or not, which allows another query.
     */
    @Override
    protected void onFinish(String tag) {
        super.onFinish(tag);
        this.this$0.userQueried = false;
    }
}
