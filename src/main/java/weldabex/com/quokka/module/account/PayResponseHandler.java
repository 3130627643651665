/*
 * Routes the server replies of the payment flow by API path and result code; one instance, owned
 * by PayTools, drives the whole sequence. A successful order-generation reply stores the order
 * number and launches the matching client SDK (Alipay, WeChat, PayPal or Google Play).
 * Verification replies then either refresh the balance and close the wealth statistic or, on
 * failure, ask PayTools to schedule another delayed query until its retry budget runs out. Balance
 * replies update the IM sequence number and notify the money listener.
 */
package weldabex.com.quokka.module.account;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.alipay.PurchaseItem;
import weldabex.com.quokka.common.alipay.TLAliPayTool;
import weldabex.com.quokka.common.googleplay.TLGooglePayManager;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.paypal.TLPaypalTool;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.im.TLIMMsgManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.wechatpay.TLWeChatPayTool;
import weldabex.com.quokka.common.widgets.CustomProgressDialog;
import weldabex.com.quokka.module.statistic.TLStatisticEnum.PayResult;

class PayResponseHandler extends TLHttpResponseHandler {
    final PayTools payTools;

    PayResponseHandler(PayTools payTools){
        this.payTools = payTools;
    }

    @Override
    public void handleResult(@NonNull String api, int code, JSONObject data) {
        // Code 0 means success; replies for paths not listed here are ignored in both branches.
        if (code == 0) {
            if ("/mapi/order/generate.html".equals(api)) {
                CustomProgressDialog.dismiss();
                // Records how long the order request took, measured from the wealth statistic's
                // clientTime.
                payTools.recordElapsedTime();
                try {
                    JSONObject retData = data.getJSONObject("retData");
                    TLLogger.debug(PayTools.TAG, "pay:" + data.toString());
                    // A missing payType reads as 0, which matches no branch, so no SDK is launched
                    // and paying stays true.
                    int payType = retData.optInt("payType");
                    payTools.orderNum = retData.optString("orderNum");
                    // Persisted because the query runnables and attachOrderNum read the order
                    // number from this store rather than from the field.
                    TLCommonVariables.getInstance().putString("pay_order_num",payTools.orderNum);
                    if (payType == 2) {
                        final PurchaseItem item = new PurchaseItem();
                        item.itemPrice = payTools.goodsPrice;
                        item.itemSubject = payTools.goodsSubject;
                        item.itemTradeNo = payTools.orderNum;
                        item.goodIdentifier = payTools.goodsId;
                        TLUserBase userBase = TLUserManager.getUserInfo();
                        // Extra data for Alipay: the user identifier under "uin", the platform id
                        // under "partner" and goodId as a string, serialised to JSON as the item
                        // description.
                        Map<String, Object> desc = new HashMap<String, Object>();
                        desc.put(PayTools.KEY_UIN, userBase.identifier);
                        desc.put(PayTools.KEY_PARTNER, userBase.platformId);
                        desc.put("goodId", item.goodIdentifier + "");

                        //附加信息
                        item.itemDescription = new JSONObject(desc).toString();

                        // paying stays true here; PayAlipayListener clears it when the SDK reports
                        // back.
                        TLAliPayTool.pay(payTools.activity, item, payTools.alipayListener);
                    } else if (payType == 4) {
                        // paying is cleared right after the hand-off; the WeChat result is handled
                        // separately in PayTools.onWeChatPayResult.
                        if (payTools.isWeChatSupported()) {
                            TLWeChatPayTool.pay(payTools.activity, retData);
                            payTools.paying = false;
                        } else {
                            T.showMessage(payTools.activity, "微信版本不支持,请更新");
                            payTools.paying = false;
                        }
                    } else if (payType == 7) {
                        final PurchaseItem item2 = new PurchaseItem();
                        item2.itemPrice = payTools.goodsPrice;
                        item2.itemSubject = payTools.goodsSubject;
                        item2.itemTradeNo = payTools.orderNum;
                        item2.goodIdentifier = payTools.goodsId;
                        // The PayPal payment id comes back through PayTools.onResult, which
                        // schedules the client-notice query.
                        TLPaypalTool.startPayment(payTools.activity, item2);
                        payTools.paying = false;
                    } else if (payType == 8){
                        final PurchaseItem item = new PurchaseItem();
                        item.itemPrice = payTools.goodsPrice;
                        item.itemSubject = payTools.goodsSubject;
                        item.itemTradeNo = payTools.orderNum;
                        item.goodIdentifier = payTools.goodsId;
                        // The callback keeps this handler to reach PayTools, and it clears paying
                        // when the purchase result arrives.
                        TLGooglePayManager.getInstance().launchPurchaseFlow(payTools.activity, item.goodIdentifier,new PayGooglePurchaseCallback(this));
                    }
                    // Runs for every pay type, including unknown ones; it copies the stored order
                    // number into the charge statistic.
                    payTools.attachOrderNum(payTools.orderNum);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else if ("/mapi/user/leftMoney.html".equals(api)) {
                CustomProgressDialog.dismiss();
                try {
                    JSONObject leftMoneyData = data.getJSONObject("retData");
                    String leftMoney = leftMoneyData.optString("money");
                    // The balance must be an integer string, because Long.valueOf parses it before
                    // the listener is told.
                    TLIMMsgManager.getInstance().setSequenceNum(Long.valueOf(leftMoney));
                    // No listener may be set, so the balance is then only passed to the IM
                    // manager.
                    if (payTools.userMoneyListener != null) {
                        payTools.userMoneyListener.onMoneyChanged(leftMoney);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("/mapi/order/chargeInfo.html".equals(api)) {
                CustomProgressDialog.dismiss();
                try {
                    JSONObject order = data.getJSONObject("retData");
                    String payType = order.optString("payType");
                    int flag = order.optInt("flag");
                    // Only flag 2 is treated as confirmed; any other flag retries with pay type 2
                    // while the budget lasts.
                    if (flag == 2) {
                        TLQuokkaHttpRequestManager TLQuokkaHttpRequestManager = new TLQuokkaHttpRequestManager();
                        TLQuokkaHttpRequestManager.requestLeftMoney(payTools.httpHandler);
                        payTools.setWealthResult(PayResult.SUCCESS.getValue());
                        payTools.recordSecondStageTime();
                        payTools.finishWealthStatistic();
                        payTools.activity = null;
                    } else if (!payTools.scheduleOrderQuery(2, "")) {
                        T.showMessage(payTools.activity, "订单验证异常");
                        payTools.setWealthResult(PayResult.VALID_FAIL.getValue());
                        payTools.finishWealthStatistic();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("/mapi/order/wxCallback.html".equals(api)) {
                CustomProgressDialog.dismiss();
                // Unlike chargeInfo, a successful WeChat callback reply counts as verified without
                // checking a flag.
                TLQuokkaHttpRequestManager TLQuokkaHttpRequestManager = new TLQuokkaHttpRequestManager();
                TLQuokkaHttpRequestManager.requestLeftMoney(payTools.httpHandler);
                payTools.setWealthResult(PayResult.SUCCESS.getValue());
                payTools.recordSecondStageTime();
                payTools.finishWealthStatistic();
            } else if ("/mapi/order/paypalClientNotice.html".equals(api)) {
                CustomProgressDialog.dismiss();
                payTools.retryCount = 3;
                TLQuokkaHttpRequestManager TLQuokkaHttpRequestManager = new TLQuokkaHttpRequestManager();
                TLQuokkaHttpRequestManager.requestLeftMoney(payTools.httpHandler);
                payTools.setWealthResult(PayResult.SUCCESS.getValue());
                payTools.recordSecondStageTime();
                payTools.finishWealthStatistic();
            } else if ("/mapi/order/googlePay.html".equals(api)) {
                CustomProgressDialog.dismiss();
                payTools.retryCount = 3;
                TLQuokkaHttpRequestManager TLQuokkaHttpRequestManager = new TLQuokkaHttpRequestManager();
                TLQuokkaHttpRequestManager.requestLeftMoney(payTools.httpHandler);
                payTools.setWealthResult(PayResult.SUCCESS.getValue());
                payTools.recordSecondStageTime();
                payTools.finishWealthStatistic();
            }
        } else if ("/mapi/order/generate.html".equals(api)) {
            CustomProgressDialog.dismiss();
            payTools.setWealthResult(PayResult.GET_ORDER_FAILED.getValue());
            payTools.finishWealthStatistic();
            payTools.paying = false;
        } else if ("/mapi/user/leftMoney.html".equals(api)) {
            CustomProgressDialog.dismiss();
            payTools.paying = false;
        } else if ("/mapi/order/chargeInfo.html".equals(api)) {
            CustomProgressDialog.dismiss();
            // A failed charge-info call retries like an unconfirmed flag but reports
            // VALID_FAIL_API once the budget runs out.
            if (!payTools.scheduleOrderQuery(2, "")) {
                T.showMessage(payTools.activity, "订单验证异常");
                payTools.setWealthResult(PayResult.VALID_FAIL_API.getValue());
                payTools.finishWealthStatistic();
            }
        } else if ("/mapi/order/wxCallback.html".equals(api)) {
            CustomProgressDialog.dismiss();
            // -201003 only shows a message, with no retry and no statistic; -201005 retries the
            // WeChat callback query; other codes do nothing.
            if (code == -201003) {
                T.showMessage(payTools.activity, "订单未支付");
            } else if (code == -201005) {
                if (!payTools.scheduleOrderQuery(4, "")) {
                    T.showMessage(payTools.activity, "订单验证异常");
                    payTools.setWealthResult(PayResult.VALID_FAIL.getValue());
                    payTools.finishWealthStatistic();
                }
            }
        } else if ("/mapi/order/paypalClientNotice.html".equals(api)) {
            // The dialog stays up while retries remain and is dismissed only when
            // scheduleOrderQuery gives up; the stored PayPal payment id is sent again.
            if (!payTools.scheduleOrderQuery(7, payTools.paypalPaymentId)) {
                CustomProgressDialog.dismiss();
                T.showMessage(payTools.activity, "订单验证异常");
                payTools.setWealthResult(PayResult.VALID_FAIL.getValue());
                payTools.finishWealthStatistic();
            }
        } else if ("/mapi/order/googlePay.html".equals(api)) {
            // Retries with the purchase saved by PayGooglePurchaseCallback, drawing on the same
            // retryCount budget.
            if (!payTools.scheduleGooglePurchaseQuery(payTools.googlePurchase)) {
                CustomProgressDialog.dismiss();
                T.showMessage(payTools.activity, "订单验证异常");
                payTools.setWealthResult(PayResult.VALID_FAIL.getValue());
                payTools.finishWealthStatistic();
            }
        }
    }
}
