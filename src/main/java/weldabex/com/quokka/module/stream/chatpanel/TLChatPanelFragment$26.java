/*
 * Response handler for the sunshine balance request. On success it parses the retData string as
 * TLSunshineResponse and stores the light left on the fragment. On error it runs the default
 * handling and marks that login was requested.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.support.annotation.NonNull;

import com.weldabex.base.json.GsonBinder;

import org.json.JSONObject;

import weldabex.com.quokka.common.model.TLSunshineResponse;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;

class TLChatPanelFragment$26
  extends TLHttpDefaultResponseHandler
{
  final TLChatPanelFragment fragment;
  
  TLChatPanelFragment$26(TLChatPanelFragment fragment)
  {
    super();
    this.fragment = fragment;
  }
  
  @Override
  protected void onDataSuccess(@NonNull String relativeUrl, @NonNull JSONObject data)
  {
    this.fragment.sunshineBalance = ((TLSunshineResponse)GsonBinder.fromJson(data.optString("retData"), TLSunshineResponse.class)).getLightLeft();
  }
  
  @Override
  protected void onError2(String relativeUrl, int errCode, JSONObject data)
  {
    super.onError2(relativeUrl, errCode, data);
    // The balance keeps its previous value on error, and only the loginRequested flag changes.
    this.fragment.loginRequested = true;
  }
}
