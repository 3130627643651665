package weldabex.com.quokka.module.stream.chatpanel;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.util.network.im.TLIMMsgManager;

class TLChatPanelFragment$8
  extends TLHttpResponseHandler
{
  final TLChatPanelFragment fragment;
  
  TLChatPanelFragment$8(TLChatPanelFragment fragment)
  {
    super();
    this.fragment = fragment;
  }
  
  @Override
  public void handleResult(@NonNull String relativeUrl, int errCode, JSONObject response)
  {
    // A failed request is retried right away with no limit or delay.
    if (errCode != 0)
    {
      this.fragment.requestUserMoney();
      return;
    }
    try
    {
      TLLogger.debug("TLChatPanelFragment", "getUserMoney:" + response.toString());
      response = response.getJSONObject("retData");
      // money, displayMoney and the IM sequence number are updated together under moneyLock so
      // readers see one consistent set.
      synchronized (this.fragment.moneyLock)
      {
        long newMoney = response.getLong("money");
        this.fragment.money = newMoney;
        this.fragment.displayMoney = response.getDouble("received");
        // The sequence number is given the same value as the new money balance.
        TLIMMsgManager.getInstance().setSequenceNum(newMoney);
      }
      // The views are refreshed outside the lock.
      this.fragment.refreshMoneyViews();
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      return;
    }
    // needRecharge is cleared only after a parse succeeds; a JSONException returns before this
    // line.
    this.fragment.needRecharge = false;
  }
}
