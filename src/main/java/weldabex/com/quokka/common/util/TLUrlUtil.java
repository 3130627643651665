/*
 * Builds and inspects the URLs the app uses for web traffic. The builders collect the signed-in
 * user's uin and pid (or "" and "1" when nobody is signed in), the stored session key, a device
 * key generated and saved on first use, a baseband flag and the ANDROID_ID. They join these into a
 * query string, encrypt it with AESUtil and URL-encode it into one parameter, using '&' or '?'
 * depending on whether the URL already has a query. decorateWebUrl does the same for web pages but
 * first merges in the page's own parameters. The remaining helpers add a scheme, read or remove a
 * query parameter, report statistics or open a URL in another app.
 */
package weldabex.com.quokka.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.weldabex.base.util.AESUtil;
import com.weldabex.base.util.AppUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.natives.TLChatServerBinder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.network.chat.DeviceKeyUtil;
import weldabex.com.quokka.common.util.network.http.TLBasicNameValuePair;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.statistic.TLUrlStatisticEntity;

/**
 * 跟URL相关的功能，主要有补全url的协议头
 * 以及给url拼接加密的参数
 */
public class TLUrlUtil {

    private static final String TAG = "TLUrlUtil";
    public static final int PAGE_SIZE = 20;

    /**
     * url没有http或https协议头时补上http://
     */
    public static String ensureHttpScheme(String url) {
        int index = url.indexOf(":");
        if (index == -1) {
            return "http://" + url;
        }
        String scheme = url.substring(0, index);
        if (!"http".equals(scheme.toLowerCase()) && !"https".equals(scheme.toLowerCase())) {
            return "http://" + url;
        }
        return url;
    }

    public static String buildSignedUrl(boolean isShare, String url, int shareDst) {
        return buildSignedUrlWithParams(isShare, url, shareDst, null);
    }

