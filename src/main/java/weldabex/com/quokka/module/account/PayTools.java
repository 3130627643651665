/*
 * Singleton that runs an in-app purchase, from product choice to server confirmation, across
 * several payment channels. pay2 sets up the statistics, stores the goods details and asks the
 * server to generate an order; PayResponseHandler then launches the channel SDK. The SDK
 * callbacks, here and in PayAlipayListener and PayGooglePurchaseCallback, hand off to
 * scheduleOrderQuery or scheduleGooglePurchaseQuery, which post delayed verification requests
 * while retryCount lasts. The paying flag blocks a second order while one is pending, and the two
 * statistic entities are filled in stage by stage, reported once and then set to null.
 */
package weldabex.com.quokka.module.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.paypal.android.sdk.payments.PayPalService;
import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.alipay.OnAlipayPurchaseListener;
import weldabex.com.quokka.common.alipay.TLWebPayActivity;
import weldabex.com.quokka.common.googleplay.TLGooglePayManager;
import weldabex.com.quokka.common.model.TLProduct;
import weldabex.com.quokka.common.paypal.IPayPalCallback;
import weldabex.com.quokka.common.paypal.TLPaypalTool;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.widgets.CustomProgressDialog;
import weldabex.com.quokka.module.statistic.TLAddWealthStatisticEntity;
import weldabex.com.quokka.module.statistic.TLChargeSucEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum.Action;
import weldabex.com.quokka.module.statistic.TLStatisticEnum.PayResult;
import weldabex.com.quokka.module.statistic.TLStatisticEnum.Performance;
import weldabex.com.quokka.wxapi.WXPayEntryActivity;

public class PayTools implements IPayPalCallback, WXPayEntryActivity.OnWeChatpayPurchaseListener {
    public static final String TAG = "PayTools";
    /**
     * Screen of the current payment, used for dialogs, toasts and SDK launches; set in pay2 and
     * nulled by some of the paths that end a payment.
     */
    Activity activity;
    OnAlipayPurchaseListener alipayListener;
    /**
     * Used only by the Google Play path; the other paths set the budget with a literal 3.
     */
    private final int maxRetries = 3;
    /**
     * Remaining verification attempts; decremented before each scheduled query, so a value of 3
     * allows three queries.
     */
    int retryCount;
    /**
     * Shared by every request in the flow, so all replies reach the same PayResponseHandler.
     */
    TLHttpResponseHandler httpHandler;
    /**
     * Set from the order-generation reply; getOrderNum exposes it.
     */
    String orderNum;
    String goodsSubject;
    String goodsPrice;
    OnChangeUserMoney userMoneyListener;
    private String goodsBody;
    String goodsId;
    private String moneyUnit;
    private String moneyLabel;
    /**
     * Kept so that a failed googlePay verification can be sent again.
     */
    Purchase googlePurchase;
    /**
     * PayPal payment id from onResult, sent again on each paypalClientNotice retry.
     */
    String paypalPaymentId;
    public static final String KEY_UIN = "uin";
    public static final String KEY_PARTNER = "partner";
    /**
     * Set when an order is requested and cleared when the channel hands off or fails; pay2 returns
     * early while it is set.
     */
    public boolean paying;

    private static volatile PayTools instance;
    /**
     * Per-payment statistics created in pay2 and reported and nulled by the finish methods; every
     * setter checks for null, so calls after reporting do nothing.
     */
    private TLAddWealthStatisticEntity addWealthEntity;
    private TLChargeSucEntity chargeSucEntity;

    private PayTools() {
        this.orderNum = "";
        this.goodsBody = "";
        this.goodsSubject = "";
        this.goodsPrice = "";
        this.goodsId = "";
        this.moneyUnit = null;
        this.moneyLabel = null;
        this.paying = false;
        this.retryCount = 3;
        // Both helpers keep a reference to this instance and work on its fields directly.
        this.httpHandler = new PayResponseHandler(this);
        this.alipayListener = new PayAlipayListener(this);
    }

