package weldabex.com.quokka.common.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays an order with the Alipay app. The SDK call blocks, so it runs on a thread of its own and
 * the result comes back on the main thread.
 */
public class TLAliPayTool {

    /** The order text handed to Alipay, built from the purchase. */
    static String buildOrderInfo(PurchaseItem item) {
        return "out_trade_no=\"" + item.itemTradeNo + "\""
                + "&subject=\"" + item.itemSubject + "\""
                + "&body=\"" + item.itemDescription + "\""
                + "&total_fee=\"" + item.itemPrice + "\"";
    }

    public static void pay(final Activity activity, PurchaseItem item, final OnAlipayPurchaseListener listener) {
        final String orderInfo = buildOrderInfo(item);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> raw = new PayTask(activity).payV2(orderInfo, true);
                final PayResult result = new PayResult(raw);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAlipayResult(result);
                        }
                    }
                });
            }
        }, "alipay").start();
    }
}
