/*
 * Receives Huawei push callbacks. Pass-through payloads arrive in onPushMsg, are decoded as UTF-8
 * JSON, and their "content" string is handed to TLNotificationManager.handleTextMessage. The other
 * callbacks mostly log and defer to PushReceiver. The token delivered with a Bundle is kept in a
 * static field that TLXGHelper.uploadToken reads through getToken as the Huawei token to upload.
 * That field is static and only set by that callback, so getToken returns null until the service
 * has delivered a token to that overload.
 */
package weldabex.com.quokka.thirdparty;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.weldabex.common.util.TLLogger;

import org.json.JSONObject;

import weldabex.com.quokka.module.statistic.TLPushMsgPerformanceEntity;

public class TLHWMessageReceiver extends PushReceiver {

    private static final String logTag = "XINGEHWMessageReceiver";
    private static String reg_id;

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        TLLogger.debug(logTag, "onEvent" + event + " Bundle "
                + extras);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            String content = new String(msg, "UTF-8");
            TLLogger.debug(logTag, "onPushMsg:" + content + ".Bundle:" + bundle);
            JSONObject job = new JSONObject(content);
            // A payload without a "content" key gives optString's empty string, which
            // handleTextMessage then passes to PushMessage.convert.
            TLNotificationManager.handleTextMessage(context,job.optString("content"));
            return true;
        } catch (Exception e) {
            // Any failure in decoding, parsing or handling lands here: a statistic of kind 0 with
            // no parameters is recorded and false is returned, whereas the success path records
            // none.
            TLLogger.logWithThrowable(logTag, "onPushMsg: " + e.getMessage(), 6, e);
            /*-统计-*/TLPushMsgPerformanceEntity.create2(0, null);/*end*/
        }
        return false;
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String arg2) {
        try {
            String content = new String(msg, "UTF-8");
            TLLogger.debug(logTag, "onPushMsg:" + content + " arg2 " + arg2);
        } catch (Exception e) {
            TLLogger.logWithThrowable(logTag, "onPushMsg: 2", 6, e);
        }
        super.onPushMsg(context, msg, arg2);
    }

    // App的连接状态变更
    @Override
    public void onPushState(Context context, boolean state) {
        TLLogger.debug(logTag, "onPushState:" + state);
        super.onPushState(context, state);
    }

    // 返回Token
    @Override
    public void onToken(Context context, String token, Bundle b) {
        super.onToken(context, token, b);
        TLLogger.debug(logTag, " onToken:" + token + "bundle: " + b);
        reg_id = token;
    }

    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);
        TLLogger.debug(logTag, " onToken:" + token);
    }

    static String getToken() {
        return reg_id;
    }

}
