/*
 * Response handler for the user money request. On success it reads money and received from retData
 * and stores them on the fragment under moneyLock. It passes the money to the IM message manager
 * as its sequence number, refreshes the money views and clears needRecharge.
 */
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
  /**
   * The field is static, so one flag is shared by every instance of this handler.
   */
  private static boolean retriedAfterFailure;
  
  TLChatPanelFragment$8(TLChatPanelFragment fragment)
  {
    super();
    this.fragment = fragment;
  }
  
  @Override
  public void handleResult(@NonNull String relativeUrl, int errCode, JSONObject response)
  {
    // A failed request is retried once right away; further failures wait for the next request.
    if (errCode != 0)
    {
      if (!retriedAfterFailure)
      {
        retriedAfterFailure = true;
        this.fragment.requestUserMoney();
      }
      return;
    }
    // A success resets the flag, so the next failure again gets one immediate retry.
    retriedAfterFailure = false;
    try
    {
      TLLogger.debug("TLChatPanelFragment", "getUserMoney:" + response.toString());
      response = response.getJSONObject("retData");
      // Both values and the sequence number are set together under moneyLock, so code holding that
      // lock sees a matching pair. The view refresh runs after the lock is released.
      synchronized (this.fragment.moneyLock)
      {
        long newMoney = response.getLong("money");
        this.fragment.money = newMoney;
        this.fragment.displayMoney = response.getDouble("received");
        TLIMMsgManager.getInstance().setSequenceNum(newMoney);
      }
      this.fragment.refreshMoneyViews();
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      // A parse error returns before needRecharge is cleared, so that flag keeps its value.
      return;
    }
    this.fragment.needRecharge = false;
  }
}
