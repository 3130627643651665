/*
 * Receives XG push callbacks. Text messages are passed to TLNotificationManager.handleTextMessage
 * and recorded as a kind-0 statistic with the returned parameters, and shown notifications are
 * recorded as kind 1. Registration results set a static flag that onSetTagResult reads to decide
 * whether to repeat a failed tag; the other callbacks only log.
 */
package weldabex.com.quokka.thirdparty;

import android.content.Context;

import com.weldabex.base.util.AppUtils;
import com.weldabex.common.util.TLLogger;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.Map;

import weldabex.com.quokka.module.statistic.TLPushMsgPerformanceEntity;

/**
 * 信鸽推送的注册结果和消息接收器
 */
public class TLXGReceiver extends XGPushBaseReceiver {

    private static final String logTag = "XINGEReceiver";

    /**
     * Shared by all receiver instances, and false until onRegisterResult arrives with code 0.
     */
    private static boolean registered = false;

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {
        //errorCode等于0，注册成功
        TLLogger.debug(logTag, "onRegisterResult:" + errorCode + ";" + result);
        // Each result overwrites the flag, so a later failed registration turns the tag retry off
        // again.
        registered = errorCode == 0;
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        TLLogger.debug(logTag, "onUnregisterResult:" + errorCode);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        TLLogger.debug(logTag, "onSetTagResult:" + errorCode + ";String:" + tagName);
        //已注册成功而SetTag失败时，重新SetTag一次
        if (errorCode != 0 && registered) {
            // The new attempt reports back to this method, so the tag keeps being set again for as
            // long as it fails while registered.
            XGPushManager.setTag(context, tagName);
        }
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        TLLogger.debug(logTag, "onDeleteTagResult:" + errorCode + ";String:" + tagName);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = message.getContent();
        // Only logged; the notification code makes its own foreground checks.
        boolean isAppRunning = AppUtils.isAppInForeground(context);
        TLLogger.debug(logTag, "onTextMessage:" + message + ";isAppRunning:" + isAppRunning);
        Map<String,String> result = TLNotificationManager.handleTextMessage(context, text);
        /*-统计-*/TLPushMsgPerformanceEntity.create2(0, result);/*end*/
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        TLLogger.debug(logTag, "onNotifactionClickedResult:" + message);
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
        TLLogger.debug(logTag, "onNotifactionShowedResult:" + message);
        /*-统计-*/TLPushMsgPerformanceEntity.create2(1, null);/*end*/
    }

}
