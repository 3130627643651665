/*
 * Response handler that forwards a reply to TLMultChatPanelFragment.handleRoomManage only when the
 * result code is 0 and the path is exactly "/mapi/roomManage". Any other path or code is ignored
 * silently.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;

import org.json.JSONObject;

class TLMultChatPanelFragment$10
        extends TLHttpResponseHandler {
    final TLMultChatPanelFragment fragment;

    TLMultChatPanelFragment$10(TLMultChatPanelFragment paramTLMultChatPanelFragment) {
        this.fragment = paramTLMultChatPanelFragment;
    }

    @Override
    public void handleResult(@NonNull String paramString, int paramInt, JSONObject paramJSONObject) {
        if ((paramInt == 0) && ("/mapi/roomManage".equals(paramString))) {
            TLMultChatPanelFragment.handleRoomManage(this.fragment, paramJSONObject);
        }
    }
}
