/*
 * Handles the reply to the fragment's balance request. A nonzero code only calls
 * onMoneyRequestFailed. On code 0 it copies money and received from retData into the fragment
 * while holding giftLock, and hands money to TLIMMsgManager as its sequence number. It then
 * refreshes the money views and clears needRecharge.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.util.network.im.TLIMMsgManager;

class TLMultChatPanelFragment$8 extends TLHttpResponseHandler {
   final TLMultChatPanelFragment fragment;

   TLMultChatPanelFragment$8(TLMultChatPanelFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void handleResult(@NonNull String url, int code, JSONObject response) {
      if(code != 0) {
         this.fragment.onMoneyRequestFailed();
      } else {
         try {
            TLLogger.debug("TLMultChatPanelFragment", "getUserMoney:" + response.toString());
            JSONObject retData = response.getJSONObject("retData");
            // If received is absent, money has already been written when the JSONException leaves
            // this block, and the refresh below is skipped.
            synchronized(this.fragment.giftLock) {
               long money = retData.getLong("money");
               this.fragment.money = money;
               this.fragment.received = retData.getDouble("received");
               TLIMMsgManager.getInstance().setSequenceNum(money);
            }

            this.fragment.refreshMoneyViews();
            this.fragment.needRecharge = false;
         } catch (JSONException e) {
            e.printStackTrace();
         }

      }
   }
}
