/*
 * Starts a PayPal payment screen for a purchase item and hands the resulting payment id to
 * PayTools. startPayment launches PaymentActivity for a result under request code 7001; the
 * hosting Activity must pass its onActivityResult arguments to handleActivityResult, which acts
 * only on that code with RESULT_OK and a confirmation present. CONFIG is built once, when the
 * class is first initialised.
 */
package weldabex.com.quokka.common.paypal;

import android.app.Activity;
import android.content.Intent;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.util.AppUtils;
import com.weldabex.common.util.TLLogger;

import org.json.JSONException;

import java.math.BigDecimal;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.alipay.PurchaseItem;
import weldabex.com.quokka.module.account.PayTools;

/**
 * Pays an order with PayPal. The client id comes from the manifest meta-data PAYPAL_CLIENT_ID;
 * debug builds use PayPal's offline environment. A confirmed payment's id goes to PayTools.
 */
public class TLPaypalTool {

    private static final String TAG = "TLPaypalTool";

    public static final int REQUEST_CODE_PAYMENT = 7001;

    public static final String CURRENCY = "USD";

    /**
     * A static initializer, so QuokkaApp's context must already be available when this class is
     * first touched; the environment is fixed then and does not follow later debug changes.
     */
    public static final PayPalConfiguration CONFIG = new PayPalConfiguration()
            .environment(TLGlobalDefineProxy.isDebug() ? PayPalConfiguration.ENVIRONMENT_NO_NETWORK
                    : PayPalConfiguration.ENVIRONMENT_PRODUCTION)
            .clientId(AppUtils.getMetaData(QuokkaApp.getContext(), "PAYPAL_CLIENT_ID"));

    public static void startPayment(Activity activity, PurchaseItem item) {
        PayPalPayment payment = new PayPalPayment(new BigDecimal(item.itemPrice), CURRENCY,
                item.itemSubject, PayPalPayment.PAYMENT_INTENT_SALE);
        // The order's trade number goes to PayPal as the invoice number.
        payment.invoiceNumber(item.itemTradeNo);
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, CONFIG);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    /**
     * Takes the result of the PayPal screen; other results are ignored.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_PAYMENT || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        PaymentConfirmation confirmation = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
        if (confirmation == null) {
            return;
        }
        try {
            // Reads response.id from the confirmation JSON; a missing key throws JSONException,
            // which is logged and no callback is made.
            String paymentId = confirmation.toJSONObject().getJSONObject("response").getString("id");
            // PayTools' shared instance is the IPayPalCallback that receives the id.
            IPayPalCallback callback = PayTools.getInstance();
            callback.onResult(paymentId);
        } catch (JSONException e) {
            TLLogger.log(TAG, "handleActivityResult: " + e.getMessage(), TLLogger.ERROR);
        }
    }
}