    /**
     * Double-checked locking; the volatile field makes sure other threads see a fully constructed
     * instance.
     */
    public static PayTools getInstance() {
        if (instance == null) {
            synchronized (PayTools.class) {
                if (instance == null) {
                    instance = new PayTools();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a payment, choosing the channel by product.goodsType: 2, and 4 when WeChat H5 pay is
     * enabled, open the web payment page, while 4, 7 and 8 otherwise request an order whose reply
     * goes to httpHandler. Any other type only sets up the statistics.
     */
    public void pay2(TLProduct product, String orderJson, final Activity context) {
        if (product == null) {
            TLLogger.log(TAG, "pay(). product is null.", Log.ERROR);
            return;
        }
        this.activity = context;
        this.moneyUnit = this.activity.getString(R.string.ch_money_unit);
        this.moneyLabel = this.activity.getString(R.string.ch_money);
        // New entities replace any unreported ones left from an earlier payment.
        addWealthEntity = new TLAddWealthStatisticEntity(Performance.ADD_WEALTH.getValue());
        chargeSucEntity = new TLChargeSucEntity(Action.CHARGE_SUC.getValue());
        this.setGoodsType(product.goodsType);
        this.setGoodsId(product.goodsID);
        if (product.goodsType == 2) {
            TLWebPayActivity.start(context, product, "m/payment/pay.html");
            return;
        }
        if (product.goodsType == 4) {
            if (!TLGlobalDefineProxy.isWechatH5PayEnabled()) {
                CustomProgressDialog.show(this.activity, "", false, true);
                // A second request while one is pending returns here, and the pending order
                // carries on.
                if (this.paying)
                    return;
                this.paying = true;
                try {
                    this.goodsSubject = product.subject;
                    this.goodsBody = product.body;
                    this.goodsPrice = product.price;
                    this.goodsId = product.goodsID;
                    final TLQuokkaHttpRequestManager httpRequestManager = new TLQuokkaHttpRequestManager();
                    httpRequestManager.generateOrder(this.goodsId, 4, orderJson, this.httpHandler);
                    return;
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            } else {
                TLWebPayActivity.start(context, product, "m/payment/pay.html");
                return;
            }
        } else {
            if (product.goodsType == 7) {
                // The retry budget is reset before the paying check, so a repeated tap also resets
                // it.
                this.retryCount = 3;
                // The PayPal SDK service is started with its configuration before the order is
                // generated.
                final Intent intent = new Intent(this.activity, PayPalService.class);

                intent.putExtra("com.paypal.android.sdk.paypalConfiguration", TLPaypalTool.CONFIG);

                this.activity.startService(intent);

                CustomProgressDialog.show(this.activity, "", false, true);
                if (this.paying)
                    return;
                this.paying = true;
                try {
                    this.goodsSubject = product.subject;
                    this.goodsBody = product.body;
                    this.goodsPrice = product.price;
                    this.goodsId = product.goodsID;
                    final TLQuokkaHttpRequestManager httpRequestManager = new TLQuokkaHttpRequestManager();
                    httpRequestManager.generateOrder(this.goodsId, 7, orderJson, this.httpHandler);
                    return;
                } catch (final Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            if (product.goodsType == 8) {
                // The billing client is connected before the order reply calls launchPurchaseFlow.
                TLGooglePayManager.getInstance().startConnection();
                retryCount = maxRetries;
                CustomProgressDialog.show(this.activity,"",false,true);
                if (paying){
                    return;
                }
                paying = true;
                this.goodsSubject = product.subject;
                this.goodsBody = product.body;
                this.goodsPrice = product.price;
                this.goodsId = product.goodsID;
                final TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
                requestManager.generateOrder(this.goodsId, 8, orderJson, httpHandler);
            }
        }
    }

    /**
     * Returns true if a query was posted. Example: with retryCount 3, three calls leave 2, 1 and
     * 0, each posting an OrderQueryRunnable 3 s later; a fourth call drops it to -1, requests the
     * balance instead and returns false so the caller can report the failure.
     */
    final boolean scheduleOrderQuery(final int payType, final String orderId) {
        --this.retryCount;
        if (this.retryCount < 0) {
            final TLQuokkaHttpRequestManager TLQuokkaHttpRequestManager = new TLQuokkaHttpRequestManager();
            TLQuokkaHttpRequestManager.requestLeftMoney(this.httpHandler);
            return false;
        }
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed((Runnable) new OrderQueryRunnable(this, payType, orderId), 3000L);
        return true;
    }

    /**
     * Same budget and delay as scheduleOrderQuery, shared through retryCount, but posts a
     * GooglePurchaseQueryRunnable.
     */
    boolean scheduleGooglePurchaseQuery(final Purchase purchase) {
        --this.retryCount;
        if (this.retryCount < 0) {
            final TLQuokkaHttpRequestManager TLQuokkaHttpRequestManager = new TLQuokkaHttpRequestManager();
            TLQuokkaHttpRequestManager.requestLeftMoney(this.httpHandler);
            return false;
        }
        new Handler().postDelayed((Runnable) new GooglePurchaseQueryRunnable(this, purchase), 3000L);
        return true;
    }

    /**
     * WeChat result: errCode 0 starts verification with three retries and leaves the wealth
     * statistic open; -1, -2 and any other code close it as failed or cancelled, and -1 and other
     * codes also keep the SDK error text.
     */
    @Override
    public void onWeChatPayResult(final BaseResp resp) {
        //微信支付回调
        this.recordFirstStageTime();
        this.paying = false;
        if (resp.errCode == 0) {
            setChargeResult(PayResult.SUCCESS.getValue());
            CustomProgressDialog.show(this.activity, "正在等待服务认证", false, false);
            this.retryCount = 3;
            this.scheduleOrderQuery(4, "");
        } else if (resp.errCode == -1) {
            T.showMessage(this.activity, "支付失败");
            setChargeResult(PayResult.FAILED.getValue());
            setWealthResult(PayResult.FAILED.getValue());
            setErrorMessage(resp.errStr);
            finishWealthStatistic();
        } else if (resp.errCode == -2) {
            T.showMessage(this.activity, "支付取消");
            setChargeResult(PayResult.CANCEL.getValue());
            setWealthResult(PayResult.CANCEL.getValue());
            finishWealthStatistic();
        } else {
            T.showMessage(this.activity, "其他错误");
            setChargeResult(PayResult.FAILED.getValue());
            setWealthResult(PayResult.FAILED.getValue());
            setErrorMessage(resp.errStr);
            finishWealthStatistic();
        }
        finishChargeStatistic();
    }

    /**
     * The first of three durations, all measured from clientTime: how long the order request took.
     */
    final void recordElapsedTime() {
        if (this.addWealthEntity != null) {
            this.addWealthEntity.reqOrderDuration = DateUtils.getCurrentMillis(true) - this.addWealthEntity.clientTime;
        }
    }

    void setWealthResult(int statusCode) {
        if (addWealthEntity != null) {
            addWealthEntity.statusCode = statusCode;
        }
    }

    private void setErrorMessage(String error) {
        if (addWealthEntity != null) {
            addWealthEntity.errorMsg = error;
        }
    }

    void setChargeResult(int statusCode) {
        if (chargeSucEntity != null) {
            chargeSucEntity.statusCode = statusCode;
        }
    }

    /**
     * The second duration runs from the order reply to the SDK result and is found by subtracting
     * the first. Example: clientTime 1000, order reply at 1400 and SDK result at 5400 give
     * reqOrderDuration 400 and resultReturnDuration 4000.
     */
    final void recordFirstStageTime() {
        if (this.addWealthEntity != null) {
            this.addWealthEntity.resultReturnDuration = DateUtils.getCurrentMillis(true) - this.addWealthEntity.clientTime - this.addWealthEntity.reqOrderDuration;
        }
    }

    /**
     * The third duration, server verification, is what remains after both earlier ones; continuing
     * the example, confirmation at 8400 gives 8400 - 1000 - 400 - 4000 = 3000.
     */
    final void recordSecondStageTime() {
        if (this.addWealthEntity != null) {
            this.addWealthEntity.validOrderDuration = DateUtils.getCurrentMillis(true) - this.addWealthEntity.clientTime - this.addWealthEntity.reqOrderDuration - this.addWealthEntity.resultReturnDuration;
        }
    }

    private void setGoodsType(int payType){
        if (addWealthEntity != null) {
            addWealthEntity.payType = payType;
        }
        if (chargeSucEntity != null){
            chargeSucEntity.payType = payType;
        }
    }

    private void setGoodsId(String goodsId){
        if (chargeSucEntity != null){
            chargeSucEntity.itemId = goodsId;
        }
    }

    /**
     * Ignores its argument and reads the number that PayResponseHandler stored under
     * "pay_order_num".
     */
    final void attachOrderNum(String orderNum) {
        if (chargeSucEntity != null) {
            chargeSucEntity.orderNum = TLCommonVariables.getInstance().getString("pay_order_num","");
        }
    }

    /**
     * Stamps ack and response with the current time, reports once and nulls the entity, so later
     * setters and repeated calls do nothing.
     */
    final void finishWealthStatistic() {
        if (this.addWealthEntity != null) {
            this.addWealthEntity.ack = DateUtils.getCurrentMillis(true);
            this.addWealthEntity.response = DateUtils.getCurrentMillis(true);
            addWealthEntity.report();
            addWealthEntity = null;
        }
    }

    /**
     * Reports once and nulls the entity, just as finishWealthStatistic does.
     */
    final void finishChargeStatistic() {
        if (chargeSucEntity != null) {
            chargeSucEntity.report();
            chargeSucEntity = null;
        }
    }

    /**
     * Returns true only when the installed WeChat app's supported API level is at least the fixed
     * minimum.
     */
    final boolean isWeChatSupported() {
        final IWXAPI api = WXAPIFactory.createWXAPI(this.activity, (String) null);
        final int wxSdkVersion = api.getWXAppSupportAPI();
        return wxSdkVersion >= 570425345;
    }

    /**
     * PayPal callback: stores the payment id for retries and schedules the first client-notice
     * query, using the retryCount that pay2 set.
     */
    @Override
    public void onResult(String orderid) {
        this.paypalPaymentId = orderid;
        scheduleOrderQuery(7, orderid);
    }

    public void setUserMoneyListener(final OnChangeUserMoney l) {
        this.userMoneyListener = l;
    }

    public String getOrderNum() {
        return orderNum;
    }

    /**
     * Receives the balance string from each successful leftMoney reply.
     */
    public interface OnChangeUserMoney {
        void onMoneyChanged(String s);
    }

}
