package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The API stand-in's paths for the app's user centre, earnings, share, web and update, answering
 * from what clients sent (`request.store`). Registered by Standins at start.
 *
 * Tables: "f_follows" (srcuin follows dstuin), "f_blacks" (uin blacked blackuin), "f_push" (one
 * row per uin: sw_follow, sw_play), "f_awards" (uin, date, money, reason: a test adds the awards
 * it wants listed), "f_game_downloads" (uin, gameid), "f_balances" (uin, money_type, balance: the
 * other currencies a run gives a user; the red packets' currency is SocialPaths' wallet), "f_blt_hints"
 * (money_type, hintText: the hint of a currency's page, the newest row) and "f_blt_exchanges"
 * (money_type, title, icon_url, click_url: the exchange items of a currency's page). The web pages
 * the answers point at are pages of the stand-in (AccountPaths.page).
 */
public final class UserCenterPaths {
    /** The other currencies of the wallet (type 3 on), the first one the red packets' (SocialPaths). */
    static final String[] CURRENCIES = {SocialPaths.RED_MONEY_NAME, "BTC", "ETH", "USDT"};

    private UserCenterPaths() {
    }

    public static void register(final ApiServer api) {
        // Follow and fans: query_type 1 follows, 2 unfollows.
        api.routeLoggedIn("/mapi/video/follow.html", request -> {
            Account account = request.account();
            int dst = parseInt(request.required("dstUin"));
            int action = request.intParam("query_type", 1);
            synchronized (request.store) {
                removeFollow(request.store, account.uin, dst);
                if (action == 1) {
                    JsonObject row = new JsonObject();
                    row.addProperty("srcuin", account.uin);
                    row.addProperty("dstuin", dst);
                    request.store.insert("f_follows", row);
                }
            }
            return new JsonObject();
        });
        api.routeLoggedIn("/mapi/video/isFollow.html", request -> {
            Account account = request.account();
            JsonObject answer = new JsonObject();
            answer.addProperty("isFollow", follows(request.store, account.uin, parseInt(request.param("dstUin"))) ? 1 : 0);
            return answer;
        });
        // query_type 1: whom dstUin follows (rows carry "dstuin"); 2: who follows dstUin ("srcuin").
        // flag is 1 where the caller follows the listed user.
        api.routeLoggedIn("/mapi/video/followList.html", request -> {
            Account account = request.account();
            int uin = parseInt(request.param("dstUin", String.valueOf(account.uin)));
            boolean fans = request.intParam("query_type", 1) == 2;
            JsonArray list = new JsonArray();
            synchronized (request.store) {
                for (JsonObject row : request.store.table("f_follows")) {
                    int src = row.get("srcuin").getAsInt();
                    int dst = row.get("dstuin").getAsInt();
                    if ((fans ? dst : src) != uin) {
                        continue;
                    }
                    Account other = request.store.accountByUin(fans ? src : dst);
                    if (other == null) {
                        continue;
                    }
                    JsonObject item = user(other);
                    item.addProperty(fans ? "srcuin" : "dstuin", String.valueOf(other.uin));
                    item.addProperty("flag", follows(request.store, account.uin, other.uin) ? 1 : 0);
                    item.addProperty("fan_num", countFollows(request.store, -1, other.uin));
                    item.addProperty("vid_num", 0);
                    list.add(item);
                }
            }
            JsonObject page = new JsonObject();
            page.addProperty(fans ? "fan_num" : "follow_num", list.size());
            page.add("dataList", request.intParam("page", 1) > 1 ? new JsonArray() : list);
            return page;
        });

        // Blacklist: query_type 1 blacks, 2 takes off the list.
        api.routeLoggedIn("/mapi/black/setBlack.html", request -> {
            Account account = request.account();
            int black = parseInt(request.required("blackuin"));
            int flag = request.intParam("query_type", 1);
            synchronized (request.store) {
                Iterator<JsonObject> rows = request.store.table("f_blacks").iterator();
                while (rows.hasNext()) {
                    JsonObject row = rows.next();
                    if (row.get("uin").getAsInt() == account.uin && row.get("blackuin").getAsInt() == black) {
                        rows.remove();
                    }
                }
                if (flag == 1) {
                    JsonObject row = new JsonObject();
                    row.addProperty("uin", account.uin);
                    row.addProperty("blackuin", black);
                    request.store.insert("f_blacks", row);
                    removeFollow(request.store, account.uin, black);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("black_flag", flag == 1 ? 1 : 0);
            return answer;
        });
        api.routeLoggedIn("/mapi/black/getBlack.html", request -> {
            Account account = request.account();
            int page = Math.max(1, request.intParam("page", 1));
            int size = Math.max(1, request.intParam("page_count", 15));
            JsonArray list = new JsonArray();
            synchronized (request.store) {
                int index = 0;
                for (JsonObject row : request.store.table("f_blacks")) {
                    if (row.get("uin").getAsInt() != account.uin) {
                        continue;
                    }
                    Account other = request.store.accountByUin(row.get("blackuin").getAsInt());
                    if (other != null && index++ >= (page - 1) * size && list.size() < size) {
                        JsonObject item = user(other);
                        item.addProperty("blackuin", String.valueOf(other.uin));
                        list.add(item);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("dataList", list);
            return answer;
        });

        // Push switches: 1 on, 0 off; both on until set.
        api.routeLoggedIn("/mapi/msgpush/getconfig.html", request -> {
            JsonObject row = push(request.store, request.account().uin);
            JsonObject answer = new JsonObject();
            answer.addProperty("sw_follow", row.get("sw_follow").getAsInt());
            answer.addProperty("sw_play", row.get("sw_play").getAsInt());
            return answer;
        });
        api.routeLoggedIn("/mapi/msgpush/setconfig.html", request -> {
            JsonObject row = push(request.store, request.account().uin);
            synchronized (request.store) {
                for (String key : new String[]{"sw_follow", "sw_play"}) {
                    if (request.param(key) != null) {
                        row.addProperty(key, request.intParam(key, 1));
                    }
                }
            }
            return new JsonObject();
        });

        // Avatar: the picture comes as multipart "userfile0" with the uploader's uin in the
        // query; it is kept on the file server and the user's avatar version goes up by one. The
        // answer's retData is what the avatar screen reads ("ver"): the customFace whose version
        // (customFace - 1) / 2 is the new one; the picture is kept at that version's address on
        // the avatar host (TLUrlManager.buildAvatarUrl), plain and with its "@!avator" style.
        api.route("/mapi/tbimage/customface", request -> {
            Account account = request.store.accountByUin(parseInt(request.required("uin")));
            byte[] picture = request.files.get("userfile0");
            if (account == null || picture == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "customface:no user or file");
            }
            synchronized (request.store) {
                account.customFace = (account.customFace - 1) / 2 * 2 + 3;
            }
            String face = facePath(account);
            request.server.putFile(face, picture);
            request.server.putFile(face + "@!avator", picture);
            JsonObject answer = new JsonObject();
            answer.addProperty("ver", account.customFace);
            return answer;
        });

        // Covers: the wallpapers to choose from, each a plain picture of its own colour where
        // the app fetches it (TLUrlManager.getBackgroundImageUrl).
        int[] wallColours = {0x3a6ea5, 0x2e8b57, 0xc0392b, 0x8e44ad};
        for (int i = 1; i <= wallColours.length; i++) {
            api.putFile("/upload/bgimg/wall" + i + ".jpg", solidJpeg(wallColours[i - 1]));
        }
        api.routeLoggedIn("/mapi/wall/wallpaper.html", request -> {
            request.account();
            JsonArray list = new JsonArray();
            for (int i = 1; i <= wallColours.length; i++) {
                JsonObject item = new JsonObject();
                item.addProperty("id", i);
                item.addProperty("wall_name", "wall" + i + ".jpg");
                list.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("dataList", list);
            return answer;
        });

        // Wallet: the balance grid (type 1 recharge, 2 earnings, 3 and up other currencies)
        // and the web items.
        api.routeLoggedIn("/pmapi/user/wallet/info", request -> {
            Account account = request.account();
            JsonArray money = new JsonArray();
            money.add(walletMoney(1, "Coins", String.valueOf(account.money), AccountPaths.page(api, "m/account/recharge.html")));
            money.add(walletMoney(2, "Earnings", String.valueOf(sumAwards(request.store, account.uin)), AccountPaths.page(api, "m/account/cashList.html")));
            // The wallet's grid shows five balances and "more", so the server lists more than five.
            for (int i = 0; i < CURRENCIES.length; i++) {
                money.add(walletMoney(3 + i, CURRENCIES[i], balance(request.store, account.uin, 3 + i),
                        AccountPaths.page(api, "m/blb/index.html") + "?type=" + (3 + i)));
            }
            JsonArray items = new JsonArray();
            JsonObject item = new JsonObject();
            item.addProperty("name", "Help");
            item.addProperty("icon_url", "");
            item.addProperty("skip_url", AccountPaths.page(api, "m/wallet/help.html"));
            items.add(item);
            JsonObject answer = new JsonObject();
            answer.add("money_list", money);
            answer.add("item_list", items);
            return answer;
        });
        // Other currencies: balance, hint, exchange items and the pages of recharge, withdraw
        // and detail.
        api.routeLoggedIn("/pmapi/user/blt/info", request -> {
            Account account = request.account();
            String type = request.param("moneyType", "3");
            String hint = "";
            JsonArray exchanges = new JsonArray();
            synchronized (request.store) {
                for (JsonObject row : request.store.table("f_blt_hints")) {
                    hint = type.equals(row.get("money_type").getAsString()) ? row.get("hintText").getAsString() : hint;
                }
                for (JsonObject row : request.store.table("f_blt_exchanges")) {
                    if (type.equals(row.get("money_type").getAsString())) {
                        exchanges.add(row.deepCopy());
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("left_money", balance(request.store, account.uin, parseInt(type)));
            answer.addProperty("icon_url", "");
            answer.addProperty("hintText", hint);
            answer.addProperty("address_status", 0);
            answer.addProperty("question_url", AccountPaths.page(api, "m/blb/question.html") + "?type=" + type);
            answer.addProperty("account_url", AccountPaths.page(api, "m/blb/account.html") + "?type=" + type);
            answer.addProperty("deposit_url", AccountPaths.page(api, "m/blb/deposit.html") + "?type=" + type);
            answer.addProperty("detail_url", AccountPaths.page(api, "m/blb/detail.html") + "?type=" + type);
            answer.addProperty("address_add_url", AccountPaths.page(api, "m/blb/address_add.html") + "?type=" + type);
            answer.addProperty("address_select_url", AccountPaths.page(api, "m/blb/address_select.html") + "?type=" + type);
            answer.add("item_list", exchanges);
            return answer;
        });

        // Earnings: the awards of the caller ("awardLsit" as the server spells it).
        api.routeLoggedIn("/pmapi/user/award/list", request -> {
            Account account = request.account();
            JsonArray list = new JsonArray();
            synchronized (request.store) {
                for (JsonObject row : request.store.table("f_awards")) {
                    if (row.get("uin").getAsInt() == account.uin) {
                        JsonObject item = new JsonObject();
                        item.add("date", row.get("date"));
                        item.add("money", row.get("money"));
                        item.add("reason", row.get("reason"));
                        list.add(item);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("withdrawErrMsg", "");
            answer.add("awardLsit", list);
            return answer;
        });
        // Web pages: a game download counted.
        api.routeLoggedIn("/mapi/game/addDownload", request -> {
            JsonObject row = new JsonObject();
            row.addProperty("uin", request.account().uin);
            row.addProperty("gameid", request.intParam("gameId", 0));
            request.store.insert("f_game_downloads", row);
            return new JsonObject();
        });

        // My jokes: the counts of the caller's joke page.
        api.routeLoggedIn("/pmapi/funny/my/info", request -> {
            Account account = request.account();
            JsonObject info = new JsonObject();
            int fans = 0;
            int follows = 0;
            int praises = 0;
            synchronized (request.store) {
                // The joke page's follows are the joke follows (JokePaths' table), not the live ones.
                for (JsonObject row : request.store.table(JokePaths.FOLLOW)) {
                    if (row.get("type").getAsInt() == JokePaths.FOLLOW_USER) {
                        fans += row.get("dst").getAsInt() == account.uin ? 1 : 0;
                        follows += row.get("uin").getAsInt() == account.uin ? 1 : 0;
                    }
                }
                // Praises that the caller's jokes received.
                for (JsonObject funny : request.store.table(JokePaths.FUNNY)) {
                    if (funny.get("uin").getAsInt() == account.uin) {
                        praises += funny.has("zanNum") ? funny.get("zanNum").getAsInt() : 0;
                    }
                }
            }
            info.addProperty("fansCount", fans);
            info.addProperty("followCount", follows);
            info.addProperty("praiseCount", praises);
            return info;
        });
        // My jokes' lists, from JokePaths' tables: type 1 my forwards, 2 the jokes I praised,
        // 3 the jokes I commented (with my comment), 4 my submissions; newest first.
        api.routeLoggedIn("/pmapi/funny/my/touch/list", request -> {
            Account account = request.account();
            int type = request.intParam("type", 4);
            int pageSize = Math.max(1, request.intParam("pageSize", 10));
            int from = (Math.max(1, request.intParam("page", 1)) - 1) * pageSize;
            List<JsonObject> items = new ArrayList<>();
            synchronized (request.store) {
                if (type == 3) {
                    for (JsonObject comment : request.store.table(JokePaths.COMMENT)) {
                        JsonObject funny = JokePaths.find(request.store, JokePaths.FUNNY, "funnyId", comment.get("funnyId").getAsInt());
                        if (comment.get("uin").getAsInt() == account.uin && funny != null) {
                            JsonObject item = myFunny(request.store, funny, account);
                            item.add("myCommentDict", comment.deepCopy());
                            items.add(item);
                        }
                    }
                } else if (type == 2) {
                    for (JsonObject zan : request.store.table(JokePaths.ZAN)) {
                        JsonObject funny = JokePaths.find(request.store, JokePaths.FUNNY, "funnyId", zan.get("id").getAsInt());
                        if (zan.get("uin").getAsInt() == account.uin && zan.get("type").getAsInt() == 1 && funny != null) {
                            items.add(myFunny(request.store, funny, account));
                        }
                    }
                } else {
                    for (JsonObject funny : request.store.table(JokePaths.FUNNY)) {
                        if (funny.get("uin").getAsInt() == account.uin && funny.has("originalId") == (type == 1)) {
                            items.add(myFunny(request.store, funny, account));
                        }
                    }
                }
            }
            Collections.reverse(items);
            JsonArray page = new JsonArray();
            for (int i = from; i < items.size() && i < from + pageSize; i++) {
                page.add(items.get(i));
            }
            return page;
        });
        // My comments' delete: the caller's own comment goes, and its joke's (or parent's) count drops.
        api.routeLoggedIn("/pmapi/user/funny/comment-del", request -> {
            Account account = request.account();
            synchronized (request.store) {
                JsonObject comment = JokePaths.find(request.store, JokePaths.COMMENT, "commentId", request.intParam("comment_id", 0));
                if (comment == null || comment.get("uin").getAsInt() != account.uin) {
                    throw new ApiException(ApiException.BAD_REQUEST, "comment-del:not your comment");
                }
                request.store.table(JokePaths.COMMENT).remove(comment);
                int parentId = comment.get("parentId").getAsInt();
                JsonObject counted = parentId > 0 ? JokePaths.find(request.store, JokePaths.COMMENT, "commentId", parentId)
                        : JokePaths.find(request.store, JokePaths.FUNNY, "funnyId", comment.get("funnyId").getAsInt());
                String count = parentId > 0 ? "respondNum" : "commentNum";
                if (counted != null && counted.has(count)) {
                    counted.addProperty(count, Math.max(0, counted.get(count).getAsInt() - 1));
                }
            }
            return new JsonObject();
        });
    }

    /**
     * The path of the user's current picture on the avatar host (TLUrlManager.buildAvatarUrl,
     * plain), where the avatar upload keeps it.
     */
    static String facePath(Account account) {
        String thousands = String.valueOf(account.uin / 1000);
        return "/avator/" + account.pid + "/" + account.uin / 1000000 + "/" + thousands.substring(Math.max(0, thousands.length() - 3))
                + "/" + account.uin + "/" + (account.customFace - 1) / 2 + ".jpg";
    }

    /** A joke as the lists show it: its author and whether the viewer praised it. */
    private static JsonObject myFunny(Store store, JsonObject funny, Account viewer) {
        JsonObject json = funny.deepCopy();
        int funnyId = funny.get("funnyId").getAsInt();
        json.add("user", JokePaths.user(store, store.accountByUin(funny.get("uin").getAsInt()), viewer));
        int praised = 0;
        for (JsonObject zan : store.table(JokePaths.ZAN)) {
            if (zan.get("uin").getAsInt() == viewer.uin && zan.get("type").getAsInt() == 1 && zan.get("id").getAsInt() == funnyId) {
                praised = 1;
            }
        }
        json.addProperty("isZan", praised);
        return json;
    }

    static boolean follows(Store store, int src, int dst) {
        synchronized (store) {
            for (JsonObject row : store.table("f_follows")) {
                if (row.get("srcuin").getAsInt() == src && row.get("dstuin").getAsInt() == dst) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Follows from src (any when -1) to dst (any when -1).
     */
    static int countFollows(Store store, int src, int dst) {
        int count = 0;
        synchronized (store) {
            for (JsonObject row : store.table("f_follows")) {
                if ((src == -1 || row.get("srcuin").getAsInt() == src) && (dst == -1 || row.get("dstuin").getAsInt() == dst)) {
                    count++;
                }
            }
        }
        return count;
    }

    private static void removeFollow(Store store, int src, int dst) {
        synchronized (store) {
            Iterator<JsonObject> rows = store.table("f_follows").iterator();
            while (rows.hasNext()) {
                JsonObject row = rows.next();
                if (row.get("srcuin").getAsInt() == src && row.get("dstuin").getAsInt() == dst) {
                    rows.remove();
                }
            }
        }
    }

    private static JsonObject push(Store store, int uin) {
        synchronized (store) {
            for (JsonObject row : store.table("f_push")) {
                if (row.get("uin").getAsInt() == uin) {
                    return row;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("uin", uin);
            row.addProperty("sw_follow", 1);
            row.addProperty("sw_play", 1);
            return store.insert("f_push", row);
        }
    }

    /** A user's balance of one of the other currencies. */
    private static String balance(Store store, int uin, int moneyType) {
        if (moneyType == SocialPaths.RED_MONEY_TYPE) {
            return String.valueOf(SocialPaths.wallet(store, uin).get("balance").getAsDouble());
        }
        double balance = 0;
        synchronized (store) {
            for (JsonObject row : store.table("f_balances")) {
                if (row.get("uin").getAsInt() == uin && row.get("money_type").getAsInt() == moneyType) {
                    balance += row.get("balance").getAsDouble();
                }
            }
        }
        return String.valueOf(balance);
    }

    private static long sumAwards(Store store, int uin) {
        long sum = 0;
        synchronized (store) {
            for (JsonObject row : store.table("f_awards")) {
                if (row.get("uin").getAsInt() == uin) {
                    try {
                        sum += Long.parseLong(row.get("money").getAsString());
                    } catch (RuntimeException ignored) {
                        // not a whole amount
                    }
                }
            }
        }
        return sum;
    }

    private static JsonObject user(Account account) {
        JsonObject item = new JsonObject();
        item.addProperty("uin", String.valueOf(account.uin));
        item.addProperty("pid", String.valueOf(account.pid));
        item.addProperty("nickname", account.name);
        item.addProperty("onlynick", account.name);
        item.addProperty("customface", account.customFace);
        item.addProperty("gender", account.gender);
        item.addProperty("exp_level", account.level);
        item.addProperty("signature", "");
        item.addProperty("authority", 0);
        item.addProperty("style_type", "");
        return item;
    }

    private static JsonObject walletMoney(int type, String name, String left, String url) {
        JsonObject money = new JsonObject();
        money.addProperty("type", type);
        money.addProperty("name", name);
        money.addProperty("left_money", left);
        // left_money is in units of 1/percent of the shown amount
        money.addProperty("percent", 1);
        money.addProperty("icon_url", "");
        money.addProperty("icon_thumb_url", "");
        money.addProperty("click_url", url);
        return money;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** A 400x160 JPEG of one colour (0xRRGGBB). */
    private static byte[] solidJpeg(int rgb) {
        BufferedImage image = new BufferedImage(400, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