    public static String buildSignedUrlWithParams(boolean isShare, String url, int shareDst, ArrayList<TLBasicNameValuePair> paramList) {

        String strUserId = "";
        String strPId = "1";
        if (TLUserManager.getUserInfo() != null) {
            strUserId = TLUserManager.getUserInfo().identifier;
            strPId = TLUserManager.getUserInfo().platformId;
        }

        // With no stored session key, the non-share query carries the text "null" after
        // sessionkey=.
        String sessionKey = TLCommonVariables.getInstance().getString("key_request_session_key", null);
        String deviceKey = DeviceKeyUtil.getDeviceKey();
        // The first call with no stored key generates one from the current time and saves it, so
        // later URLs carry the same mac value.
        if (deviceKey == null || deviceKey.equals("")) {
            long timeInteval = System.currentTimeMillis();
            deviceKey = TLChatServerBinder.UniqueIdentifierNumeric(timeInteval);
            DeviceKeyUtil.saveDeviceKey(deviceKey, timeInteval);
        }
        Boolean haveparam = url.contains("?");

        StringBuilder sb1 = new StringBuilder();


        // mobile_mach is 1 when a baseband version is reported and 0 otherwise. The ANDROID_ID is
        // sent under the name md5 and becomes "" when unavailable.
        int mobileMach = TextUtils.isEmpty(DeviceUtils.getBasebandVersion()) ? 0 : 1;
        String android_id = Settings.Secure.getString(QuokkaApp.initOnMainProcess().getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (android_id == null) {
            android_id = "";
        }

        // Share URLs leave out sessionkey and md5, and a shareDst of -1 drops shareDst as well.
        // Non-share URLs always carry the session key.
        if (isShare) {
            if (shareDst == -1) {
                sb1.append("uin=" + strUserId + "&pid=" + strPId + "&mac=" + deviceKey + "&mobile_mach=" + mobileMach);
            } else {
                sb1.append("uin=" + strUserId + "&pid=" + strPId + "&mac=" + deviceKey + "&shareDst=" + shareDst + "&mobile_mach=" + mobileMach);
            }
        } else {
            sb1.append("uin=" + strUserId + "&pid=" + strPId + "&mac=" + deviceKey + "&sessionkey=" + sessionKey + "&mobile_mach=" + mobileMach + "&md5=" + android_id);
        }

        if (paramList == null) {
            paramList = new ArrayList<TLBasicNameValuePair>();
        }

        // Extra pairs are appended raw, not URL-encoded, so their text ends up only inside the
        // encrypted value.
        for (TLBasicNameValuePair param : paramList) {
            sb1.append("&");
            sb1.append(param.getName());
            sb1.append("=");
            sb1.append(param.getValue());
        }

        String postBody1 = sb1.toString();
        try {
            // The whole query, such as "uin=7&pid=1&...", is encrypted and URL-encoded into
            // extendKey. '&' joins it when url already contains '?'; otherwise '?' starts the
            // query.
            if (haveparam) {
                postBody1 = "&extendKey=" + URLEncoder.encode(AESUtil.encrypt(postBody1));
            } else {
                postBody1 = "?extendKey=" + URLEncoder.encode(AESUtil.encrypt(postBody1));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        String fullUrl = url + postBody1;

        return fullUrl;
    }

    /**
     * Sends the same identity fields as the non-share form of buildSignedUrlWithParams, with no
     * extra pairs, inside an encrypted addfriend parameter instead of extendKey.
     */
    public static String buildAddFriendUrl(String url) {
        String strUserId = "";
        String strPId = "1";
        if (TLUserManager.getUserInfo() != null) {
            strUserId = TLUserManager.getUserInfo().identifier;
            strPId = TLUserManager.getUserInfo().platformId;
        }

        String sessionKey = TLCommonVariables.getInstance().getString("key_request_session_key", null);
        String deviceKey = DeviceKeyUtil.getDeviceKey();
        if (deviceKey == null || deviceKey.equals("")) {
            long timeInteval = System.currentTimeMillis();
            deviceKey = TLChatServerBinder.UniqueIdentifierNumeric(timeInteval);
            DeviceKeyUtil.saveDeviceKey(deviceKey, timeInteval);
        }
        Boolean haveparam = url.contains("?");

        StringBuilder sb1 = new StringBuilder();

        int mobileMach = TextUtils.isEmpty(DeviceUtils.getBasebandVersion()) ? 0 : 1;
        String android_id = Settings.Secure.getString(QuokkaApp.initOnMainProcess().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (android_id == null) {
            android_id = "";
        }

        sb1.append("uin=" + strUserId + "&pid=" + strPId + "&mac=" + deviceKey + "&sessionkey=" + sessionKey + "&mobile_mach=" + mobileMach + "&md5=" + android_id);


        String postBody1 = sb1.toString();
        try {
            if (haveparam) {
                postBody1 = "&addfriend=" + URLEncoder.encode(AESUtil.encrypt(postBody1));
            } else {
                postBody1 = "?addfriend=" + URLEncoder.encode(AESUtil.encrypt(postBody1));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        String fullUrl = url + postBody1;

        return fullUrl;
    }

    public static String buildGroupChatUrl(String url, int groupid, String createTime) {
        String strUserId = "";
        String strPId = "1";
        if (TLUserManager.getUserInfo() != null) {
            strUserId = TLUserManager.getUserInfo().identifier;
            strPId = TLUserManager.getUserInfo().platformId;
        }

        String sessionKey = TLCommonVariables.getInstance().getString("key_request_session_key", null);
        String deviceKey = DeviceKeyUtil.getDeviceKey();
        if (deviceKey == null || deviceKey.equals("")) {
            long timeInteval = System.currentTimeMillis();
            deviceKey = TLChatServerBinder.UniqueIdentifierNumeric(timeInteval);
            DeviceKeyUtil.saveDeviceKey(deviceKey, timeInteval);
        }
        Boolean haveparam = url.contains("?");

        StringBuilder sb1 = new StringBuilder();

        int mobileMach = TextUtils.isEmpty(DeviceUtils.getBasebandVersion()) ? 0 : 1;
        String android_id = Settings.Secure.getString(QuokkaApp.initOnMainProcess().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (android_id == null) {
            android_id = "";
        }

        // Adds groupid and createTime to the non-share identity fields before encryption, and the
        // result goes under groupChat. createTime is appended without encoding.
        sb1.append("uin=" + strUserId + "&pid=" + strPId + "&mac=" + deviceKey + "&sessionkey=" + sessionKey + "&mobile_mach=" + mobileMach + "&md5=" + android_id + "&groupid=" + groupid + "&createTime=" + createTime);

        String postBody1 = sb1.toString();
        try {
            if (haveparam) {
                postBody1 = "&groupChat=" + URLEncoder.encode(AESUtil.encrypt(postBody1));
            } else {
                postBody1 = "?groupChat=" + URLEncoder.encode(AESUtil.encrypt(postBody1));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        String fullUrl = url + postBody1;

        return fullUrl;

    }

    public static String getUrlParam(String url, String name) {
        // Without a '?', indexOf gives -1, so the whole URL is scanned as if it were the query.
        // The first pair that starts with name= wins, and its value comes back undecoded; "" means
        // the name is absent. For example, "a?xy=2&x=1" with name "x" gives "1", because "x=" is
        // not a prefix of "xy=2".
        String query = url.substring(url.indexOf("?") + 1);
        String[] pairs = query.split("&");

        String val = "";
        for (String p : pairs) {
            if (p.startsWith(name + "=")) {
                val = p.substring(name.length() + 1);
                break;
            }
        }

        return val;
    }

    public static String decorateWebUrl(Context context, String originUrl, boolean delExistedKey) {
        if (originUrl == null) return null;
        // A URL containing "javascript:" is returned untouched, spaces included.
        if (originUrl.contains("javascript:")) return originUrl;  //带js连接不走aes加密
        String urlWithoutSpace = originUrl.replaceAll(" ", "");
        // Spaces are removed everywhere in the URL; when delExistedKey is false, nothing else
        // changes.
        if (!delExistedKey) return urlWithoutSpace;

        String language = "";
        String channel = "";

        String strUserId = "";
        String strPId = String.valueOf(1);
        TLUserInfo userInfo = TLUserManager.getUserInfo();
        // Unlike the other builders, uin and pid come from numUin and numPid on the user info.
        if (userInfo != null) {
            strUserId = String.valueOf(userInfo.numUin());
            strPId = String.valueOf(userInfo.numPid());
        }

        // The default here is "" instead of null, so a missing session key is sent empty.
        String sessionKey = TLCommonVariables.getInstance().getString("key_request_session_key", "");
        String deviceKey = DeviceKeyUtil.getDeviceKey();
        if (TextUtil.isEmpty((CharSequence) deviceKey)) {
            long timeInteval = System.currentTimeMillis();
            deviceKey = TLChatServerBinder.UniqueIdentifierNumeric(timeInteval);
            DeviceKeyUtil.saveDeviceKey(deviceKey, timeInteval);
        }

        int mobileMach = TextUtils.isEmpty(DeviceUtils.getBasebandVersion()) ? 0 : 1;
        String android_id = Settings.Secure.getString(QuokkaApp.initOnMainProcess().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (android_id == null) {
            android_id = "";
        }

        String clientVer = AppUtils.getVersionName2(QuokkaApp.initOnMainProcess());
        int keyIndex = urlWithoutSpace.indexOf("?");
        boolean haveExistedKey = keyIndex > 0;

        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();

        String transferUrl = null;
        // With no '?', keyIndex is -1 and substring(0) takes the whole URL, so its pieces are
        // parsed as pairs too. Only pieces with exactly one '=' are kept, so "a=" and "t=x=y" are
        // left out of the encrypted copy, though the visible URL still shows them.
        if (keyIndex < urlWithoutSpace.length()) {
            transferUrl = urlWithoutSpace.substring(keyIndex + 1);
        }
        if (TextUtil.isNotEmpty(transferUrl)) {
            String[] keyArrs = transferUrl.split("&");
            for (String key : keyArrs) {
                String[] keyStr = key.split("=");
                if (keyStr.length == 2) {
                    paramMap.put(keyStr[0], keyStr[1]);
                }
            }
        }

        int webview_version = 20;
        language = AppUtils.getLocaleString(context);
        channel = AppUtils.getChannel(QuokkaApp.initOnMainProcess());

        // Identity fields overwrite any page parameter with the same name. LinkedHashMap keeps an
        // overwritten key at its first position and puts new keys after the page's own, in the
        // order written here.
        paramMap.put("uin", strUserId);
        paramMap.put("pid", strPId);
        paramMap.put("sessionkey", sessionKey);
        paramMap.put("mac", deviceKey);
        paramMap.put("mobile_mach", String.valueOf(mobileMach));
        paramMap.put("md5", android_id);
        paramMap.put("clientVer", clientVer);
        paramMap.put("webview_version", String.valueOf(webview_version));
        paramMap.put("language", language);
        paramMap.put("clientChannel", channel);
        // Any extendKey already on the page is removed, so the old encrypted value is not wrapped
        // inside the new one.
        paramMap.remove("extendKey");
        StringBuilder builder = new StringBuilder();
        // position only suppresses the '&' before the first pair.
        int position = 0;
        for (String key : paramMap.keySet()) {
            String value = paramMap.get(key);
            if (position > 0) {
                builder.append("&");
            }
            builder.append(key);
            builder.append("=");
            builder.append(value);
            position++;
        }

        String finalTransferUrl = builder.toString();

        TLLogger.debug(TAG, "dealWebUrl: aes");
        try {
            if (haveExistedKey) {
                finalTransferUrl = "&extendKey=" + URLEncoder.encode(AESUtil.encrypt(finalTransferUrl));
            } else {
                finalTransferUrl = "?extendKey=" + URLEncoder.encode(AESUtil.encrypt(finalTransferUrl));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        String finalUrl = "&language=" + language;
        finalUrl += "&clientChannel=" + channel;
        finalUrl += "&webview_version=" + 20;
        finalUrl = removeUrlParam(urlWithoutSpace, "extendKey") + finalTransferUrl + finalUrl;

        return finalUrl;
    }

    private static String removeUrlParam(String url, String name) {
        // Pairs equal to name or starting with name= are dropped, and the rest keep their order.
        // For example, "h?extendKey=abc&a=1" with "extendKey" gives "h?a=1". A URL with no '?' is
        // returned unchanged.
        int index = url.indexOf("?");
        if (index < 0) return url;
        StringBuilder sb = new StringBuilder(url.substring(0, index + 1));
        boolean first = true;
        for (String p : url.substring(index + 1).split("&")) {
            if (p.equals(name) || p.startsWith(name + "=")) continue;
            if (!first) sb.append("&");
            sb.append(p);
            first = false;
        }
        return sb.toString();
    }

    public static void recordUrlStatistic(String originUrl, String aesUrl, String finalUrl) {
        // Copies the three URLs onto a TLUrlStatisticEntity, with aesUrl going to its aes field,
        // and leaves sending to the entity's report().
        TLUrlStatisticEntity entity = new TLUrlStatisticEntity();
        entity.originalUrl = originUrl;
        entity.finalUrl = finalUrl;
        entity.aes = aesUrl;
        entity.report();
    }

    public static boolean openUrlExternally(Context context, String url) {
        if (url == null) return false;
        // Any app that handles ACTION_VIEW for this URI may open it. false means url was null or
        // no activity could handle it; other exceptions from startActivity propagate.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }
}
