/*
 * Login helpers built on shared state. handleAuthResponse turns a server auth JSON into the stored
 * user profile, session key, server URL list, and room and media connection settings, kept in
 * TLUserManager and the TLCommonVariables singleton. isSessionMissing, isLiveInfoMissing and
 * isLoginIncomplete read those same keys back, so they pass only after a parse has written them.
 * The other static methods check phone numbers, passwords and six-digit codes, hash with MD5,
 * strip a plus prefix and forward to BaseLoginActivity.startForceLogin.
 */
package weldabex.com.quokka.module.login;

import android.content.Context;
import android.text.TextUtils;

import com.weldabex.common.util.MD5Util;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.exception.TLApiException;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.statistic.TLLiveInfoErrorEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;

public class LoginHelper {
    public static final String TAG = "LoginHelper";


    /**
     * On success returns a Boolean that is true when key_uin equals the MD5 of the new uin; on any
     * failure returns the caught Exception instead, so callers must check the result type.
     */
    public static Object handleAuthResponse(JSONObject result) {
        // the response carries session and media keys, so it is not logged in full
        TLLogger.debug(TAG, "auth response received");
        String uin = null;
        boolean isLiveInfoMatch = false;
        try {

            // Server time arrives in seconds and is multiplied by 1000 for DateUtils, e.g. 1234
            // becomes 1234000 ms.
            DateUtils.setServerTimeDiff(result.getLong("time") * 1000L);

            // Required fields use get*, which throws on a missing key and jumps to the catch.
            // exp_level, style_type, first_authorization and firstLogin use opt*, falling back to
            // 0 or an empty string.
            JSONObject authBean = result.getJSONObject("retData");
            String sKey = authBean.getString("skey");
            uin = authBean.getString("lt_uin");
            int customFace = authBean.getInt("customface");
            String platformId = authBean.getString("lt_pid");
            String name = authBean.getString("name");
            String brithday = authBean.getString("birthdate");
            int sex = authBean.getInt("gender");
            TLUserInfo info = new TLUserInfo();
            info.customFace = customFace;
            info.identifier = uin;
            info.platformId = "" + platformId;
            info.name = name;
            info.birthdate = brithday;
            info.sex = sex;
            info.level = authBean.optInt("exp_level");
            info.roles = authBean.optString("style_type");

            // The user info and session key are stored before the URL and room fields, so a throw
            // further down leaves them set while the method returns the exception.
            TLUserManager.setUserInfo(info);
            TLCommonVariables.getInstance().putString("key_request_session_key", sKey);

            JSONArray urls = authBean.getJSONArray("url");
            TLLogger.debug(TAG, "下发的url为:" + urls.toString());

            // Copies the JSON array into a list in server order for TLUrlManager.assignUrls.
            int length = urls.length();
            ArrayList<String> bakUrls = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                bakUrls.add(urls.getString(i));
            }
            TLUrlManager.assignUrls(bakUrls);
            // Compares against the MD5 of the previous uin stored under key_uin; this method does
            // not write that key.
            String oldUin = TLCommonVariables.getInstance().getString("key_uin", "");
            isLiveInfoMatch = oldUin.equals(MD5Util.getStringMd5(uin));

            int port = authBean.getInt("port");
            TLCommonVariables.getInstance().putInt("key_room_port", port);
            long roomId = authBean.getLong("roomid");
            TLCommonVariables.getInstance().putLong("key_room_id", roomId);
            String serverId = authBean.getString("serverid");
            TLCommonVariables.getInstance().putString("key_server_id", serverId);
            String roomType = authBean.getString("roomtype");
            TLCommonVariables.getInstance().putString("key_room_type", roomType);
            String roomIp = authBean.getString("ip");
            TLCommonVariables.getInstance().putString("key_room_ip", roomIp);
            String mediaIp = authBean.getString("media_ip");
            TLCommonVariables.getInstance().putString("key_media_ip", mediaIp);
            int mediaPort = authBean.getInt("media_port");
            // The key key_media__port, with its double underscore, is the same one
            // isLiveInfoMissing reads.
            TLCommonVariables.getInstance().putInt("key_media__port", mediaPort);
            String mediaKey = authBean.getString("media_key");
            TLCommonVariables.getInstance().putString("key_media_key", mediaKey);

            int authorization = authBean.optInt("first_authorization");
            TLCommonVariables.getInstance().putInt("first_authorization", authorization);
            int firstLogin = authBean.optInt("firstLogin");
            TLCommonVariables.getInstance().putInt("first_login", firstLogin);


        } catch (Exception e) {
            e.printStackTrace();

            // String concatenation turns a null uin into "null", so the crash-report user id and
            // message still build when parsing failed before uin was read.
            uin = "" + uin;
            CrashReport.setUserId(uin);
            CrashReport.postCatchedException(new TLApiException("login json pause error." + uin, e));

            return e;
        }
        return isLiveInfoMatch;
    }

    /**
     * True when the media IP or key is empty or the port was never stored (the -1 default). Each
     * call that finds a gap also reports a LIVE_INFO_NULL failure statistic.
     */
    public static boolean isLiveInfoMissing() {
        String mediaIp = TLCommonVariables.getInstance().getString("key_media_ip", "");
        int mediaPort = TLCommonVariables.getInstance().getInt("key_media__port", -1);
        String mediaKey = TLCommonVariables.getInstance().getString("key_media_key", "");

        if (TextUtils.isEmpty(mediaIp) || -1 == mediaPort || TextUtils.isEmpty(mediaKey)) {
            TLLiveInfoErrorEntity entity = new TLLiveInfoErrorEntity(TLStatisticEnum.Failure.LIVE_INFO_NULL.getValue());
            entity.report();
        }
        return TextUtils.isEmpty(mediaIp) || -1 == mediaPort || TextUtils.isEmpty(mediaKey);
    }

    /**
     * A session needs both a user in TLUserManager and a non-empty request session key.
     */
    public static boolean isSessionMissing() {
        TLUserInfo userInfo = TLUserManager.getUserInfo();
        String sessionKey = TLCommonVariables.getInstance().getString("key_request_session_key", "");
        return userInfo == null || TextUtils.isEmpty(sessionKey);
    }


    /**
     * The session is checked first; when it is missing, short-circuit skips isLiveInfoMissing, so
     * no live-info failure is reported.
     */
    public static boolean isLoginIncomplete() {
        return isSessionMissing() || isLiveInfoMissing();
    }


    public static void startForceLogin(Context context) {
        BaseLoginActivity.startForceLogin(context, 0);
    }

    public static void startForceLogin(Context context, int loginSource) {
        BaseLoginActivity.startForceLogin(context, loginSource);
    }

    /**
     * Checks only the length, 6 to 11 characters inclusive, not the content: "123456" and "abcdef"
     * pass, "12345" fails, and null is rejected.
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {

        if (phoneNumber == null) {
            return false;
        }

        if (phoneNumber.length() < 6
                || phoneNumber.length() > 11) {
            return false;
        }
        return true;
    }


    public static boolean isEmptyText(String text) {
        return TextUtil.isNotEmpty((CharSequence) text);
    }

    /**
     * Checks only the length, 6 to 20 characters inclusive; null is rejected.
     */
    public static boolean isValidPassword(String passwd) {
        if (passwd == null) {
            return false;
        }

        if (passwd.length() < 6
                || passwd.length() > 20) {
            return false;
        }
        return true;

    }


    /**
     * Requires exactly six digits: "123456" passes, while "12345a" and "1234567" fail. The pattern
     * is compiled again on every call.
     */
    public static boolean isSixDigitCode(String piccode) {
        if (piccode == null) {
            return false;
        }
        Pattern p = Pattern.compile("^\\d{6}$");
        Matcher m = p.matcher(piccode);
        return m.matches();

    }

    public static String encryptMd5(String password) {
        return MD5Util.getStringMd5(password);
    }

    /**
     * Trims surrounding whitespace, then removes one leading plus, e.g. " +86 123 " becomes "86
     * 123"; null is returned as is.
     */
    public static String stripPlusPrefix(String phoneNumebr) {
        if (phoneNumebr == null) {
            return phoneNumebr;
        }

        phoneNumebr = phoneNumebr.trim();
        if (phoneNumebr.startsWith("+")) {
            return phoneNumebr.substring(1, phoneNumebr.length());
        }
        return phoneNumebr;
    }

}
