/*
 * Response handler for a praise request. It adds the returned praise_num to the fragment's praise
 * count. On failure, or when the fragment is not added, it resets the count to the live entity's
 * praise number.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class TLChatPanelFragment$7
  extends TLHttpResponseHandler
{
  final TLChatPanelFragment fragment;
  
  TLChatPanelFragment$7(TLChatPanelFragment fragment)
  {
    super();
    this.fragment = fragment;
  }
  
  @Override
  public void handleResult(@NonNull String relativeUrl, int errCode, JSONObject response)
  {
    if ((errCode != 0) || (!this.fragment.isAdded()))
    {
      this.fragment.praiseCount = this.fragment.liveEntity.livePraiseNum;
      return;
    }
    try
    {
      int num = response.getJSONObject("retData").getInt("praise_num");
      // For example, a count of 100 plus a returned 5 gives 105, while a JSON error leaves the
      // count unchanged.
      this.fragment.praiseCount = this.fragment.praiseCount + num;
      return;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
