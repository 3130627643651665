package weldabex.com.quokka.common.util;

import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.util.AppUtils;
import com.weldabex.natives.TLChatServerBinder;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.network.http.TLBasicNameValuePair;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.network.http.okhttp.OkHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;

/**
 * The parts every API request shares: the common parameters with their signature, and the base
 * URL a path is sent to.
 */
public class ApiUtil {

    /** The URL list itself is fetched from the fixed (static) address. */
    private static final String URL_CONFIG_PATH = "/mapi/config/urlConfig";

    /**
     * A new list: the caller's pairs (none when null), then requestTime, clientId, api_version,
     * clientVer, clientChannel, language, uin and pid of the signed-in user, sessionkey when there
     * is one, and last sign over all of these when there is one.
     */
    public static List<TLBasicNameValuePair> addCommonParams(String path, List<TLBasicNameValuePair> params) {
        List<TLBasicNameValuePair> result = new ArrayList<>();
        if (params != null) {
            result.addAll(params);
        }
        long requestTime = DateUtils.getCurrentMillis(true);
        TLChatServerBinder.getAPIKey(requestTime);
        result.add(new TLBasicNameValuePair("requestTime", String.valueOf(requestTime)));
        result.add(new TLBasicNameValuePair("clientId", AppUtils.getAppKey()));
        result.add(new TLBasicNameValuePair("api_version", TLGlobalDefineProxy.getVersionName()));
        result.add(new TLBasicNameValuePair("clientVer", AppUtils.getAppSecret()));
        result.add(new TLBasicNameValuePair("clientChannel", AppUtils.getChannel(QuokkaApp.getContext())));
        result.add(new TLBasicNameValuePair("language", AppUtils.getLocaleString(QuokkaApp.getContext())));
        TLUserInfo user = TLUserManager.getUserInfo();
        if (user != null) {
            result.add(new TLBasicNameValuePair("uin", String.valueOf(user.identifier)));
            result.add(new TLBasicNameValuePair("pid", String.valueOf(user.platformId)));
        }
        String sessionKey = TLCommonVariables.getInstance().getString("key_request_session_key", null);
        if (!TLStringUtils.isNullOrEmpty(sessionKey)) {
            result.add(new TLBasicNameValuePair("sessionkey", sessionKey));
        }
        String sign = computeSignature(result);
        if (sign != null) {
            result.add(new TLBasicNameValuePair("sign", sign));
        }
        return result;
    }

    /**
     * The signature of the pairs: the MD5 of "name=value" joined with '&' after api_key is added
     * and the pairs are sorted by name (see {@link OkHttpRequestManager#signParams}).
     */
    public static String computeSignature(List<TLBasicNameValuePair> params) {
        return OkHttpRequestManager.signParams(params == null ? null : new ArrayList<>(params));
    }

    /**
     * The base the path is appended to: the fixed API address for the URL list, the address the
     * server handed out (urlDynamicAPI) for everything else.
     */
    public static String getApiUrl(String path) {
        TLUrlManager.TLUrlEntity urls = TLUrlManager.getUrlEntity();
        if (URL_CONFIG_PATH.equals(path)) {
            return urls.urlStaticAPI;
        }
        return urls.urlDynamicAPI;
    }
}
