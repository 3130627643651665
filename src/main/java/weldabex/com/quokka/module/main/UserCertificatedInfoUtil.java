package weldabex.com.quokka.module.main;

import android.support.annotation.NonNull;

import com.weldabex.base.ICallback;
import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;

import org.json.JSONObject;

import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

/**
 * Asks the server whether the current user is certified, before a room or a live show is opened.
 */
public class UserCertificatedInfoUtil {

    /**
     * The callback receives the info, or null when the request fails or the reply cannot be read.
     */
    public static void fetchCertificatedInfo(final ICallback<UserCertificatedInfo> callback) {
        new TLQuokkaHttpRequestManager().requestCertificatedInfo(new TLHttpDataResponseHandler<UserCertificatedInfo>() {
            @Override
            protected UserCertificatedInfo parseData(String retDataJsonStr) {
                return GsonBinder.fromJson(retDataJsonStr, UserCertificatedInfo.class);
            }

            @Override
            protected void onData(@NonNull String functionName, @NonNull TLApiResponse response, UserCertificatedInfo info) {
                callback.callback(info);
            }

            @Override
            protected void onError2(String functionName, int retCode, JSONObject jsonObj) {
                super.onError2(functionName, retCode, jsonObj);
                callback.callback(null);
            }
        });
    }
}
