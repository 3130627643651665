package weldabex.com.quokka.common.alipay;

/**
 * Hears the end of an Alipay payment, on the main thread.
 */
public interface OnAlipayPurchaseListener {
    void onAlipayResult(PayResult result);
}
