/*
 * Broadcast receiver for connectivity and Wi-Fi state changes. On each broadcast it checks network
 * availability: when online it starts an IP lookup, one at a time, and asks PublishManager to
 * resend pending items; when offline it clears the cached IP. In both cases it then posts a
 * TLNetworkEvent with the current network type on the default EventBus. The IP is kept in a static
 * field read through getIp.
 */
package weldabex.com.quokka.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.util.Log;

import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import weldabex.com.quokka.common.event.network.TLNetworkEvent;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.network.http.okhttp.TLHttpUtil;
import weldabex.com.quokka.module.publish.PublishManager;

public class TLNetReceiver extends BroadcastReceiver {

    private static final String TAG = "TLNetReceiver";

    public static IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive() called with: context = [" + context + "], intent = [" + intent + "]");

        String networkType;

        if (DeviceUtils.isNetworkAvailable(context)) {
            requestIp();

            // 通知消息发送器, 检查消息发送队列
            PublishManager.getInstance().resendPending();
        } else {
            // Cleared so getIp returns null while offline; the next online broadcast fetches the
            // IP again.
            ip = null;
        }

        networkType = DeviceUtils.getNetworkType(context);

        EventBus.getDefault().post(new TLNetworkEvent(networkType));
    }

    static String ip;
    /**
     * Set while a lookup is in flight; further requestIp calls return at once until the callback
     * clears it.
     */
    static boolean ipRequested;

    private static final String IP_QUERY_URL = "http://2017.ip138.com/ic.asp";

    public static void requestIp() {
        Log.d(TAG, "initIp() called");
        if (ipRequested) {
            return;
        }

        ipRequested = true;

        TLLogger.debug(TAG, "initIp: thread:" + Thread.currentThread());
        TLHttpUtil.getAsync(IP_QUERY_URL, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                resetIpRequest();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Cleared first on every response, so a later broadcast can request again even if
                // this body yields no IP.
                resetIpRequest();

                ResponseBody body = response.body();
                // An absent or empty body leaves ip unchanged.
                if (body == null) return;

                String strbody = body.string();
                TLLogger.debug(TAG, "onResponse: strbody:" + strbody);

                if (TextUtil.isEmpty((CharSequence) strbody)) {
                    return;
                }

                // The IP is the text between the first '[' and the next ']': for "ab[xyz]cd",
                // index is 2, e is 6 and ip becomes "xyz". Without such a pair, ip keeps its
                // previous value.
                int index = strbody.indexOf("[");
                int e = strbody.indexOf("]", index + 1);
                if (index >= 0 && e > index) {
                    ip = strbody.substring(index + 1, e);
                    TLLogger.debug(TAG, "onResponse: ip:" + ip);
                }
            }

            private void resetIpRequest() {
                ipRequested = false;
            }
        });
    }

    public static String getIp() {
        return ip;
    }

    public static void setIp(String ip) {
        TLNetReceiver.ip = ip;
    }
}
