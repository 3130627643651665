package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.Standins;

/**
 * The API stand-in's paths for the app's start, login, main shell, settings and wallet, answering
 * from what clients sent (`request.store`). Registered by Standins at start, after StartPaths.
 *
 * Tables: "a_profile" (one row per uin: the profile fields a client set, the pay password, the
 * earnings), "a_orders" (recharge orders; "paid" stays false, so every payment answers unpaid
 * unless a test marks the row paid), "a_push_tokens", "a_devices", "a_places", "a_unread",
 * "a_gift_prices", "a_tasks". What a run sets: "a_releases" (type, version, versionCode, url,
 * description, md5, isForce: the newest row of a type is that type's release), "a_pop_ads" (url,
 * isDaily: the newest is the pop-up ad), "a_texts" (list, value: each row one entry of a list of
 * /pmapi/user/server/load-text, e.g. list "funnyReportType", value {"content","type"}).
 * The web pages the answers point at are pages of the stand-in ({@link #page}).
 */
public final class AccountPaths {
    /** The order is not paid yet (chargeInfo flag 2 means paid). */
    public static final int ORDER_UNPAID = -201003;
    public static final int EXCHANGE_TOO_MUCH = -100003;

    /** The role resources DownloadService fetches (their version is 1). */
    static final String ROLE_XML = "/upload/role/role.xml";
    static final String ROLE_ZIP = "/upload/role/role.zip";
    /** The background of the share poster. */
    static final String POSTER = "/upload/share/poster.png";
    /** A one-pixel PNG. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYPgPAAEDAQAIicLsAAAAAElFTkSuQmCC");

    private AccountPaths() {
    }

    public static void register(final ApiServer api) {
        // Start: the app configuration, with the upgrade block the main screen waits for.
        api.route("/pmapi/user/get/config", request -> appConfig(api, request.store));
        // Register and login by phone. The app hashes the password with MD5Util, whose digest has
        // no algorithm name, so it sends no password: a missing one is the empty string, both when
        // it is stored (the password register, which sends no invite code "vcode") and when it is
        // checked. The SMS register (with "vcode") keeps the password the account has.
        api.route("/mapi/register/user.html", request -> {
            String mobile = request.required("mobile");
            String code = request.store.smsCode(mobile);
            if (code == null || !code.equals(request.param("captcha", request.param("vcode")))) {
                throw new ApiException(StartPaths.CAPTCHA_WRONG, "captcha:wrong code");
            }
            boolean isNew = request.store.accountByPhone(mobile) == null;
            Account account = request.store.accountForPhone(mobile);
            account.district = request.param("district", account.district);
            if (request.param("vcode") == null || request.param("password") != null) {
                account.password = request.param("password", "");
            }
            return auth(api, account, isNew);
        });
        api.route("/mapi/register/login.html", request -> {
            Account account = request.store.accountByPhone(request.required("mobile"));
            if (account == null || account.password == null || !account.password.equals(request.param("password", ""))) {
                throw new ApiException(StartPaths.LOGIN_FAILED, "login:wrong phone or password");
            }
            return auth(api, account, false);
        });
        // The version configuration (SplashFragment, TLSecondActivity, both main fragments and
        // DownloadService read it, in whole or by "field"): StartPaths' switches, with the private
        // message limit, the role resources (served below) and the launch ad a test put in the
        // "a_open_style" table (none: no ad).
        api.route("/mapi/verConfig", request -> {
            Standins standins = Standins.get();
            JsonObject config = StartPaths.appConfig(standins.ip, standins.im.port());
            JsonObject privateLetter = new JsonObject();
            privateLetter.addProperty("level", 0);
            privateLetter.addProperty("text", "");
            config.add("privateLetter", privateLetter);
            JsonObject role = new JsonObject();
            role.addProperty("xmlVersion", 1);
            role.addProperty("zipVersion", 1);
            role.addProperty("roleXml", ROLE_XML.substring(1));
            role.addProperty("roleZip", ROLE_ZIP.substring(1));
            config.add("role", role);
            synchronized (request.store) {
                List<JsonObject> ads = request.store.table("a_open_style");
                if (!ads.isEmpty()) {
                    config.add("openStyle", ads.get(ads.size() - 1));
                }
            }
            return config;
        });
        api.putFile(ROLE_XML, ("<resources version=\"1\"><role id=\"1\"><priority>1</priority><type>1</type>"
                + "<image>role_1.png</image></role></resources>").getBytes(StandardCharsets.UTF_8));
        api.putFile(ROLE_ZIP, roleZip());
        // The store-review state of the app's channel (StoreHelper at the start): reviewed, so the
        // wallet and the other gated entries show.
        api.route("/pmapi/user/channel/is-reviewed", request -> {
            JsonObject state = new JsonObject();
            state.addProperty("isReviewed", 1);
            return state;
        });
        api.route("/mapi/mobile/countryCode.html", request -> {
            JsonObject code = new JsonObject();
            code.addProperty("countryCode", "86");
            return code;
        });
        api.route("/mapi/task/finish", request -> {
            JsonObject task = new JsonObject();
            task.addProperty("uin", request.param("uin", ""));
            task.addProperty("bundleid", request.required("bundleid"));
            request.store.insert("a_tasks", task);
            return new JsonObject();
        });
        // The newest release of the asked type (none: no version to offer).
        api.route("/mapi/version/info.html", request -> release(request.store, request.param("type", "")));
        // The pop-up ad (ApiService): the newest "a_pop_ads" row; flag 0 when there is none.
        api.routeLoggedIn("/mapi/video/pop.html", request -> {
            JsonObject pop = new JsonObject();
            JsonObject ad = newest(request.store, "a_pop_ads", null, null);
            pop.addProperty("flag", ad == null ? 0 : 1);
            if (ad != null) {
                pop.addProperty("isDaily", ad.has("isDaily") ? ad.get("isDaily").getAsInt() : 0);
                pop.addProperty("url", ad.get("url").getAsString());
            }
            return pop;
        });

        // Profile, as the registration steps and the main screen read and write it.
        api.routeLoggedIn("/mapi/user/updateInfo.html", request -> {
            Account account = request.account();
            JsonObject profile = profile(request.store, account.uin);
            synchronized (request.store) {
                if (request.param("nick") != null) {
                    account.name = request.param("nick");
                }
                if (request.param("birthdate") != null) {
                    account.birthdate = request.param("birthdate");
                }
                if (request.param("gender") != null) {
                    account.gender = request.intParam("gender", account.gender);
                    // How often the gender was set (TLEditInfoFragment locks it once set).
                    profile.addProperty("setnum_gender", profile.has("setnum_gender") ? profile.get("setnum_gender").getAsInt() + 1 : 1);
                }
                for (String key : new String[]{"signature", "profession", "province", "city", "country",
                        "wallpaper", "emotion", "bind_weibo", "bind_weibo_url", "bind_taobao", "bind_taobao_url"}) {
                    if (key.startsWith("bind_") && "-1".equals(request.param(key))) {
                        // "-1" unbinds Weibo and clears the shop link (TLEditInfoFragment, TLShopFragment).
                        profile.remove(key);
                    } else if (request.param(key) != null) {
                        profile.addProperty(key, request.param(key));
                    }
                }
            }
            return new JsonObject();
        });
        api.routeLoggedIn("/mapi/user/personInfo.html", request -> {
            Account viewer = request.account();
            Account user = request.store.accountByUin(parseInt(request.param("uin_dst", request.param("uin"))));
            if (user == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "no such user");
            }
            return personInfo(request.store, user, viewer);
        });
        api.routeLoggedIn("/mapi/person/info.html", request -> {
            request.account();
            JsonArray list = new JsonArray();
            for (String uin : request.param("dstUinList", "").split(",")) {
                Account user = request.store.accountByUin(parseInt(uin.trim()));
                if (user != null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("uin", user.uin);
                    item.addProperty("onlynick", user.name);
                    item.addProperty("customface", user.customFace);
                    item.addProperty("gender", user.gender);
                    item.addProperty("birthdate", user.birthdate);
                    item.addProperty("version", 1);
                    list.add(item);
                }
            }
            return list;
        });
        api.routeLoggedIn("/mapi/video/followNum.html", request -> {
            request.account();
            int uin = parseInt(request.param("uin_dst"));
            JsonObject num = new JsonObject();
            num.addProperty("uin", String.valueOf(uin));
            int fans = 0;
            int follows = 0;
            int lives = 0;
            long sent = 0;
            synchronized (request.store) {
                // UserCenterPaths' follows: "f_follows" {srcuin, dstuin}.
                for (JsonObject row : request.store.table("f_follows")) {
                    fans += row.get("dstuin").getAsInt() == uin ? 1 : 0;
                    follows += row.get("srcuin").getAsInt() == uin ? 1 : 0;
                }
                // LivePaths' lives {uin, ...} and the gifts the chat stand-in keeps {src, dst, amount}.
                for (JsonObject row : request.store.table("live")) {
                    lives += row.get("uin").getAsInt() == uin ? 1 : 0;
                }
                for (JsonObject row : request.store.table("gift")) {
                    sent += row.get("src").getAsInt() == uin ? row.get("amount").getAsLong() : 0L;
                }
            }
            num.addProperty("fan_num", fans);
            num.addProperty("follow_num", follows);
            num.addProperty("vid_num", lives);
            num.addProperty("sent_all_1", String.valueOf(sent));
            return num;
        });
        api.routeLoggedIn("/mapi/suibo/contribute.html", request -> {
            request.account();
            JsonObject page = new JsonObject();
            page.add("dataList", new JsonArray());
            return page;
        });
        api.routeLoggedIn("/pmapi/user/get/certificated/info", request -> {
            request.account();
            JsonObject info = new JsonObject();
            info.addProperty("status", 1);
            info.addProperty("skipUrl", "");
            return info;
        });
        api.routeLoggedIn("/pmapi/user/userIdentify/config", request -> {
            request.account();
            JsonObject config = new JsonObject();
            config.add("list", new JsonArray());
            return config;
        });

        // Main screen start-up.
        api.routeLoggedIn("/mapi/configImg.html", request -> {
            request.account();
            JsonObject active = new JsonObject();
            active.addProperty("version", "1");
            return active;
        });
        api.routeLoggedIn("/mapi/config/currencyRatio.html", request -> {
            request.account();
            JsonObject ratio = new JsonObject();
            ratio.addProperty("prorate", 10000);
            ratio.addProperty("money_ratio", 10000);
            ratio.addProperty("co_ratio", 1);
            return ratio;
        });
        api.routeLoggedIn("/pmapi/user/sign/blt", request -> {
            request.account();
            return new JsonObject();
        });
        api.routeLoggedIn("/mapi/sign", request -> {
            Account account = request.account();
            JsonObject profile = profile(request.store, account.uin);
            synchronized (request.store) {
                profile.addProperty("signs", profile.has("signs") ? profile.get("signs").getAsInt() + 1 : 1);
            }
            JsonObject sign = new JsonObject();
            sign.addProperty("exp", 10);
            sign.addProperty("additionExp", 0);
            return sign;
        });
        // The texts of the jokes (JokeTextBean): the "a_texts" rows, by list ("type" names one).
        api.routeLoggedIn("/pmapi/user/server/load-text", request -> {
            request.account();
            String only = request.param("type");
            JsonObject texts = new JsonObject();
            synchronized (request.store) {
                for (JsonObject row : request.store.table("a_texts")) {
                    String list = row.get("list").getAsString();
                    if (only == null || only.equals(list)) {
                        if (!texts.has(list)) {
                            texts.add(list, new JsonArray());
                        }
                        texts.getAsJsonArray(list).add(row.get("value"));
                    }
                }
            }
            return texts;
        });
        // The user's share poster (TLQRCodeUtil): the poster image of the stand-in with his share
        // page as a QR code and his name as text.
        api.putFile(POSTER, PNG);
        api.routeLoggedIn("/pmapi/user/getShareInfo", request -> {
            Account account = request.account();
            JsonObject info = new JsonObject();
            info.addProperty("imgurl", Standins.get().baseUrls()[1] + POSTER.substring(1));
            info.addProperty("imgW", 540);
            info.addProperty("imgH", 960);
            info.addProperty("version", 1);
            JsonArray parts = new JsonArray();
            parts.add(posterPart(2, page(api, "m/share/index.html") + "?uin=" + account.uin, 170, 600, 200, 200));
            JsonObject name = posterPart(3, account.name, -1, 520, 16, 40);
            name.addProperty("colour", "FFFFFF");
            name.addProperty("font", 30);
            parts.add(name);
            info.add("imgList", parts);
            return info;
        });
        api.route("/mapi/statistics/reportNew/switch.html", request -> 2);
        api.routeLoggedIn("/mapi/msg/friendsList.html", request -> {
            request.account();
            JsonObject friends = new JsonObject();
            friends.addProperty("version", 1);
            friends.add("list", new JsonArray());
            return friends;
        });
        api.routeLoggedIn("/pmapi/account/payment/is-set-paypwd", request -> {
            Account account = request.account();
            JsonObject profile = profile(request.store, account.uin);
            JsonObject set = new JsonObject();
            set.addProperty("rel", profile.has("paypwd"));
            set.addProperty("bltAddress", "");
            return set;
        });
        api.routeLoggedIn("/pmapi/account/wallet/set-paypwd", request -> {
            Account account = request.account();
            // The app sends the pay password as MD5Util's hash, which is none: a missing one is "".
            String pwd = request.param("pwd", "");
            if (!pwd.equals(request.param("confirm_pwd", ""))) {
                throw new ApiException(ApiException.BAD_REQUEST, "paypwd:the two entries differ");
            }
            String code = request.store.smsCode(request.required("mobile"));
            if (code == null || !code.equals(request.param("code"))) {
                throw new ApiException(StartPaths.CAPTCHA_WRONG, "captcha:wrong code");
            }
            JsonObject profile = profile(request.store, account.uin);
            synchronized (request.store) {
                profile.addProperty("paypwd", pwd);
            }
            return new JsonObject();
        });
        api.routeLoggedIn("/mapi/msg/uploadUnread.html", request -> {
            keep(request, "a_unread", "badge");
            return new JsonObject();
        });
        api.routeLoggedIn("/pmapi/user/upload/deviceInfo", request -> {
            keep(request, "a_devices", "deviceInfo");
            return new JsonObject();
        });
        api.routeLoggedIn("/pmapi/user/upload/placeInfo", request -> {
            keep(request, "a_places", "data");
            return new JsonObject();
        });
        api.routeLoggedIn("/pmapi/user/place_upload", request -> {
            keep(request, "a_places", "lat", "lon", "city");
            return new JsonObject();
        });
        api.routeLoggedIn("/mapi/msgpush/settoken.html", request -> {
            keep(request, "a_push_tokens", "push_msgid_quo", "push_id", "msg_channel_quo");
            return new JsonObject();
        });

        // Wallet: balance, goods, orders (never paid by themselves), exchange of earnings.
        api.routeLoggedIn("/mapi/user/leftMoney.html", request -> {
            Account account = request.account();
            JsonObject profile = profile(request.store, account.uin);
            JsonObject money = new JsonObject();
            money.addProperty("money", String.valueOf(account.money));
            money.addProperty("unit", "coin");
            money.addProperty("received", String.valueOf(profile.has("received") ? profile.get("received").getAsLong() : 0L));
            money.addProperty("recverRed", "0");
            // Every reader of the app, each under its own name: the earnings page (received_unit,
            // in the unit it shows "received" in: divided by 10000), the user centre (recver_red),
            // the chat's gift balance (balance) and the room panel (userInfo.money).
            money.addProperty("received_unit", String.valueOf(money.get("received").getAsLong() / 10000.0));
            money.addProperty("recver_red", "0");
            money.addProperty("balance", account.money);
            JsonObject userInfo = new JsonObject();
            userInfo.addProperty("money", account.money);
            money.add("userInfo", userInfo);
            return money;
        });
        api.routeLoggedIn("/mapi/order/goodsList.html", request -> {
            request.account();
            JsonArray groups = new JsonArray();
            for (int payType : new int[]{2, 4, 7, 8}) {
                JsonArray list = new JsonArray();
                for (int price : new int[]{6, 30, 98}) {
                    JsonObject goods = new JsonObject();
                    goods.addProperty("goods_id", payType + "_" + price);
                    goods.addProperty("goods_name", price + " yuan");
                    goods.addProperty("goods_price", price);
                    goods.addProperty("goods_money", price * 10000L);
                    goods.addProperty("goods_note", "");
                    goods.addProperty("paytype", payType);
                    list.add(goods);
                }
                JsonObject group = new JsonObject();
                group.add("list", list);
                groups.add(group);
            }
            return groups;
        });
        api.routeLoggedIn("/mapi/order/generate.html", request -> {
            Account account = request.account();
            JsonObject order = new JsonObject();
            order.addProperty("orderNum", "A" + request.store.nextId());
            order.addProperty("uin", account.uin);
            order.addProperty("goodsID", request.required("goodsID"));
            order.addProperty("payType", request.intParam("pay_type", 0));
            order.addProperty("paid", false);
            request.store.insert("a_orders", order);
            JsonObject answer = new JsonObject();
            answer.addProperty("orderNum", order.get("orderNum").getAsString());
            answer.addProperty("payType", order.get("payType").getAsInt());
            return answer;
        });
        api.routeLoggedIn("/mapi/order/chargeInfo.html", request -> {
            JsonObject order = order(request);
            JsonObject info = new JsonObject();
            info.addProperty("payType", order.get("payType").getAsString());
            info.addProperty("flag", order.get("paid").getAsBoolean() ? 2 : 1);
            return info;
        });
        for (String path : new String[]{"/mapi/order/wxCallback.html", "/mapi/order/paypalClientNotice.html",
                "/mapi/order/googlePay.html"}) {
            api.routeLoggedIn(path, request -> {
                if (!order(request).get("paid").getAsBoolean()) {
                    throw new ApiException(ORDER_UNPAID, "order:not paid");
                }
                return new JsonObject();
            });
        }
        api.routeLoggedIn("/mapi/config/exchangeList.html", request -> {
            request.account();
            JsonArray list = new JsonArray();
            list.add("10000");
            list.add("50000");
            list.add("100000");
            return list;
        });
        api.routeLoggedIn("/mapi/user/exchange.html", request -> {
            Account account = request.account();
            long num = Long.parseLong(request.required("num"));
            JsonObject profile = profile(request.store, account.uin);
            synchronized (request.store) {
                long received = profile.has("received") ? profile.get("received").getAsLong() : 0L;
                if (num <= 0 || num > received) {
                    throw new ApiException(EXCHANGE_TOO_MUCH, "exchange:not enough earnings");
                }
                profile.addProperty("received", received - num);
                account.money += num;
            }
            return new JsonObject();
        });

        // Talent gift prices of an anchor.
        api.routeLoggedIn("/mapi/anchorTask/giftInfo", request -> {
            Account account = request.account();
            JsonObject prices = giftPrices(request.store, account.uin);
            JsonObject info = new JsonObject();
            JsonArray gifts = new JsonArray();
            for (int i = 1; i <= 3; i++) {
                JsonObject gift = new JsonObject();
                gift.addProperty("filed", "gift_" + i);
                gift.addProperty("money", prices.get("gift_" + i).getAsLong());
                gift.addProperty("url", "");
                gifts.add(gift);
            }
            info.add("giftList", gifts);
            info.addProperty("allowChangeNum", prices.get("changes").getAsInt());
            return info;
        });
        api.routeLoggedIn("/mapi/anchorTask/setGift", request -> {
            Account account = request.account();
            JsonObject prices = giftPrices(request.store, account.uin);
            synchronized (request.store) {
                if (prices.get("changes").getAsInt() <= 0) {
                    throw new ApiException(ApiException.BAD_REQUEST, "gift:no changes left");
                }
                for (int i = 1; i <= 3; i++) {
                    prices.addProperty("gift_" + i, Long.parseLong(request.required("gift_" + i)));
                }
                prices.addProperty("changes", prices.get("changes").getAsInt() - 1);
            }
            return new JsonObject();
        });

        // Resources the download service fetches: the gifts the stand-in keeps (HomeAndRoomPaths, which
        // serves their effect archives).
        api.route("/mapi/giftNew/listAll.html", HomeAndRoomPaths::giftPages);
        // The face stickers: the "sticker" rows (name, iconUrl), their files under /upload/sticker/.
        api.route("/mapi/mYOTee/sticker.html", request -> {
            JsonObject stickers = new JsonObject();
            stickers.addProperty("ver", 1);
            stickers.addProperty("bundlePath", "upload/sticker/");
            JsonArray list = new JsonArray();
            synchronized (request.store) {
                for (JsonObject row : request.store.table("sticker")) {
                    list.add(row);
                }
            }
            stickers.add("list", list);
            return stickers;
        });
    }

    /**
     * The profile row of a user (created empty on first use).
     */
    static JsonObject profile(Store store, int uin) {
        synchronized (store) {
            for (JsonObject row : store.table("a_profile")) {
                if (row.get("uin").getAsInt() == uin) {
                    return row;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("uin", uin);
            return store.insert("a_profile", row);
        }
    }

    /**
     * The fields of TLUserInfo.getJsonInfo, from the account and its profile row.
     */
    static JsonObject personInfo(Store store, Account user, Account viewer) {
        JsonObject profile = profile(store, user.uin);
        JsonObject info = new JsonObject();
        info.addProperty("uin", user.uin);
        info.addProperty("onlynick", user.name);
        info.addProperty("birthdate", user.birthdate);
        info.addProperty("gender", user.gender);
        info.addProperty("customface", user.customFace);
        info.addProperty("exp_level", user.level);
        info.addProperty("style_type", "");
        info.addProperty("show_uin", user.uin);
        info.addProperty("userIdentify", 0);
        info.addProperty("setnum_gender", profile.has("setnum_gender") ? profile.get("setnum_gender").getAsInt() : 0);
        info.addProperty("black_flag", blacks(store, viewer.uin, user.uin) ? 1 : 0);
        info.addProperty("authority", "");
        info.add("medal", new JsonArray());
        for (String key : new String[]{"profession", "signature", "country", "province", "city", "wallpaper",
                "bind_weibo", "bind_weibo_url", "bind_taobao", "bind_taobao_url"}) {
            info.addProperty(key, profile.has(key) ? profile.get(key).getAsString() : "");
        }
        info.addProperty("emotion", profile.has("emotion") ? profile.get("emotion").getAsInt() : 0);
        return info;
    }

    /** Whether uin put blackUin on his blacklist (UserCenterPaths' "f_blacks"). */
    private static boolean blacks(Store store, int uin, int blackUin) {
        synchronized (store) {
            for (JsonObject row : store.table("f_blacks")) {
                if (row.get("uin").getAsInt() == uin && row.get("blackuin").getAsInt() == blackUin) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The newest row of a table (with key equal to value, when key is given), or null. */
    static JsonObject newest(Store store, String table, String key, String value) {
        synchronized (store) {
            List<JsonObject> rows = store.table(table);
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (key == null || rows.get(i).has(key) && rows.get(i).get(key).getAsString().equals(value)) {
                    return rows.get(i);
                }
            }
        }
        return null;
    }

    /** The newest release of a type (an "a_releases" row), or an empty one. */
    private static JsonObject release(Store store, String type) {
        JsonObject release = newest(store, "a_releases", "type", type);
        return release == null ? new JsonObject() : release.deepCopy();
    }

    /**
     * Serves a page of the stand-in at path (e.g. "m/rank/contribute.html") on the pages host and
     * answers its address there.
     */
    static String page(ApiServer api, String path) {
        api.putFile("/" + path, ("<html><head><title>" + path + "</title></head><body></body></html>")
                .getBytes(StandardCharsets.UTF_8));
        return Standins.get().baseUrls()[3] + path;
    }

    private static JsonObject posterPart(int type, String content, int x, int y, int width, int height) {
        JsonObject part = new JsonObject();
        part.addProperty("type", type);
        part.addProperty("imgUrl", content);
        part.addProperty("imgX", x);
        part.addProperty("imgY", y);
        part.addProperty("imgW", width);
        part.addProperty("imgH", height);
        return part;
    }

    private static JsonObject order(ApiRequest request) {
        Account account = request.account();
        String orderNum = request.required("orderNum");
        synchronized (request.store) {
            for (JsonObject row : request.store.table("a_orders")) {
                if (row.get("orderNum").getAsString().equals(orderNum) && row.get("uin").getAsInt() == account.uin) {
                    return row;
                }
            }
        }
        throw new ApiException(ApiException.BAD_REQUEST, "order:no such order");
    }

    static JsonObject giftPrices(Store store, int uin) {
        synchronized (store) {
            for (JsonObject row : store.table("a_gift_prices")) {
                if (row.get("uin").getAsInt() == uin) {
                    return row;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("uin", uin);
            row.addProperty("gift_1", 10000L);
            row.addProperty("gift_2", 100000L);
            row.addProperty("gift_3", 1000000L);
            row.addProperty("changes", 3);
            return store.insert("a_gift_prices", row);
        }
    }

    /**
     * Keeps the named fields of a logged-in request in a table, with the sender's uin.
     */
    private static void keep(ApiRequest request, String table, String... keys) {
        Account account = request.account();
        JsonObject row = new JsonObject();
        row.addProperty("uin", account.uin);
        for (String key : keys) {
            row.addProperty(key, request.param(key));
        }
        request.store.insert(table, row);
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * The app configuration of /pmapi/user/get/config (ConfigBean): the upgrade block of the
     * newest "android" release, the tabs shown, the room titles and the pages of the stand-in.
     */
    static JsonObject appConfig(ApiServer api, Store store) {
        JsonObject config = new JsonObject();
        JsonObject release = release(store, "android");
        JsonObject upgrade = new JsonObject();
        upgrade.addProperty("downloadUrl", release.has("url") ? release.get("url").getAsString() : "");
        upgrade.addProperty("versionCode", release.has("versionCode") ? release.get("versionCode").getAsInt() : 0);
        upgrade.addProperty("upgradeNoice", release.has("description") ? release.get("description").getAsString() : "");
        upgrade.addProperty("isForce", release.has("isForce") ? release.get("isForce").getAsInt() : 0);
        config.add("upgradeConfig", upgrade);
        config.addProperty("isShowMultiple", 1);
        config.addProperty("isShowJoke", 1);
        config.addProperty("isShowWeiboLoginButton", 0);
        config.addProperty("multipleUploadImageIntervalSec", 10);
        config.addProperty("firstMicTips", "");
        config.addProperty("logUploadUrl", "");
        config.addProperty("noblemanUrl", page(api, "m/nobleman/index.html"));
        config.addProperty("niceIdShopingUrl", page(api, "m/niceid/shop.html"));
        config.addProperty("contributeUrl", page(api, "m/rank/contribute.html"));
        config.addProperty("multipleContributeUrl", page(api, "m/rank/multiple_contribute.html"));
        JsonArray titles = new JsonArray();
        JsonObject title = new JsonObject();
        title.addProperty("title", "Rooms");
        title.addProperty("type", 0);
        titles.add(title);
        config.add("multipleTitleList", titles);
        // The withdraw options, named as EarnDialog reads them (a name holding 微信, WeChat, or 支付宝, Alipay).
        JsonArray withdraw = new JsonArray();
        for (String name : new String[]{"微信提现", "支付宝提现"}) {
            JsonObject button = new JsonObject();
            button.addProperty("buttonName", name);
            button.addProperty("skipUrl", page(api, "m/account/withdraw.html"));
            withdraw.add(button);
        }
        config.add("withdrawConfigList", withdraw);
        return config;
    }

    /** The role archive: its version as the name of a text file, and the top bar image. */
    private static byte[] roleZip() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("1.txt"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("topbg_h.png"));
            zip.write(PNG);
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** StartPaths' login answer, with the addresses of the running stand-ins. */
    private static JsonObject auth(ApiServer api, Account account, boolean firstLogin) {
        Standins standins = Standins.get();
        return StartPaths.auth(api, standins.baseUrls(), standins.ip, standins.chat.port(), account, firstLogin);
    }
}
