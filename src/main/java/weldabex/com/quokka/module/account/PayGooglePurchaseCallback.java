/*
 * Receives the Google Play purchase result; on result code 0 it stores the first purchase on
 * PayTools and starts the delayed server verification, otherwise it only clears the paying flag.
 */
package weldabex.com.quokka.module.account;

import com.android.billingclient.api.Purchase;

import java.util.List;

import weldabex.com.quokka.common.googleplay.IGooglePayResultCallback;

class PayGooglePurchaseCallback implements IGooglePayResultCallback {
    final PayResponseHandler handler;

    PayGooglePurchaseCallback(PayResponseHandler handler){
        this.handler = handler;
    }

    @Override
    public void onPurchaseResult(int resultCode, List<Purchase> list) {
        handler.payTools.paying = false;
        if (resultCode == 0){
            handler.payTools.googlePurchase = list.get(0);
            handler.payTools.scheduleGooglePurchaseQuery(handler.payTools.googlePurchase);
        }

    }
}
