/*
 * Delayed Runnable that asks the server to confirm an order, choosing the request by pay type: 2
 * queries charge info, 4 the WeChat callback, and 7 the PayPal client notice, which also sends the
 * PayPal payment id. Every reply goes to PayTools' shared HTTP handler, which may post another of
 * these runnables.
 */
package weldabex.com.quokka.module.account;

import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

class OrderQueryRunnable implements Runnable {
    final PayTools payTools;
    final int resultCode;
    final String orderNum;

    OrderQueryRunnable(PayTools payTools, int resultCode, String orderNum){
        this.payTools = payTools;
        this.resultCode = resultCode;
        this.orderNum = orderNum;
    }

    @Override
    public void run() {
        TLQuokkaHttpRequestManager TLQuokkaHttpRequestManager = new TLQuokkaHttpRequestManager();
        // Any other pay type sends nothing, so no reply arrives and the retry chain ends there.
        if (resultCode == 2) {
            TLQuokkaHttpRequestManager.requestChargeInfo(TLCommonVariables.getInstance().getString("pay_order_num",""), payTools.httpHandler);
        } else if (resultCode == 4) {
            TLQuokkaHttpRequestManager.requestWxCallback(TLCommonVariables.getInstance().getString("pay_order_num",""), payTools.httpHandler);
        } else if (resultCode == 7) {
            TLQuokkaHttpRequestManager.paypalClientNotice(TLCommonVariables.getInstance().getString("pay_order_num",""), orderNum, payTools.httpHandler);
        }
    }
}
