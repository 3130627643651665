package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The API stand-in's paths of the start and the login: the version and app configuration (which
 * point the IM link at the IM stand-in), the six base URLs, SMS codes, phone check, register,
 * login by phone, device and third-party logins, session refresh and logout. A login answers the
 * session key ("skey") that later calls must carry as "sessionkey" with their "uin".
 */
public final class StartPaths {
    public static final int LOGIN_FAILED = -1002;
    public static final int CAPTCHA_WRONG = -1003;

    private StartPaths() {
    }

    /**
     * @param hostUrls  the six base URLs the app keeps (API, images, avatars, pages, live, playback)
     * @param chatIp    address of the chat and IM stand-ins
     */
    public static void register(final ApiServer api, final String[] hostUrls, final String chatIp,
                                final int chatPort, final int imPort) {
        final JsonObject config = appConfig(chatIp, imPort);
        api.route("/mapi/verConfig", request -> config);
        api.route("/pmapi/user/get/config", request -> config);
        api.route("/mapi/config/urlConfig", request -> {
            JsonArray urls = new JsonArray();
            for (String url : hostUrls) {
                urls.add(url);
            }
            return urls;
        });
        api.route("/mapi/roomServer/getPort.html", request -> {
            JsonObject port = new JsonObject();
            port.addProperty("port", String.valueOf(chatPort));
            return port;
        });
        api.route("/mapi/mobile/sendMsg.html", request -> {
            String mobile = request.required("mobile");
            String code = request.store.newSmsCode(mobile);
            System.err.println("[api stand-in] SMS code for " + mobile + ": " + code);
            return new JsonObject();
        });
        api.route("/mapi/mobile/check.html", request -> {
            Account account = request.store.accountByPhone(request.required("mobile"));
            JsonObject check = new JsonObject();
            check.addProperty("mobileAlreadyBind", account != null ? 1 : 0);
            check.addProperty("passwordAlreadySet", account != null && account.password != null ? 1 : 0);
            return check;
        });
        api.route("/mapi/register/captchaCheck.html", request -> {
            checkCaptcha(request);
            return new JsonObject();
        });
        api.route("/mapi/register/user.html", request -> {
            checkCaptcha(request);
            String mobile = request.required("mobile");
            boolean isNew = request.store.accountByPhone(mobile) == null;
            Account account = request.store.accountForPhone(mobile);
            account.district = request.param("district", account.district);
            if (request.param("password") != null) {
                account.password = request.param("password");
            }
            return auth(api, hostUrls, chatIp, chatPort, account, isNew);
        });
        api.route("/mapi/register/login.html", request -> {
            Account account = request.store.accountByPhone(request.required("mobile"));
            String password = request.required("password");
            if (account == null || account.password == null || !account.password.equals(password)) {
                throw new ApiException(LOGIN_FAILED, "login:wrong phone or password");
            }
            return auth(api, hostUrls, chatIp, chatPort, account, false);
        });
        api.route("/pmapi/user/free/register", request -> {
            String mac = request.required("mac");
            return auth(api, hostUrls, chatIp, chatPort, request.store.accountForOpenId("device:" + mac), false);
        });
        api.route("/mapi/auth/index.html", request -> {
            Account account = request.store.accountForOpenId(request.param("source", "") + ":" + request.required("open_id"));
            if (request.param("nick") != null) {
                account.name = request.param("nick");
            }
            return auth(api, hostUrls, chatIp, chatPort, account, false);
        });
        api.routeLoggedIn("/mapi/login/flushSkey.html", request -> {
            JsonObject skey = new JsonObject();
            skey.addProperty("skey", request.store.newSession(request.account()));
            return skey;
        });
        api.routeLoggedIn("/mapi/login/out.html", request -> {
            request.account().sessionKey = null;
            return new JsonObject();
        });
    }

    private static void checkCaptcha(ApiRequest request) {
        String code = request.store.smsCode(request.required("mobile"));
        String captcha = request.param("captcha", request.param("vcode"));
        if (code == null || !code.equals(captcha)) {
            throw new ApiException(CAPTCHA_WRONG, "captcha:wrong code");
        }
    }

