/*
 * Runnable posted by PayTools after a delay; it sends the Google Play purchase's signature and
 * original JSON, with the stored order number, to the server for verification, and the reply goes
 * to PayTools' shared response handler.
 */
package weldabex.com.quokka.module.account;

import com.android.billingclient.api.Purchase;

import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

class GooglePurchaseQueryRunnable implements Runnable {
    final PayTools payTools;
    final Purchase purchase;

    GooglePurchaseQueryRunnable(PayTools payTools,Purchase purchase){
        this.payTools = payTools;
        this.purchase = purchase;
    }

    @Override
    public void run() {
        // The order number is read from the shared variable store under "pay_order_num", with an
        // empty string as the default.
        new TLQuokkaHttpRequestManager().googlePay(TLCommonVariables.getInstance().getString("pay_order_num",""),purchase.getSignature(),purchase.getOriginalJson(),payTools.httpHandler);
    }
}
