/*
 * HTTP response handler that passes the response of a successful "/mapi/roomManage" request to
 * TLChatPanelFragment.access$6900 and drops every other outcome.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;

import org.json.JSONObject;

class TLChatPanelFragment$10
  extends TLHttpResponseHandler
{
  final TLChatPanelFragment fragment;
  
  TLChatPanelFragment$10(TLChatPanelFragment fragment)
  {
    super();
    this.fragment = fragment;
  }
  
  @Override
  public void handleResult(@NonNull String relativeUrl, int errCode, JSONObject response)
  {
    // Both checks must hold, so a nonzero errCode or any other relative URL means the response is
    // not passed on.
    if ((errCode == 0) && ("/mapi/roomManage".equals(relativeUrl))) {
      TLChatPanelFragment.access$6900(this.fragment, response);
    }
  }
}
