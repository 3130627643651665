package weldabex.com.quokka.common.googleplay;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Hears the end of a Google Play purchase: the billing response code (0 is OK) and the purchases.
 */
public interface IGooglePayResultCallback {
    void onPurchaseResult(int resultCode, List<Purchase> purchases);
}
