/*
 * Receives Xiaomi push callbacks. Pass-through messages are the only ones turned into
 * notifications: their content goes to TLNotificationManager.handleTextMessage, and the returned
 * parameters are recorded as a kind-0 statistic. The arrival of a notification-bar message records
 * a kind-1 statistic with no parameters, and the remaining callbacks only log. The Xiaomi
 * registration id used for token upload is read elsewhere through MiPushClient.getRegId, not from
 * onReceiveRegisterResult.
 */
package weldabex.com.quokka.thirdparty;

import android.content.Context;

import com.weldabex.common.util.TLLogger;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Map;

import weldabex.com.quokka.module.statistic.TLPushMsgPerformanceEntity;

/**
 * 小米推送的消息接收类
 */
public class TLMiMessageReceiver extends PushMessageReceiver {

    private static final String logTag = "XINGEMiMessageReceiver";

    // 透传消息
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage msg) {
        TLLogger.debug(logTag, "onReceivePassThroughMessage. msg:" + msg);
        // The map is empty when the content fails to parse or its type carries no statistic
        // fields, so create2 is still called with a non-null map.
        Map<String,String> result = TLNotificationManager.handleTextMessage(context, msg.getContent());
        /*-统计-*/TLPushMsgPerformanceEntity.create2(0, result);/*end*/
    }

    // 通知栏消息被点击
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage msg) {
        TLLogger.debug(logTag, "onNotificationMessageClicked. msg:" + msg);
    }

    // 通知栏消息到达
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage msg) {
        TLLogger.debug(logTag, "onNotificationMessageArrived, msg:" + msg);
        /*-统计-*/TLPushMsgPerformanceEntity.create2(1, null);/*end*/
    }

    // 注册结果
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage msg) {
        TLLogger.debug(logTag, "onReceiveRegisterResult");
    }

    // 命令执行结果
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage command) {
        TLLogger.debug(logTag, "onCommandResult command:" + command);
    }


    // 收到消息
    @Deprecated
    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        TLLogger.debug(logTag, "onReceiveMessage. msg:" + message);
    }
}
