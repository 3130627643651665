/*
 * Reply handler for the remaining sunshine count. On success, GsonBinder binds the "retData"
 * string into a TLSunshineResponse, and its getLightLeft value replaces sunshineCount. On failure
 * the base handler runs and prizeSyncing is set to true.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.support.annotation.NonNull;

import com.weldabex.base.json.GsonBinder;

import org.json.JSONObject;

import weldabex.com.quokka.common.model.TLSunshineResponse;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;

class TLMultChatPanelFragment$26
        extends TLHttpDefaultResponseHandler {
    final TLMultChatPanelFragment fragment;

    TLMultChatPanelFragment$26(TLMultChatPanelFragment paramTLMultChatPanelFragment) {
        this.fragment = paramTLMultChatPanelFragment;
    }

    @Override
    protected void onDataFailed(String paramString, int paramInt, JSONObject paramJSONObject) {
        super.onDataFailed(paramString, paramInt, paramJSONObject);
        // sunshineCount keeps its old value on failure.
        this.fragment.prizeSyncing = true;
    }

    @Override
    protected void onDataSuccess(@NonNull String paramString, @NonNull JSONObject paramJSONObject) {
        TLSunshineResponse response = (TLSunshineResponse) GsonBinder.fromJson(paramJSONObject.optString("retData"), TLSunshineResponse.class);
        this.fragment.sunshineCount = response.getLightLeft();
    }
}
