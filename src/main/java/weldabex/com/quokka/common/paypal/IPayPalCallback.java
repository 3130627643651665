package weldabex.com.quokka.common.paypal;

/**
 * Hears a confirmed PayPal payment, with its payment id.
 */
public interface IPayPalCallback {
    void onResult(String paymentId);
}
