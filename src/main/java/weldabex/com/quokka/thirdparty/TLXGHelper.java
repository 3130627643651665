/*
 * Registers the device with the XG push service and uploads the resulting push token, together
 * with a persistent device key, to the app server. registerPush2 retries failed registrations
 * without limit. On success it tags the device with the app channel and can upload the token once
 * a session key is stored. uploadToken picks the channel: a Xiaomi registration id wins over the
 * XG token, and the Huawei token from TLHWMessageReceiver is sent alongside. sendTokenUpload
 * repeats the request on a nonzero result until its retry count runs out.
 */
package weldabex.com.quokka.thirdparty;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.base.util.AppUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.natives.TLChatServerBinder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;

import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.chat.DeviceKeyUtil;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

/**
 * 信鸽推送的工具类
 */
public class TLXGHelper {

    private static final String logTag = "XINGEHelper";
    /**
     * Used both as the number of immediate registration retries and as the default number of
     * upload retries.
     */
    private static final int uploadRetryCount = 3;
    /**
     * Counts consecutive registration failures across calls; reset to zero on success.
     */
    static int failCount;
    private static volatile String cachedToken;
    private static volatile String cachedRegId;

    public static void registerPush2(final Context context, final boolean uploadAfterRegist) {
        TLLogger.debugPlain(logTag, "registerPush() called with: " +
                "context = [" + context + "], uploadAfterRegist = [" + uploadAfterRegist + "]");
        if (context == null) {
            TLLogger.log(logTag, "registerPush() context is null.", 5);
            return;
        }
        final Context applicationContext = context.getApplicationContext();
        XGPushManager.registerPush(applicationContext, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object token, int flag) {
                TLLogger.debug(logTag, "注册成功，设备token为：" + token);
                TLXGHelper.failCount = 0;
                String channel = AppUtils.getChannel(applicationContext);
                // The tag result arrives in TLXGReceiver.onSetTagResult, which sets the tag again
                // if it failed after registration.
                XGPushManager.setTag(applicationContext, channel);
                if (uploadAfterRegist) {
                    String str = TLCommonVariables.getInstance().getString("key_request_session_key", null);
                    // Without a stored session key the upload is skipped; uploadTokenIfNeeded can
                    // send it later.
                    if (!TLStringUtils.isNullOrEmpty(str)) {
                        uploadToken(context, token.toString(), uploadRetryCount);
                    }
                }

            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                TLLogger.debug(logTag, "注册失败，错误码：" + errCode + ",错误信息：" + msg);
                TLXGHelper.failCount++;
                // The first three consecutive failures retry at once; from the fourth on, each
                // retry waits one second on the main looper, with no upper bound.
                if (TLXGHelper.failCount <= uploadRetryCount) {
                    registerPush2(applicationContext, uploadAfterRegist);
                } else {
                    Handler h = new Handler(Looper.getMainLooper());
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            registerPush2(applicationContext, uploadAfterRegist);
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Stops push to this device, on logout.
     */
    public static void unregister(Context context) {
        XGPushManager.unregisterPush(context.getApplicationContext());
    }

    /**
     * 尝试上传Token
     */
    public static void uploadTokenIfNeeded(Context context){
        String token=XGPushConfig.getToken(context);
        // No XG token yet means registration has not finished, so register now and let the success
        // callback upload.
        if( TextUtils.isEmpty(token)){
            registerPush2(context, true);
        }else {
            String str = TLCommonVariables.getInstance().getString("key_request_session_key", null);
            if( !TLStringUtils.isNullOrEmpty(str)) {
                uploadToken(context, token, uploadRetryCount);
            }
        }
    }

    /**
     * 不带推送Token、不重试地上传设备信息
     */
    public static void uploadDeviceToken(Context context) {
        if (context == null) {
            return;
        }
        context = context.getApplicationContext();
        // A null token with a retry count of 0 makes uploadToken skip the Xiaomi and Huawei ids
        // and send a single xinge request.
        uploadToken(context, null, 0);
    }

    static void uploadToken(Context context, final String pushToken, final int repeatCount) {
        String dk = DeviceKeyUtil.getDeviceKey();
        // A missing device key is created once from the current time and saved with that time, so
        // later uploads reuse it.
        if (null == dk || dk.equals("")) {
            long curr = System.currentTimeMillis();
            dk = TLChatServerBinder.UniqueIdentifierNumeric(curr);
            DeviceKeyUtil.saveDeviceKey(dk, curr);
        }
        final String deviceKey = dk;
        TLLogger.debug(logTag, ""+TLChatServerBinder.LanguageSync("EN"));
        String regId=null;
        String hwId=null;
        String finalToken=null;
        // The Xiaomi and Huawei ids are only read when a push token is given; otherwise all three
        // stay null.
        if (TextUtil.isNotEmpty(pushToken)) {
            regId= MiPushClient.getRegId(context);
            hwId= TLHWMessageReceiver.getToken();
            finalToken=pushToken;
        }
        // 有小米regId时按小米渠道上传，否则按信鸽渠道上传
        final String channel;
        final String uploadToken;
        // For example, token "abc" with an empty Xiaomi id is sent as "abc" on channel xinge; with
        // Xiaomi id "m1" it is sent as "m1" on channel mi, while finalToken still carries "abc".
        if (TextUtil.isNotEmpty(regId)) {
            channel = "mi";
            uploadToken = regId;
        }else {
            uploadToken = pushToken;
            channel = "xinge";
        }
        sendTokenUpload(uploadToken, deviceKey, channel , regId,hwId,finalToken, repeatCount);
    }

    static void sendTokenUpload(final String pushToken, final String deviceKey, final String channel
            , final String regId, final String hwToken, final String finalToken, final int repeatCount) {
        new TLQuokkaHttpRequestManager().setPushToken(pushToken, deviceKey, channel,regId,hwToken,finalToken, new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String resultStr, int retCode, JSONObject jsonResult) {
                TLLogger.debug(logTag, "上传Token->doUploadToken:[" + pushToken + "].retCode:[" + retCode + "].repeatCount:[" + repeatCount + "].");
                if (retCode != 0) {
                    // A count of 3 allows three repeats after the first request, so at most four
                    // requests; the count reaching -1 stops it, and a zero retCode ends it at
                    // once.
                    int next = repeatCount - 1;
                    if (next >= 0) {
                        sendTokenUpload(pushToken, deviceKey, channel, regId,hwToken,finalToken, next);
                    }
                }
            }
        });
    }
}
