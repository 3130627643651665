/*
 * Reply handler for the praise count. With code 0 on an added fragment, it adds retData's
 * praise_num to praiseCount, so 10 plus 3 gives 13. Otherwise praiseCount is reset to
 * liveEntity.livePraiseNum.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class TLMultChatPanelFragment$7
        extends TLHttpResponseHandler {
    final TLMultChatPanelFragment fragment;

    TLMultChatPanelFragment$7(TLMultChatPanelFragment paramTLMultChatPanelFragment) {
        this.fragment = paramTLMultChatPanelFragment;
    }

    @Override
    public void handleResult(@NonNull String paramString, int paramInt, JSONObject paramJSONObject) {
        if ((paramInt == 0) && (this.fragment.isAdded())) {
            try {
                paramInt = paramJSONObject.getJSONObject("retData").getInt("praise_num");
                this.fragment.praiseCount = this.fragment.praiseCount + paramInt;
                return;
            } catch (JSONException e) {
                // A malformed reply returns here, leaving praiseCount unchanged rather than reset.
                e.printStackTrace();
                return;
            }
        }
        this.fragment.praiseCount = this.fragment.liveEntity.livePraiseNum;
    }
}
