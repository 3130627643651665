/*
 * Handles a shop-binding lookup. On success it reads a link and a code from the response's retData
 * object and stores both on the fragment. It shows the shopping icon only when the link is
 * non-empty.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.weldabex.base.http.TLHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class TLChatPanelFragment$11
  extends TLHttpResponseHandler
{
  final TLChatPanelFragment fragment;
  
  TLChatPanelFragment$11(TLChatPanelFragment fragment)
  {
    super();
    this.fragment = fragment;
  }
  
  @Override
  public void handleResult(@NonNull String relativeUrl, int errCode, JSONObject response)
  {
    // A nonzero errCode leaves the stored link, the code and the icon as they were.
    if (errCode != 0) {
      return;
    }
    try
    {
      JSONObject responseObj = response.getJSONObject("retData");
      String shoppingUrl = responseObj.getString("bind_taobao_url");
      String shoppingCode = responseObj.getString("bind_taobao");
      this.fragment.shoppingUrl = shoppingUrl;
      this.fragment.shoppingCode = shoppingCode;
      // An empty or null link hides the icon with View.GONE (8), and any other text shows it with
      // View.VISIBLE (0).
      if (!TextUtils.isEmpty(shoppingUrl))
      {
        this.fragment.shoppingIcon.setVisibility(0);
        return;
      }
      this.fragment.shoppingIcon.setVisibility(8);
      return;
    }
    catch (JSONException e)
    {
      // Both keys are read before either field is assigned, so if a key is missing the fields and
      // the icon keep their previous values and the error is only printed.
      e.printStackTrace();
    }
  }
}
