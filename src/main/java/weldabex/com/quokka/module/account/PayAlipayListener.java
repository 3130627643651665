/*
 * Handles the Alipay SDK result for the PayTools singleton: it records the timing, clears the
 * paying flag and maps the result status to statistic codes. Status 9000 starts server
 * verification through scheduleOrderQuery with a fresh retry budget and leaves the wealth
 * statistic open. Every other outcome, including a null result, closes the wealth statistic and
 * drops the activity reference. The charge statistic is reported in every case.
 */
package weldabex.com.quokka.module.account;

import android.text.TextUtils;

import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.alipay.OnAlipayPurchaseListener;
import weldabex.com.quokka.common.alipay.PayResult;
import weldabex.com.quokka.common.widgets.CustomProgressDialog;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;

class PayAlipayListener implements OnAlipayPurchaseListener {
    final PayTools payTools;

    PayAlipayListener(PayTools payTools){
        this.payTools = payTools;
    }

    @Override
    public void onAlipayResult(PayResult result) {
        TLLogger.debug(PayTools.TAG, "---------Alipay---------");
        // Measures the time from the order reply to the SDK result; it must run before the server
        // verification stage is timed, because that stage subtracts this value.
        payTools.recordFirstStageTime();
        // Cleared before the status is examined, so a new payment can start whatever the outcome.
        payTools.paying = false;
        if (result != null) {
            if (!TextUtils.isEmpty(result.getResultStatus())) T.showMessage(payTools.activity, result.getResultStatus());
            TLLogger.debug(PayTools.TAG, "payment result: \n" + result + "\n");
            result.getResult();
            String resultStatus = result.getResultStatus();
            if (TextUtils.equals(resultStatus, "9000")) { // 成功
                T.showMessage(payTools.activity, "支付成功");
                CustomProgressDialog.show(payTools.activity, "正在等待服务认证", false, false);
                // scheduleOrderQuery decrements before posting, so 3 allows three delayed queries,
                // each 3 s after the previous failed reply, before it gives up and returns false.
                payTools.retryCount = 3;
                payTools.setChargeResult(TLStatisticEnum.PayResult.SUCCESS.getValue());
                // Pay type 2 makes OrderQueryRunnable query the charge info; the empty id is not
                // used for that type.
                payTools.scheduleOrderQuery(2, "");
            } else {
                if (TextUtils.equals(resultStatus, "8000")) { // 正在处理中
                    T.showMessage(payTools.activity, "支付结果确认中");
                    payTools.setChargeResult(TLStatisticEnum.PayResult.ORDER_PROCESSING.getValue());
                    payTools.setWealthResult(TLStatisticEnum.PayResult.ORDER_PROCESSING.getValue());
                } else if (TextUtils.equals(resultStatus, "6001")) { // 用户中途取消
                    T.showMessage(payTools.activity, "支付取消");
                    payTools.setWealthResult(TLStatisticEnum.PayResult.CANCEL.getValue());
                    payTools.setChargeResult(TLStatisticEnum.PayResult.CANCEL.getValue());
                } else if (TextUtils.equals(resultStatus, "4000")) {
                    T.showMessage(payTools.activity, "支付失败");
                    payTools.setChargeResult(TLStatisticEnum.PayResult.FAILED.getValue());
                    payTools.setWealthResult(TLStatisticEnum.PayResult.FAILED.getValue());
                } else {
                    payTools.setChargeResult(TLStatisticEnum.PayResult.FAILED.getValue());
                    payTools.setWealthResult(TLStatisticEnum.PayResult.FAILED.getValue());
                }
                // Reached for every non-9000 status, including unrecognised ones, which are
                // recorded as failed without a message.
                payTools.finishWealthStatistic();
                // Nulled so the singleton no longer holds the screen once this payment has ended.
                payTools.activity = null;
            }
        } else {
            T.showMessage(payTools.activity, "支付异常失败");
            payTools.setWealthResult(TLStatisticEnum.PayResult.FAILED.getValue());
            payTools.finishWealthStatistic();
            payTools.setChargeResult(TLStatisticEnum.PayResult.FAILED.getValue());
            payTools.activity = null;
        }
        payTools.finishChargeStatistic();
    }
}
