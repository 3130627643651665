/*
 * Response handler that reads the effective duration in seconds from retData and formats it with
 * TLTimeUtil.formatMinutes. It sends the result to the fragment's prize handler as a message whose
 * what is 4.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.weldabex.common.util.TLTimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;

class TLChatPanelFragment$27
  extends TLHttpDefaultResponseHandler
{
  final TLChatPanelFragment fragment;
  
  TLChatPanelFragment$27(TLChatPanelFragment fragment)
  {
    super();
    this.fragment = fragment;
  }
  
  @Override
  protected void onDataSuccess(@NonNull String relativeUrl, JSONObject data)
  {
    // A null body is ignored, and no message is sent.
    if (data == null) {
      return;
    }
    try
    {
      // obtainMessage returns a Message already targeted at prizeHandler. Its obj carries the
      // formatted duration text, which is also logged before sending.
      Message msg = this.fragment.prizeHandler.obtainMessage();
      msg.what = 4;
      msg.obj = TLTimeUtil.formatMinutes(data.optJSONObject("retData").getInt("effectiveDurationSec"));
      Log.i("---", "---getEffectiveDuration:" + msg.obj.toString());
      this.fragment.prizeHandler.sendMessage(msg);
      return;
    }
    catch (JSONException e)
    {
      // A missing duration key is only printed, and no message is sent.
      e.printStackTrace();
    }
  }
  
  @Override
  protected void onError2(String relativeUrl, int errCode, JSONObject data)
  {
    // Errors get only the default handling, and no message reaches the prize handler.
    super.onError2(relativeUrl, errCode, data);
  }
}
