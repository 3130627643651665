/*
 * Keeps one BillingClient for the app and passes its results to a single stored
 * IGooglePayResultCallback. launchPurchaseFlow stores the callback, then starts the billing flow
 * at once if already connected, or connects first and starts it from the setup callback. Purchase
 * updates go to the callback stored last, so a later launch replaces the receiver of an earlier
 * one.
 */
package weldabex.com.quokka.common.googleplay;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.weldabex.common.util.TLLogger;

import java.util.List;

import weldabex.com.quokka.common.QuokkaApp;

/**
 * In-app purchases through Google Play billing. startConnection is asked for before an order; a
 * purchase flow started while the client is not ready connects first.
 */
public class TLGooglePayManager implements PurchasesUpdatedListener {

    private static final String TAG = "TLGooglePayManager";

    /**
     * volatile so the double-checked getInstance never hands another thread a partly built
     * instance.
     */
    private static volatile TLGooglePayManager instance;

    private final BillingClient billingClient;
    private boolean connected;
    private IGooglePayResultCallback callback;

    public static TLGooglePayManager getInstance() {
        if (instance == null) {
            synchronized (TLGooglePayManager.class) {
                if (instance == null) {
                    instance = new TLGooglePayManager();
                }
            }
        }
        return instance;
    }

    private TLGooglePayManager() {
        billingClient = BillingClient.newBuilder(QuokkaApp.getContext()).setListener(this).build();
    }

    public void startConnection() {
        startConnection(null);
    }

    private void startConnection(final Runnable whenReady) {
        if (connected) {
            if (whenReady != null) {
                whenReady.run();
            }
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                TLLogger.debug(TAG, "billing setup: " + responseCode);
                // Any response other than OK leaves connected false, so the next call tries to
                // connect again; a service disconnect also clears the flag.
                connected = responseCode == BillingClient.BillingResponse.OK;
                if (whenReady != null) {
                    if (connected) {
                        whenReady.run();
                    } else if (callback != null) {
                        callback.onPurchaseResult(responseCode, null);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
            }
        });
    }

    /** Buys the in-app product sku; the outcome goes to callback. */
    public void launchPurchaseFlow(final Activity activity, final String sku, IGooglePayResultCallback callback) {
        // Stored before connecting so that a setup failure can already be reported to this
        // callback.
        this.callback = callback;
        startConnection(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setSku(sku)
                        .setType(BillingClient.SkuType.INAPP)
                        .build();
                billingClient.launchBillingFlow(activity, params);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (callback != null) {
            callback.onPurchaseResult(responseCode, purchases);
        }
    }
}