    /**
     * The login answer (LoginHelper.handleAuthResponse): the user, a new session key, the base
     * URLs and the room and media servers.
     */
    static JsonObject auth(ApiServer api, String[] hostUrls, String chatIp, int chatPort, Account account, boolean firstLogin) {
        JsonObject auth = new JsonObject();
        auth.addProperty("skey", api.store.newSession(account));
        auth.addProperty("lt_uin", String.valueOf(account.uin));
        auth.addProperty("lt_pid", String.valueOf(account.pid));
        auth.addProperty("customface", account.customFace);
        auth.addProperty("name", account.name);
        auth.addProperty("birthdate", account.birthdate);
        auth.addProperty("gender", account.gender);
        auth.addProperty("exp_level", account.level);
        auth.addProperty("style_type", "");
        JsonArray urls = new JsonArray();
        for (String url : hostUrls) {
            urls.add(url);
        }
        auth.add("url", urls);
        auth.addProperty("ip", chatIp);
        auth.addProperty("port", chatPort);
        auth.addProperty("roomid", 0);
        auth.addProperty("serverid", "1");
        auth.addProperty("roomtype", "0");
        auth.addProperty("media_ip", chatIp);
        auth.addProperty("media_port", chatPort);
        auth.addProperty("media_key", "standin");
        auth.addProperty("first_authorization", 0);
        auth.addProperty("firstLogin", firstLogin ? 1 : 0);
        return auth;
    }

    /**
     * verConfig and user/get/config: the switches the app reads at start, with the IM server.
     */
    static JsonObject appConfig(String imIp, int imPort) {
        JsonObject config = new JsonObject();
        config.addProperty("anchorTask", 0);
        config.add("loginStyle", new JsonObject());
        JsonObject openStyle = new JsonObject();
        openStyle.addProperty("jumpUrl", "");
        openStyle.addProperty("jumpUin", "");
        openStyle.addProperty("imgUrl", "");
        openStyle.addProperty("limitTime", 0);
        config.add("openStyle", openStyle);
        config.addProperty("urlVer", 1);
        config.addProperty("showList", "");
        config.addProperty("anchorLevel", 0);
        JsonObject top = new JsonObject();
        top.add("menu", new JsonArray());
        config.add("top", top);
        // Each band as TLLevelConstant.parseLevels reads it, "min,max" (inclusive): experience
        // D1-D12 ten levels each (the last open), noble A1-A3, guard B1-B5, experience types C1-C3.
        JsonObject style = new JsonObject();
        for (int band = 1; band <= 12; band++) {
            style.addProperty("D" + band, (band * 10 - 9) + "," + (band == 12 ? 10000 : band * 10));
        }
        String[][] bands = {{"A1", "18,43"}, {"A2", "44,73"}, {"A3", "74,10000"}, {"B1", "14,27"}, {"B2", "28,10000"},
                {"B3", "36,53"}, {"B4", "54,54"}, {"B5", "77,10000"}, {"C1", "47,65"}, {"C2", "66,85"}, {"C3", "86,10000"}};
        for (String[] band : bands) {
            style.addProperty(band[0], band[1]);
        }
        JsonObject levelStyle = new JsonObject();
        levelStyle.add("style", style);
        config.add("levelStyle", levelStyle);
        JsonObject gift = new JsonObject();
        gift.addProperty("version", 1);
        config.add("gift", gift);
        JsonObject expInfo = new JsonObject();
        expInfo.addProperty("url", "");
        JsonObject exp = new JsonObject();
        exp.add("info", expInfo);
        config.add("exp", exp);
        JsonObject matching = new JsonObject();
        matching.addProperty("isOpen", 0);
        matching.addProperty("imgUrl", "");
        config.add("matching", matching);
        config.addProperty("logTime", 3);
        JsonObject im = new JsonObject();
        im.addProperty("ip", imIp);
        im.addProperty("port", imPort);
        config.add("im", im);
        return config;
    }
}
