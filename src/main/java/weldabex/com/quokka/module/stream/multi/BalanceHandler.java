/*
 * Handles the reply to the user-money request. It parses retData and stores money and received on
 * the fragment under its balance lock, copies money into the IM message manager's sequence number,
 * then refreshes the balance view. An error reply goes to the base handler and then refreshes the
 * mic list.
 */
package weldabex.com.quokka.module.stream.multi;

import android.support.annotation.NonNull;

import com.weldabex.common.util.TLLogger;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.im.TLIMMsgManager;

class BalanceHandler extends TLHttpDefaultResponseHandler {
    final TLMultiFragment fragment;

    BalanceHandler(TLMultiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onDataSuccess(@NonNull String url, JSONObject response) {
        try {
            TLLogger.debug("TLMultiFragment", "getUserMoney:" + response.toString());
            JSONObject obj = response.getJSONObject("retData");
            synchronized (fragment.balanceLock) {
                long tempBalance = obj.getLong("money");
                fragment.balance = tempBalance;
                fragment.cachedBalance = obj.getDouble("received");
                TLIMMsgManager.getInstance().setSequenceNum(tempBalance);
            }
            fragment.refreshBalance();
            // Reached only when every field parsed; a JSONException skips the refresh and leaves
            // pendingRecharge set.
            fragment.pendingRecharge = false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onError2(String url, int code, JSONObject response) {
        super.onError2(url, code, response);
        fragment.refreshMicList();
    }
}
