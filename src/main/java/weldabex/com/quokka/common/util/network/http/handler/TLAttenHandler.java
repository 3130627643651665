/*
 * A response handler that, after the superclass's error handling, shows a toast built from the
 * error JSON for failed "/mapi/video/follow.html" requests.
 */
package weldabex.com.quokka.common.util.network.http.handler;

import android.support.annotation.NonNull;

import org.json.JSONObject;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;

public class TLAttenHandler extends TLHttpDefaultResponseHandler {
    /**
     * This static flag starts true. Nothing in this class changes it; it is only read through
     * isEnabled.
     */
    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    @Override
    protected void onDataSuccess(@NonNull String url, JSONObject jsonData) {
        if ("/mapi/video/follow.html".equals(url)) {
        }
    }

    @Override
    protected void onError2(String url, int statusCode, JSONObject jsonData) {
        // The superclass runs first, so its own error handling happens before the toast.
        super.onError2(url, statusCode, jsonData);
        if ("/mapi/video/follow.html".equals(url)) {
            showToastWithMessage(QuokkaApp.initOnMainProcess(), jsonData, null);
        }
    }
}
