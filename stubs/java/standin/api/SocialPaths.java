package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * The API stand-in's paths for the app's messages and social screens: friends and their
 * requests, profiles (remark, report, black), groups (create, members, options, QR entry, quit),
 * red packets in chats, moments (feed, like, comment, delete, detail, publish), nearby people,
 * contacts, search, the seeking account, recommended users, the files of chat messages and
 * moments, and the custom emotion album. They answer from what clients sent (request.store).
 *
 * Tables: d_friends {uin, dstUin} (one row each way), d_applies, d_remarks, d_tipoffs, d_groups {group_id, group_name, creator, version,
 * is_master_agree}, group_members {group_id, uin, is_disturb, is_addr_book} (the IM stand-in sends
 * group texts to these rows), d_moments, d_praises, d_comments, d_positions, d_contacts,
 * d_wallets {uin, money_type, balance}, d_redpackets, d_red_draws, d_invites, d_emotions, d_places
 * {lat, lon, country, province, city} (seeded by a run, for /mapi/position/gpsCity.html), the
 * public account d_seeking and its menu d_seeking_tools (seeded at start), d_seeking_cmds.
 * The profile itself (/mapi/user/personInfo.html) is AccountPaths' path (the profile list /mapi/person/info.html is answered here);
 * follow, isFollow and the blacklist (/mapi/video/follow.html, isFollow.html, black/setBlack.html)
 * are UserCenterPaths', whose "f_follows" {srcuin, dstuin} and "f_blacks" {uin, blackuin} rows are read here.
 */
public final class SocialPaths {
    /** The answer SendRedActivity shows as "wrong pay password, try again or reset". */
    public static final int PAY_PWD_WRONG = -250007;
    public static final int PAY_PWD_NOT_SET = -250008;
    public static final int MONEY_NOT_ENOUGH = -250010;
    public static final int NOT_ALLOWED = -1004;
    /** The red packet currency of chats and its starting balance for every user. */
    public static final int RED_MONEY_TYPE = 3;
    public static final String RED_MONEY_NAME = "BLC5";
    public static final double RED_START_BALANCE = 100.0;
    /** The public "seeking" account that the nearby page opens a chat with. */
    public static final int SEEKING_UIN = 10000;

    private static final Random RANDOM = new Random();

    private SocialPaths() {
    }

    public static void register(final ApiServer api) {
        friends(api);
        groups(api);
        redPackets(api);
        moments(api);
        nearby(api);
        files(api);
        CoordConvert.register(api);
    }

    // region friends, profiles, search

    private static void friends(final ApiServer api) {
        api.routeLoggedIn("/mapi/msg/friendsList.html", request -> {
            // Replaces AccountPaths' empty answer: the asker's friends as VerUser {uin, version, remark};
            // the list's version changes with its content, as the app reloads on any other version.
            Account account = request.account();
            JsonArray list = new JsonArray();
            synchronized (request.store) {
                for (int uin : friendsOf(request.store, account.uin)) {
                    JsonObject friend = pair(uin, "version", 1);
                    JsonObject remark = findRow(request.store.table("d_remarks"), account.uin, "dstUin", uin);
                    friend.addProperty("remark", remark == null ? "" : remark.get("remark").getAsString());
                    list.add(friend);
                }
            }
            JsonObject friends = new JsonObject();
            friends.addProperty("version", list.toString().hashCode() & 0x7fffffff);
            friends.add("list", list);
            return friends;
        });
        api.routeLoggedIn("/mapi/person/info.html", request -> {
            // Replaces AccountPaths' answer, which read dstUinList as "uin,uin": every caller of the
            // app sends it as the JSON of a VerUser list ([{"uin":..,"version":..}]).
            Account account = request.account();
            String sent = request.param("dstUinList", "").trim();
            List<Integer> uins = new ArrayList<>();
            if (sent.startsWith("[")) {
                for (JsonElement item : new JsonParser().parse(sent).getAsJsonArray()) {
                    uins.add(item.isJsonObject() ? item.getAsJsonObject().get("uin").getAsInt() : item.getAsInt());
                }
            } else {
                for (String uin : sent.split(",")) {
                    uins.add(parseInt(uin.trim()));
                }
            }
            JsonArray list = new JsonArray();
            for (int uin : uins) {
                Account user = request.store.accountByUin(uin);
                if (user != null) {
                    list.add(userInfo(request.store, account.uin, user));
                }
            }
            return list;
        });
        api.routeLoggedIn("/mapi/person/friendApply.html", request -> {
            Account account = request.account();
            int dstUin = existingUin(request, "dstUin");
            if (isFriend(request.store, account.uin, dstUin)) {
                throw new ApiException(NOT_ALLOWED, "friend:already friends");
            }
            JsonObject row = pair(account.uin, "dstUin", dstUin);
            request.store.insert("d_applies", row);
            return new JsonObject();
        });
        api.routeLoggedIn("/mapi/msg/agree.html", request -> {
            Account account = request.account();
            int dstUin = existingUin(request, "dstUin");
            synchronized (request.store) {
                removeRows(request.store.table("d_applies"), dstUin, "dstUin", account.uin);
                if (!isFriend(request.store, account.uin, dstUin)) {
                    request.store.insert("d_friends", pair(account.uin, "dstUin", dstUin));
                    request.store.insert("d_friends", pair(dstUin, "dstUin", account.uin));
                }
            }
            return new JsonObject();
        });
        api.routeLoggedIn("/pmapi/user/deleteFriend", request -> {
            Account account = request.account();
            int dstUin = existingUin(request, "dstUin");
            synchronized (request.store) {
                removeRows(request.store.table("d_friends"), account.uin, "dstUin", dstUin);
                removeRows(request.store.table("d_friends"), dstUin, "dstUin", account.uin);
            }
            return new JsonObject();
        });
        api.routeLoggedIn("/mapi/person/setRemark.html", request -> {
            Account account = request.account();
            int dstUin = existingUin(request, "dstUin");
            synchronized (request.store) {
                removeRows(request.store.table("d_remarks"), account.uin, "dstUin", dstUin);
                JsonObject row = pair(account.uin, "dstUin", dstUin);
                row.addProperty("remark", request.param("remark", ""));
                request.store.insert("d_remarks", row);
            }
            return new JsonObject();
        });
        api.routeLoggedIn("/mapi/person/tipOff.html", request -> {
            Account account = request.account();
            JsonObject row = pair(account.uin, "dstUin", existingUin(request, "dstUin"));
            row.addProperty("reason", request.required("reason"));
            request.store.insert("d_tipoffs", row);
            return new JsonObject();
        });
        api.routeLoggedIn("/mapi/videoFollow/batch.html", request -> {
            Account account = request.account();
            boolean on = request.intParam("flag", 1) == 1;
            for (String uin : request.required("uinlist").split(",")) {
                int dstUin = parseInt(uin.trim());
                if (request.store.accountByUin(dstUin) != null) {
                    follow(request.store, account.uin, dstUin, on);
                }
            }
            return new JsonObject();
        });
        api.routeLoggedIn("/mapi/videoFollow/index.html", request -> {
            // Recommended users: everyone the asker does not follow yet, a page at a time.
            Account account = request.account();
            int page = Math.max(1, request.intParam("page", 1));
            int count = Math.max(1, request.intParam("page_count", 15));
            JsonArray dataList = new JsonArray();
            List<Account> others = otherAccounts(request.store, account.uin);
            for (int i = (page - 1) * count; i < others.size() && i < page * count; i++) {
                Account user = others.get(i);
                JsonObject item = new JsonObject();
                item.addProperty("dstuin", String.valueOf(user.uin));
                item.addProperty("nickname", user.name);
                item.addProperty("customface", String.valueOf(user.customFace));
                item.addProperty("exp_level", user.level);
                item.addProperty("style_type", "");
                item.addProperty("vid_num", 0);
                item.addProperty("fan_num", fans(request.store, user.uin));
                item.addProperty("flag", follows(request.store, account.uin, user.uin) ? 1 : 0);
                dataList.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("dataList", dataList);
            return answer;
        });
        api.routeLoggedIn("/pmapi/user/searchFriend", request -> {
            Account account = request.account();
            String key = request.required("searchKey").trim().toLowerCase();
            JsonArray list = new JsonArray();
            for (Account user : otherAccounts(request.store, account.uin)) {
                if (String.valueOf(user.uin).equals(key) || user.name.toLowerCase().contains(key)
                        || key.equals(user.phone)) {
                    list.add(userInfo(request.store, account.uin, user));
                }
            }
            return list;
        });
        api.routeLoggedIn("/pmapi/user/getUinFromPhone", request -> {
            Account account = request.account();
            Account user = request.store.accountByPhone(request.required("dstPhone"));
            if (user == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "phone:no account");
            }
            JsonObject info = userInfo(request.store, account.uin, user);
            info.addProperty("dstUin", String.valueOf(user.uin)); // the uin as the chat reads it
            return info;
        });
        api.routeLoggedIn("/mapi/msg/inviteText.html", request -> {
            Account account = request.account();
            JsonObject text = new JsonObject();
            JsonArray sms = new JsonArray();
            sms.add("Join me on the app, my id is " + account.uin);
            text.add("sms", sms);
            JsonArray third = new JsonArray();
            third.add("Come and chat with me, id " + account.uin);
            text.add("thirdParty", third);
            return text;
        });
        api.routeLoggedIn("/pmapi/user/inviteFriend", request -> {
            Account account = request.account();
            JsonObject row = new JsonObject();
            row.addProperty("uin", account.uin);
            row.addProperty("dstPhone", request.required("dstPhone"));
            request.store.insert("d_invites", row);
            return new JsonObject();
        });
        api.routeLoggedIn("/pmapi/user/getDegreeList", request -> {
            // One degree: friends; two: their friends, three: the friends of those, each without
            // the asker and the nearer degrees.
            Account account = request.account();
            Set<Integer> one = friendsOf(request.store, account.uin);
            Set<Integer> two = new LinkedHashSet<>();
            for (int friend : one) {
                two.addAll(friendsOf(request.store, friend));
            }
            two.remove(account.uin);
            two.removeAll(one);
            Set<Integer> three = new LinkedHashSet<>();
            for (int friend : two) {
                three.addAll(friendsOf(request.store, friend));
            }
            three.remove(account.uin);
            three.removeAll(one);
            three.removeAll(two);
            JsonObject answer = new JsonObject();
            answer.addProperty("one_num", one.size());
            answer.addProperty("two_num", two.size());
            answer.addProperty("three_num", three.size());
            answer.add("top_msg", new JsonArray());
            answer.add("one", userBases(request.store, one));
            answer.add("two", userBases(request.store, two));
            answer.add("three", userBases(request.store, three));
            return answer;
        });
        // The public account (Seeking): its "d_seeking" row {uin, onlynick, customface, userType,
        // url, seeking} and its menu, the "d_seeking_tools" rows {type, text, font, textColor, url,
        // cmd, placeholder, subItems} (ToolBarBean), each seeded at start; a run may change them.
        JsonObject seekingAccount = new JsonObject();
        seekingAccount.addProperty("uin", SEEKING_UIN);
        seekingAccount.addProperty("onlynick", "Seeking");
        seekingAccount.addProperty("customface", 0);
        seekingAccount.addProperty("userType", 1);
        // Its page: the account's name and the words of its menu, as the store has them when asked.
        api.context("/m/seeking.html", exchange -> {
            StringBuilder page = new StringBuilder();
            synchronized (api.store()) {
                String name = html(api.store().table("d_seeking").get(0).get("onlynick").getAsString());
                page.append("<html><head><meta charset=\"utf-8\"><title>").append(name)
                        .append("</title></head><body><h1>").append(name).append("</h1><ul>");
                for (JsonObject item : api.store().table("d_seeking_tools")) {
                    page.append("<li>").append(html(item.get("text").getAsString()));
                    for (JsonElement words : item.getAsJsonArray("placeholder")) {
                        page.append(": ").append(html(words.getAsString()));
                    }
                    page.append("</li>");
                }
            }
            byte[] body = page.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        seekingAccount.addProperty("url", api.baseUrl() + "/m/seeking.html");
        seekingAccount.addProperty("seeking", 1);
        api.store().insert("d_seeking", seekingAccount);
        JsonObject tool = new JsonObject();
        tool.addProperty("type", 2);
        tool.addProperty("text", "Say hello");
        tool.addProperty("font", 15);
        tool.addProperty("textColor", "");
        tool.addProperty("url", "");
        tool.addProperty("cmd", 1);
        JsonArray placeholder = new JsonArray();
        placeholder.add("Hello!");
        tool.add("placeholder", placeholder);
        tool.add("subItems", new JsonArray());
        api.store().insert("d_seeking_tools", tool);
        api.routeLoggedIn("/pmapi/user/seeking", request -> {
            request.account();
            synchronized (request.store) {
                JsonObject row = request.store.table("d_seeking").get(0);
                JsonObject info = new JsonObject();
                for (String key : new String[]{"uin", "onlynick", "customface", "userType"}) {
                    info.add(key, row.get(key));
                }
                JsonArray toolBar = new JsonArray();
                for (JsonObject item : request.store.table("d_seeking_tools")) {
                    toolBar.add(item.deepCopy());
                }
                JsonObject seeking = new JsonObject();
                seeking.add("url", row.get("url"));
                seeking.add("info", info);
                seeking.add("seeking", row.get("seeking"));
                seeking.add("toolBar", toolBar);
                return seeking;
            }
        });
        api.routeLoggedIn("/pmapi/seeking/cmd", request -> {
            Account account = request.account();
            JsonObject row = new JsonObject();
            row.addProperty("uin", account.uin);
            row.addProperty("cmd", request.intParam("cmd", 0));
            request.store.insert("d_seeking_cmds", row);
            return new JsonObject();
        });
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Follows live in UserCenterPaths' "f_follows" rows {srcuin, dstuin} (its /mapi/video/follow.html).
     */
    private static void follow(Store store, int uin, int dstUin, boolean on) {
        synchronized (store) {
            store.table("f_follows").removeIf(row -> row.get("srcuin").getAsInt() == uin && row.get("dstuin").getAsInt() == dstUin);
            if (on) {
                JsonObject row = new JsonObject();
                row.addProperty("srcuin", uin);
                row.addProperty("dstuin", dstUin);
                store.insert("f_follows", row);
            }
        }
    }

    private static int fans(Store store, int uin) {
        synchronized (store) {
            return (int) store.table("f_follows").stream().filter(row -> row.get("dstuin").getAsInt() == uin).count();
        }
    }

    private static boolean follows(Store store, int uin, int dstUin) {
        synchronized (store) {
            for (JsonObject row : store.table("f_follows")) {
                if (row.get("srcuin").getAsInt() == uin && row.get("dstuin").getAsInt() == dstUin) {
                    return true;
                }
            }
            return false;
        }
    }

    // endregion

    // region groups

    private static void groups(final ApiServer api) {
        api.routeLoggedIn("/pmapi/user/group/create", request -> {
            // The members' uins, comma-separated; the creator is a member too.
            Account account = request.account();
            Set<Integer> members = new LinkedHashSet<>();
            members.add(account.uin);
            for (String uin : request.required("uins").split(",")) {
                int member = parseInt(uin.trim());
                if (request.store.accountByUin(member) != null) {
                    members.add(member);
                }
            }
            if (members.size() < 2) {
                throw new ApiException(ApiException.BAD_REQUEST, "group:no members");
            }
            JsonObject group;
            synchronized (request.store) {
                group = new JsonObject();
                int groupId = request.store.nextId();
                group.addProperty("id", groupId);
                group.addProperty("group_id", groupId);
                group.addProperty("creator", account.uin);
                group.addProperty("version", 1);
                group.addProperty("is_master_agree", 0);
                StringBuilder name = new StringBuilder();
                for (int member : members) {
                    if (name.length() > 0) {
                        name.append(",");
                    }
                    name.append(request.store.accountByUin(member).name);
                }
                group.addProperty("group_name", name.toString());
                request.store.insert("d_groups", group);
                for (int member : members) {
                    addMember(request.store, group.get("group_id").getAsInt(), member);
                }
            }
            return groupInfo(request.store, group, account.uin);
        });
        api.routeLoggedIn("/pmapi/user/group/detail", request -> {
            // A non-member sees it too: the QR card's join page shows the group from it, and the
            // app keeps that answer as the group once he joins. The asker's own settings in it
            // are a member's only (0 for anyone else).
            Account account = request.account();
            JsonObject group = group(request, account.uin, false);
            return groupInfo(request.store, group, account.uin);
        });
        api.routeLoggedIn("/pmapi/user/group/list", request -> {
            Account account = request.account();
            JsonArray list = new JsonArray();
            synchronized (request.store) {
                for (JsonObject group : request.store.table("d_groups")) {
                    if (member(request.store, group.get("group_id").getAsInt(), account.uin) != null) {
                        list.add(groupInfo(request.store, group, account.uin));
                    }
                }
            }
            return list;
        });
        api.routeLoggedIn("/pmapi/user/group/edit", request -> {
            Account account = request.account();
            JsonObject group = group(request, account.uin, true);
            int groupId = group.get("group_id").getAsInt();
            boolean master = group.get("creator").getAsInt() == account.uin;
            synchronized (request.store) {
                JsonObject self = member(request.store, groupId, account.uin);
                if (request.param("name") != null) {
                    group.addProperty("group_name", request.required("name"));
                }
                if (request.param("is_disturb") != null) {
                    self.addProperty("is_disturb", request.intParam("is_disturb", 0));
                }
                if (request.param("is_addr_book") != null) {
                    self.addProperty("is_addr_book", request.intParam("is_addr_book", 0));
                }
                if (request.param("is_master_agree") != null) {
                    if (!master) {
                        throw new ApiException(NOT_ALLOWED, "group:only the creator may change this");
                    }
                    group.addProperty("is_master_agree", request.intParam("is_master_agree", 0));
                }
                if (request.param("add_uins") != null) {
                    for (String uin : request.required("add_uins").split(",")) {
                        int member = parseInt(uin.trim());
                        if (request.store.accountByUin(member) != null) {
                            addMember(request.store, groupId, member);
                        }
                    }
                }
                if (request.param("minus_uins") != null) {
                    if (!master) {
                        throw new ApiException(NOT_ALLOWED, "group:only the creator may remove members");
                    }
                    for (String uin : request.required("minus_uins").split(",")) {
                        int member = parseInt(uin.trim());
                        if (member != account.uin) {
                            removeMember(request.store, groupId, member);
                        }
                    }
                }
                group.addProperty("version", group.get("version").getAsInt() + 1);
            }
            return new JsonObject();
        });
        api.routeLoggedIn("/pmapi/user/group/quit", request -> {
            Account account = request.account();
            JsonObject group = group(request, account.uin, true);
            int groupId = group.get("group_id").getAsInt();
            JsonObject answer = new JsonObject();
            synchronized (request.store) {
                removeMember(request.store, groupId, account.uin);
                List<Integer> left = members(request.store, groupId);
                boolean masterQuit = group.get("creator").getAsInt() == account.uin;
                if (masterQuit && !left.isEmpty()) {
                    group.addProperty("creator", left.get(0));
                }
                if (left.isEmpty()) {
                    request.store.table("d_groups").remove(group);
                }
                group.addProperty("version", group.get("version").getAsInt() + 1);
                answer.addProperty("master", group.get("creator").getAsInt());
                answer.addProperty("is_dissolve", left.isEmpty() ? 1 : 0);
                answer.addProperty("is_master_quit", masterQuit ? 1 : 0);
            }
            return answer;
        });
        api.routeLoggedIn("/pmapi/user/group/uin-is-exist", request -> {
            Account account = request.account();
            JsonObject group = group(request, account.uin, false);
            JsonObject answer = new JsonObject();
            synchronized (request.store) {
                answer.addProperty("is_exist", member(request.store, group.get("group_id").getAsInt(),
                        parseInt(request.required("check_uin"))) != null ? 1 : 0);
            }
            return answer;
        });
        api.routeLoggedIn("/pmapi/user/group/qr-enter", request -> {
            // Anyone with the QR card of a member joins, unless the creator must agree first.
            Account account = request.account();
            JsonObject group = group(request, account.uin, false);
            int groupId = group.get("group_id").getAsInt();
            int inviter = parseInt(request.required("invite_uin"));
            request.required("qr_create_time");
            synchronized (request.store) {
                if (member(request.store, groupId, inviter) == null) {
                    throw new ApiException(NOT_ALLOWED, "group:the card's owner left the group");
                }
                if (group.get("is_master_agree").getAsInt() == 1 && group.get("creator").getAsInt() != inviter) {
                    throw new ApiException(NOT_ALLOWED, "group:the creator must agree");
                }
                addMember(request.store, groupId, account.uin);
                group.addProperty("version", group.get("version").getAsInt() + 1);
            }
            return new JsonObject();
        });
    }

    /**
     * The group named by "group_id"; with mustBeMember, the asker has to be in it.
     */
    private static JsonObject group(ApiRequest request, int uin, boolean mustBeMember) {
        int groupId = parseInt(request.required("group_id"));
        synchronized (request.store) {
            for (JsonObject group : request.store.table("d_groups")) {
                if (group.get("group_id").getAsInt() == groupId) {
                    if (mustBeMember && member(request.store, groupId, uin) == null) {
                        throw new ApiException(NOT_ALLOWED, "group:not a member");
                    }
                    return group;
                }
            }
        }
        throw new ApiException(ApiException.BAD_REQUEST, "group:no such group");
    }

    private static JsonObject groupInfo(Store store, JsonObject group, int askerUin) {
        synchronized (store) {
            int groupId = group.get("group_id").getAsInt();
            JsonObject info = group.deepCopy();
            JsonArray memberList = new JsonArray();
            for (int uin : members(store, groupId)) {
                Account user = store.accountByUin(uin);
                memberList.add(userBase(user, uin));
            }
            info.add("member_list", memberList);
            info.addProperty("member_num", memberList.size());
            JsonObject self = member(store, groupId, askerUin);
            info.addProperty("is_disturb", self == null ? 0 : self.get("is_disturb").getAsInt());
            info.addProperty("is_addr_book", self == null ? 0 : self.get("is_addr_book").getAsInt());
            return info;
        }
    }

    private static void addMember(Store store, int groupId, int uin) {
        synchronized (store) {
            if (member(store, groupId, uin) != null) {
                return;
            }
            JsonObject row = new JsonObject();
            row.addProperty("group_id", groupId);
            row.addProperty("uin", uin);
            row.addProperty("is_disturb", 0);
            row.addProperty("is_addr_book", 1);
            store.insert("group_members", row);
        }
    }

    private static void removeMember(Store store, int groupId, int uin) {
        synchronized (store) {
            store.table("group_members").remove(member(store, groupId, uin));
        }
    }

    private static JsonObject member(Store store, int groupId, int uin) {
        synchronized (store) {
            for (JsonObject row : store.table("group_members")) {
                if (row.get("group_id").getAsInt() == groupId && row.get("uin").getAsInt() == uin) {
                    return row;
                }
            }
            return null;
        }
    }

    private static List<Integer> members(Store store, int groupId) {
        List<Integer> uins = new ArrayList<>();
        synchronized (store) {
            for (JsonObject row : store.table("group_members")) {
                if (row.get("group_id").getAsInt() == groupId) {
                    uins.add(row.get("uin").getAsInt());
                }
            }
        }
        return uins;
    }

    // endregion

    // region red packets

    private static void redPackets(final ApiServer api) {
        api.routeLoggedIn("/pmapi/user/redpacket/money-type", request -> {
            Account account = request.account();
            JsonObject type = new JsonObject();
            type.addProperty("money_type", RED_MONEY_TYPE);
            type.addProperty("money_name", RED_MONEY_NAME);
            type.addProperty("balance", wallet(request.store, account.uin).get("balance").getAsDouble());
            JsonArray money = new JsonArray();
            money.add(type);
            JsonObject answer = new JsonObject();
            answer.add("money", money);
            return answer;
        });
        api.routeLoggedIn("/pmapi/user/redpacket/create", request -> {
            Account account = request.account();
            if (parseInt(request.required("money_type")) != RED_MONEY_TYPE) {
                throw new ApiException(ApiException.BAD_REQUEST, "redpacket:unknown money type");
            }
            int num = parseInt(request.required("num"));
            double total = parseDouble(request.required("amount_total"));
            String kind = request.param("redpacket_type", "equal");
            // The app hashes the pay password with MD5Util, which gives none (the digest has no
            // algorithm name): a missing one is the empty string, as for the login password.
            checkPayPassword(request, account.uin, request.param("pay_pwd", ""));
            if (num < 1 || !(total > 0) || total / num < 0.01) {
                throw new ApiException(ApiException.BAD_REQUEST, "redpacket:amount or number out of range");
            }
            return newRedPacket(request.store, account.uin, num, total, kind, request.param("greet", ""));
        });
        api.routeLoggedIn("/pmapi/user/redpacket/draw", request -> {
            // Each user draws once; what is left of the shares goes in order. A packet already
            // drawn by the asker, or empty, answers money 0.
            Account account = request.account();
            JsonObject packet = redPacket(request);
            JsonObject answer = new JsonObject();
            double money = 0;
            synchronized (request.store) {
                int id = packet.get("redpacket_id").getAsInt();
                List<JsonObject> draws = draws(request.store, id);
                boolean drawn = false;
                for (JsonObject draw : draws) {
                    drawn |= draw.get("uin").getAsInt() == account.uin;
                }
                boolean single = "single".equals(packet.get("kind").getAsString());
                JsonArray shares = packet.getAsJsonArray("shares");
                if (!drawn && draws.size() < shares.size() && !(single && packet.get("creator").getAsInt() == account.uin)) {
                    money = shares.get(draws.size()).getAsDouble();
                    JsonObject draw = new JsonObject();
                    draw.addProperty("redpacket_id", id);
                    draw.addProperty("uin", account.uin);
                    draw.addProperty("money", money);
                    draw.addProperty("time", System.currentTimeMillis() / 1000L);
                    request.store.insert("d_red_draws", draw);
                    JsonObject wallet = wallet(request.store, account.uin);
                    wallet.addProperty("balance", round2(wallet.get("balance").getAsDouble() + money));
                }
            }
            answer.addProperty("money", money);
            answer.addProperty("money_name", packet.get("money_name").getAsString());
            answer.addProperty("greet", packet.get("greet").getAsString());
            return answer;
        });
        api.routeLoggedIn("/pmapi/user/redpacket/detail-list", request -> {
            Account account = request.account();
            JsonObject packet = redPacket(request);
            int page = Math.max(1, request.intParam("page", 1));
            int pageSize = Math.max(1, request.intParam("page_size", 20));
            JsonObject detail = new JsonObject();
            synchronized (request.store) {
                int id = packet.get("redpacket_id").getAsInt();
                List<JsonObject> draws = draws(request.store, id);
                String kind = packet.get("kind").getAsString();
                int total = packet.getAsJsonArray("shares").size();
                double drawnAmount = 0;
                double mine = 0;
                double best = 0;
                for (JsonObject draw : draws) {
                    drawnAmount += draw.get("money").getAsDouble();
                    best = Math.max(best, draw.get("money").getAsDouble());
                    if (draw.get("uin").getAsInt() == account.uin) {
                        mine = draw.get("money").getAsDouble();
                    }
                }
                boolean creatorLooks = packet.get("creator").getAsInt() == account.uin;
                detail.addProperty("money_type", RED_MONEY_TYPE);
                detail.addProperty("money_name", RED_MONEY_NAME);
                detail.addProperty("redpacket_type", "random".equals(kind) ? 2 : "equal".equals(kind) ? 1 : 0);
                detail.addProperty("is_creator_look", creatorLooks ? 1 : 0);
                detail.addProperty("redpacket_status", draws.size() >= total ? 1 : 0);
                detail.addProperty("redpacket_amount", packet.get("amount_total").getAsDouble());
                detail.addProperty("redpacket_total", total);
                detail.addProperty("has_draw_amount", round2(drawnAmount));
                detail.addProperty("has_draw_num", draws.size());
                detail.addProperty("sendAmount", creatorLooks ? packet.get("amount_total").getAsDouble() : mine);
                detail.addProperty("note", packet.get("greet").getAsString());
                detail.addProperty("use_time", draws.size() >= total && !draws.isEmpty()
                        ? (draws.get(draws.size() - 1).get("time").getAsLong() - packet.get("time").getAsLong()) + "s" : "");
                JsonArray memberList = new JsonArray();
                for (int i = (page - 1) * pageSize; i < draws.size() && i < page * pageSize; i++) {
                    JsonObject draw = draws.get(i);
                    JsonObject member = new JsonObject();
                    member.addProperty("rank", draw.get("uin").getAsInt());
                    member.addProperty("ratio", draw.get("money").getAsDouble());
                    member.addProperty("money_type", RED_MONEY_TYPE);
                    member.addProperty("money_name", RED_MONEY_NAME);
                    member.addProperty("draw_time", String.valueOf(draw.get("time").getAsLong()));
                    member.addProperty("is_max", total > 1 && draws.size() >= total && draw.get("money").getAsDouble() == best ? 1 : 0);
                    memberList.add(member);
                }
                detail.add("member_list", memberList);
            }
            return detail;
        });
    }

    /**
     * A red packet of total split into num shares, paid from the creator's wallet, as the
     * creator's app makes it (/pmapi/user/redpacket/create); answers the RedPacketCreator fields
     * its chat message carries.
     */
    public static JsonObject newRedPacket(Store store, int creatorUin, int num, double total, String kind, String greet) {
        JsonObject packet;
        synchronized (store) {
            JsonObject wallet = wallet(store, creatorUin);
            double balance = wallet.get("balance").getAsDouble();
            if (balance + 1e-9 < total) {
                throw new ApiException(MONEY_NOT_ENOUGH, "redpacket:balance too low");
            }
            wallet.addProperty("balance", round2(balance - total));
            packet = new JsonObject();
            int packetId = store.nextId();
            packet.addProperty("id", packetId);
            packet.addProperty("redpacket_id", packetId);
            packet.addProperty("creator", creatorUin);
            packet.addProperty("money_type", RED_MONEY_TYPE);
            packet.addProperty("money_name", RED_MONEY_NAME);
            packet.addProperty("greet", greet);
            packet.addProperty("kind", kind);
            packet.addProperty("num", num);
            packet.addProperty("amount_total", total);
            packet.addProperty("time", System.currentTimeMillis() / 1000L);
            JsonArray shares = new JsonArray();
            for (double share : split(total, num, "random".equals(kind))) {
                shares.add(share);
            }
            packet.add("shares", shares);
            store.insert("d_redpackets", packet);
        }
        JsonObject creator = new JsonObject();
        for (String key : new String[]{"redpacket_id", "creator", "money_type", "money_name", "greet"}) {
            creator.add(key, packet.get(key));
        }
        return creator;
    }

    private static JsonObject redPacket(ApiRequest request) {
        int id = parseInt(request.required("redpacket_id"));
        synchronized (request.store) {
            for (JsonObject packet : request.store.table("d_redpackets")) {
                if (packet.get("redpacket_id").getAsInt() == id) {
                    return packet;
                }
            }
        }
        throw new ApiException(ApiException.BAD_REQUEST, "redpacket:no such packet");
    }

    private static List<JsonObject> draws(Store store, int packetId) {
        List<JsonObject> draws = new ArrayList<>();
        for (JsonObject draw : store.table("d_red_draws")) {
            if (draw.get("redpacket_id").getAsInt() == packetId) {
                draws.add(draw);
            }
        }
        return draws;
    }

    /**
     * total in cents split into num shares of at least one cent: equal shares (the first takes the
     * remainder) or random ones.
     */
    static List<Double> split(double total, int num, boolean random) {
        long cents = Math.round(total * 100);
        List<Double> shares = new ArrayList<>();
        if (!random) {
            long each = cents / num;
            for (int i = 0; i < num; i++) {
                shares.add((each + (i == 0 ? cents - each * num : 0)) / 100.0);
            }
            return shares;
        }
        long left = cents - num;
        List<Long> cuts = new ArrayList<>();
        for (int i = 0; i < num - 1; i++) {
            cuts.add(left <= 0 ? 0 : (long) (RANDOM.nextDouble() * (left + 1)));
        }
        cuts.add(0L);
        cuts.add(left);
        Collections.sort(cuts);
        for (int i = 1; i < cuts.size(); i++) {
            shares.add((cuts.get(i) - cuts.get(i - 1) + 1) / 100.0);
        }
        return shares;
    }

    /**
     * The pay password is the one set through AccountPaths' /pmapi/account/wallet/set-paypwd (its
     * "a_profile" row); the client sends its MD5, or the text itself.
     */
    private static void checkPayPassword(ApiRequest request, int uin, String sent) {
        String set = null;
        synchronized (request.store) {
            for (JsonObject row : request.store.table("a_profile")) {
                if (row.get("uin").getAsInt() == uin && row.has("paypwd")) {
                    set = row.get("paypwd").getAsString();
                }
            }
        }
        if (set == null) {
            throw new ApiException(PAY_PWD_NOT_SET, "paypwd:not set");
        }
        if (!sent.equalsIgnoreCase(set) && !sent.equalsIgnoreCase(md5(set)) && !md5(sent).equalsIgnoreCase(set)) {
            throw new ApiException(PAY_PWD_WRONG, "paypwd:wrong password");
        }
    }

    public static JsonObject wallet(Store store, int uin) {
        synchronized (store) {
            for (JsonObject row : store.table("d_wallets")) {
                if (row.get("uin").getAsInt() == uin) {
                    return row;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("uin", uin);
            row.addProperty("money_type", RED_MONEY_TYPE);
            row.addProperty("balance", RED_START_BALANCE);
            return store.insert("d_wallets", row);
        }
    }

    // endregion

    // region moments

    private static void moments(final ApiServer api) {
        api.routeLoggedIn("/mapi/dynamic/release.html", request -> {
            Account account = request.account();
            JsonObject moment = newMoment(request, account);
            moment.addProperty("msg", request.param("msg", ""));
            moment.addProperty("place", request.param("place", ""));
            JsonArray images = new JsonArray();
            String imgGroup = request.param("imgGroup", "");
            for (String url : imgGroup.isEmpty() ? new String[0] : imgGroup.split(",")) {
                images.add(url);
            }
            if (images.size() == 0 && moment.get("msg").getAsString().isEmpty()) {
                throw new ApiException(ApiException.BAD_REQUEST, "dynamic:empty");
            }
            moment.add("imgGroup", images);
            request.store.insert("d_moments", moment);
            JsonObject answer = new JsonObject();
            answer.addProperty("msgId", moment.get("msgId").getAsLong());
            return answer;
        });
        api.routeLoggedIn("/pmapi/user/dynamic/publish", request -> {
            Account account = request.account();
            JsonObject moment = newMoment(request, account);
            moment.addProperty("msg", request.param("msg", ""));
            moment.addProperty("place", request.param("place", ""));
            moment.addProperty("type", request.param("type", ""));
            moment.addProperty("webTitle", request.required("webTitle"));
            moment.addProperty("webUrl", request.required("webUrl"));
            moment.addProperty("webImage", request.param("imageUrl", ""));
            moment.add("imgGroup", new JsonArray());
            request.store.insert("d_moments", moment);
            JsonObject answer = new JsonObject();
            answer.addProperty("msgId", moment.get("msgId").getAsLong());
            return answer;
        });
        api.routeLoggedIn("/mapi/dynamic/index.html", request -> {
            // Newest first, older than maxMsgId (0: from the newest): the moments of dstUin, or of
            // the asker and his friends.
            Account account = request.account();
            String dstUin = request.param("dstUin");
            long maxMsgId = parseLong(request.param("maxMsgId", "0"));
            int pageSize = request.intParam("pageSize", 10);
            Set<Integer> authors = new LinkedHashSet<>();
            if (dstUin != null && !dstUin.isEmpty()) {
                authors.add(parseInt(dstUin));
            } else {
                authors.add(account.uin);
                authors.addAll(friendsOf(request.store, account.uin));
            }
            JsonArray list = new JsonArray();
            synchronized (request.store) {
                List<JsonObject> moments = request.store.table("d_moments");
                for (int i = moments.size() - 1; i >= 0 && (pageSize <= 0 || list.size() < pageSize); i--) {
                    JsonObject moment = moments.get(i);
                    long msgId = moment.get("msgId").getAsLong();
                    if (authors.contains(moment.get("uin").getAsInt()) && (maxMsgId <= 0 || msgId < maxMsgId)) {
                        list.add(momentInfo(request.store, moment, account.uin));
                    }
                }
            }
            return list;
        });
        api.routeLoggedIn("/mapi/dynamic/detail.html", request -> {
            Account account = request.account();
            return momentInfo(request.store, moment(request), account.uin);
        });
        api.routeLoggedIn("/mapi/dynamic/praise.html", request -> {
            // A like, or its undoing when the asker liked already: status 1 liked, 0 undone.
            Account account = request.account();
            JsonObject moment = moment(request);
            long msgId = moment.get("msgId").getAsLong();
            int status;
            synchronized (request.store) {
                JsonObject like = null;
                for (JsonObject row : request.store.table("d_praises")) {
                    if (row.get("msgId").getAsLong() == msgId && row.get("uin").getAsInt() == account.uin) {
                        like = row;
                    }
                }
                if (like != null) {
                    request.store.table("d_praises").remove(like);
                    status = 0;
                } else {
                    JsonObject row = new JsonObject();
                    row.addProperty("msgId", msgId);
                    row.addProperty("uin", account.uin);
                    row.addProperty("time", System.currentTimeMillis() / 1000L);
                    request.store.insert("d_praises", row);
                    status = 1;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", status);
            return answer;
        });
        api.routeLoggedIn("/mapi/dynamic/comment.html", request -> {
            Account account = request.account();
            JsonObject moment = moment(request);
            String content = request.required("content");
            JsonObject comment = new JsonObject();
            comment.addProperty("commentObjectId", String.valueOf(request.store.nextId()));
            comment.addProperty("msgId", moment.get("msgId").getAsLong());
            comment.addProperty("uin", account.uin);
            comment.addProperty("dstUin", parseInt(request.param("dstUin", "0")) < 0 ? 0 : parseInt(request.param("dstUin", "0")));
            comment.addProperty("content", content);
            comment.addProperty("time", System.currentTimeMillis() / 1000L);
            request.store.insert("d_comments", comment);
            JsonObject answer = new JsonObject();
            answer.addProperty("commentObjectId", comment.get("commentObjectId").getAsString());
            return answer;
        });
        api.routeLoggedIn("/mapi/dynamic/commentDel.html", request -> {
            // The comment's writer or the moment's author may delete it.
            Account account = request.account();
            String id = request.required("commentObjectId");
            synchronized (request.store) {
                for (JsonObject comment : request.store.table("d_comments")) {
                    if (comment.get("commentObjectId").getAsString().equals(id)) {
                        JsonObject moment = findMoment(request.store, comment.get("msgId").getAsLong());
                        if (comment.get("uin").getAsInt() != account.uin
                                && (moment == null || moment.get("uin").getAsInt() != account.uin)) {
                            throw new ApiException(NOT_ALLOWED, "dynamic:not your comment");
                        }
                        request.store.table("d_comments").remove(comment);
                        return new JsonObject();
                    }
                }
            }
            throw new ApiException(ApiException.BAD_REQUEST, "dynamic:no such comment");
        });
        api.routeLoggedIn("/mapi/dynamic/del.html", request -> {
            Account account = request.account();
            JsonObject moment = moment(request);
            if (moment.get("uin").getAsInt() != account.uin) {
                throw new ApiException(NOT_ALLOWED, "dynamic:not your moment");
            }
            synchronized (request.store) {
                request.store.table("d_moments").remove(moment);
            }
            return new JsonObject();
        });
    }

    private static JsonObject newMoment(ApiRequest request, Account account) {
        JsonObject moment = new JsonObject();
        int id = request.store.nextId();
        moment.addProperty("id", id);
        moment.addProperty("msgId", (long) id);
        moment.addProperty("uin", account.uin);
        moment.addProperty("time", System.currentTimeMillis() / 1000L);
        return moment;
    }

    private static JsonObject moment(ApiRequest request) {
        JsonObject moment = findMoment(request.store, parseLong(request.required("msgId")));
        if (moment == null) {
            throw new ApiException(ApiException.BAD_REQUEST, "dynamic:no such moment");
        }
        return moment;
    }

    private static JsonObject findMoment(Store store, long msgId) {
        synchronized (store) {
            for (JsonObject moment : store.table("d_moments")) {
                if (moment.get("msgId").getAsLong() == msgId) {
                    return moment;
                }
            }
        }
        return null;
    }

    /**
     * MomentsInfo as the feed reads it: the author, likes ("praise") and comments, and whether
     * the asker liked it.
     */
    private static JsonObject momentInfo(Store store, JsonObject moment, int askerUin) {
        synchronized (store) {
            JsonObject info = moment.deepCopy();
            long msgId = moment.get("msgId").getAsLong();
            Account author = store.accountByUin(moment.get("uin").getAsInt());
            info.addProperty("nickname", author == null ? "" : author.name);
            info.addProperty("customface", author == null ? 0 : author.customFace);
            JsonArray praise = new JsonArray();
            boolean liked = false;
            for (JsonObject row : store.table("d_praises")) {
                if (row.get("msgId").getAsLong() == msgId) {
                    Account user = store.accountByUin(row.get("uin").getAsInt());
                    JsonObject like = new JsonObject();
                    like.addProperty("uin", row.get("uin").getAsInt());
                    like.addProperty("nickname", user == null ? "" : user.name);
                    like.addProperty("customface", user == null ? 0 : user.customFace);
                    like.addProperty("msgId", msgId);
                    like.addProperty("time", row.get("time").getAsLong());
                    praise.add(like);
                    liked |= row.get("uin").getAsInt() == askerUin;
                }
            }
            JsonArray comments = new JsonArray();
            for (JsonObject row : store.table("d_comments")) {
                if (row.get("msgId").getAsLong() == msgId) {
                    JsonObject comment = row.deepCopy();
                    Account user = store.accountByUin(row.get("uin").getAsInt());
                    comment.addProperty("nickname", user == null ? "" : user.name);
                    comment.addProperty("customface", user == null ? 0 : user.customFace);
                    Account dst = store.accountByUin(row.get("dstUin").getAsInt());
                    if (dst != null) {
                        comment.addProperty("dstNickname", dst.name);
                    }
                    comments.add(comment);
                }
            }
            JsonArray images = new JsonArray();
            for (JsonElement url : moment.has("imgGroup") ? moment.getAsJsonArray("imgGroup") : new JsonArray()) {
                JsonObject image = new JsonObject();
                image.add("url", url);
                image.addProperty("width", 400);
                image.addProperty("height", 400);
                images.add(image);
            }
            info.add("imgList", images);
            info.add("praise", praise);
            info.add("comment", comments);
            info.addProperty("praiseNum", praise.size());
            info.addProperty("commentNum", comments.size());
            info.addProperty("isPraise", liked ? 1 : 0);
            return info;
        }
    }

    // endregion

    // region nearby and contacts

    private static void nearby(final ApiServer api) {
        api.routeLoggedIn("/mapi/near/uploadPosition.html", request -> {
            Account account = request.account();
            double lat = parseDouble(request.required("lat"));
            double lon = parseDouble(request.required("lon"));
            synchronized (request.store) {
                removeRows(request.store.table("d_positions"), account.uin, null, 0);
                JsonObject row = new JsonObject();
                row.addProperty("uin", account.uin);
                row.addProperty("lat", lat);
                row.addProperty("lon", lon);
                row.addProperty("time", System.currentTimeMillis() / 1000L);
                request.store.insert("d_positions", row);
            }
            return new JsonObject();
        });
        api.routeLoggedIn("/mapi/near/index.html", request -> {
            // The others who gave a position, nearest first, 20 a page; sex 1 or 2 keeps that
            // gender, time (minutes) keeps those seen since.
            Account account = request.account();
            int sex = request.intParam("sex", 0);
            int minutes = request.intParam("time", 0);
            int page = Math.max(1, request.intParam("page", 1));
            long now = System.currentTimeMillis() / 1000L;
            JsonObject self;
            List<JsonObject> others = new ArrayList<>();
            synchronized (request.store) {
                self = findRow(request.store.table("d_positions"), account.uin, null, 0);
                for (JsonObject row : request.store.table("d_positions")) {
                    Account user = request.store.accountByUin(row.get("uin").getAsInt());
                    if (user == null || user.uin == account.uin || (sex > 0 && user.gender != sex)
                            || (minutes > 0 && now - row.get("time").getAsLong() > minutes * 60L)) {
                        continue;
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("uin", user.uin);
                    item.addProperty("version", 1);
                    item.addProperty("activeTime", row.get("time").getAsLong());
                    item.addProperty("dynamicNum", 0);
                    item.addProperty("km", self == null ? 0 : km(self, row));
                    others.add(item);
                }
            }
            others.sort((a, b) -> Double.compare(a.get("km").getAsDouble(), b.get("km").getAsDouble()));
            JsonArray list = new JsonArray();
            double maxKm = 0;
            for (int i = (page - 1) * 20; i < others.size() && i < page * 20; i++) {
                JsonObject item = others.get(i);
                double km = item.remove("km").getAsDouble();
                maxKm = Math.max(maxKm, km);
                item.addProperty("distance", String.format(java.util.Locale.US, "%.2fkm", km));
                list.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("maxDistance", (int) Math.ceil(maxKm));
            answer.add("list", list);
            return answer;
        });
        api.route("/mapi/position/gpsCity.html", request -> {
            // The place kept nearest the point, within 100 km: the "d_places" rows {lat, lon,
            // country, province, city} that a run seeds.
            JsonObject point = new JsonObject();
            point.addProperty("lat", parseDouble(request.required("latitude")));
            point.addProperty("lon", parseDouble(request.required("longitude")));
            JsonObject nearest = null;
            synchronized (request.store) {
                for (JsonObject place : request.store.table("d_places")) {
                    if (km(point, place) <= 100 && (nearest == null || km(point, place) < km(point, nearest))) {
                        nearest = place;
                    }
                }
            }
            if (nearest == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "gpsCity:no place known there");
            }
            JsonObject city = new JsonObject();
            for (String key : new String[]{"country", "province", "city"}) {
                city.add(key, nearest.get(key));
            }
            return city;
        });
        api.routeLoggedIn("/mapi/near/timeRange.html", request -> {
            request.account();
            JsonArray range = new JsonArray();
            for (int minutes : new int[]{15, 60, 1440, 4320}) {
                range.add(minutes);
            }
            return range;
        });
        api.route("/mapi/text/index.html", request -> {
            JsonObject text = new JsonObject();
            JsonArray titles = new JsonArray();
            titles.add("Who is around you?");
            titles.add("Say hello to someone nearby");
            text.add("nearRefresh", titles);
            return text;
        });
        api.routeLoggedIn("/mapi/near/uploadContacts.html", request -> {
            // data: the phone's contacts as [{"name":..,"phone":..}].
            Account account = request.account();
            JsonElement data = new JsonParser().parse(request.required("data"));
            if (!data.isJsonArray()) {
                throw new ApiException(ApiException.BAD_REQUEST, "contacts:data is a list");
            }
            synchronized (request.store) {
                for (JsonElement element : data.getAsJsonArray()) {
                    JsonObject contact = element.getAsJsonObject();
                    if (!contact.has("phone")) {
                        continue;
                    }
                    String phone = contact.get("phone").getAsString();
                    removeRows(request.store.table("d_contacts"), account.uin, "phone", phone);
                    JsonObject row = new JsonObject();
                    row.addProperty("uin", account.uin);
                    row.addProperty("name", contact.has("name") ? contact.get("name").getAsString() : "");
                    row.addProperty("phone", phone);
                    request.store.insert("d_contacts", row);
                }
            }
            return new JsonObject();
        });
        api.routeLoggedIn("/mapi/msg/userInContacts.html", request -> {
            // The asker's uploaded contacts that have an account: their phone and uin (with
            // getDetails, their name and face too).
            Account account = request.account();
            boolean details = request.intParam("getDetails", 0) > 0;
            JsonArray users = new JsonArray();
            synchronized (request.store) {
                for (JsonObject contact : request.store.table("d_contacts")) {
                    if (contact.get("uin").getAsInt() != account.uin) {
                        continue;
                    }
                    Account user = request.store.accountByPhone(contact.get("phone").getAsString());
                    if (user != null && user.uin != account.uin) {
                        JsonObject item = details ? userInfo(request.store, account.uin, user) : new JsonObject();
                        item.addProperty("uin", user.uin);
                        item.addProperty("phone", contact.get("phone").getAsString());
                        users.add(item);
                    }
                }
            }
            return users;
        });
    }

    private static double km(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("lat").getAsDouble());
        double lat2 = Math.toRadians(b.get("lat").getAsDouble());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.get("lon").getAsDouble() - a.get("lon").getAsDouble());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    // endregion

    // region files: chat images and voices, moment photos, emotions

    private static void files(final ApiServer api) {
        api.route("/mapi/tbimage/checkImgExist.html", request -> {
            // Never known: every file is uploaded.
            request.required("name");
            JsonObject answer = new JsonObject();
            answer.addProperty("isExist", 0);
            return answer;
        });
        api.route("/mapi/tbimage/uploadChatImg.html", request -> {
            // Multipart "userfile0"...: each kept on the file server; the answer is the first's
            // path without its "/" (GUploadTask hands retData on as the file's name, which the
            // app's readers put after their file host and a "/").
            String first = null;
            for (int i = 0; request.files.containsKey("userfile" + i); i++) {
                String path = "/upload/chat/" + request.param("uin", "0") + "/" + request.store.nextId()
                        + "_" + request.param("userfile" + i);
                request.server.putFile(path, request.files.get("userfile" + i));
                if (first == null) {
                    first = path;
                }
            }
            if (first == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "upload:no file");
            }
            return first.substring(1);
        });
        api.route("/pmapi/user/emoji/upload", request -> {
            // The uploaded emotions as TLEmotion rows.
            JsonArray emotions = new JsonArray();
            for (int i = 0; request.files.containsKey("userfile" + i); i++) {
                int id = request.store.nextId();
                String path = "/upload/emoji/" + id + "_" + request.param("userfile" + i);
                request.server.putFile(path, request.files.get("userfile" + i));
                JsonObject emotion = new JsonObject();
                emotion.addProperty("id", id);
                emotion.addProperty("url", request.server.baseUrl() + path);
                emotion.addProperty("thumb_url", request.server.baseUrl() + path);
                emotion.addProperty("hash_key", md5(request.param("userfile" + i) + id));
                int[] size = imageSize(request.files.get("userfile" + i));
                emotion.addProperty("image_width", size[0]);
                emotion.addProperty("image_height", size[1]);
                emotion.addProperty("uin", parseInt(request.param("uin", "0")));
                request.store.insert("d_emotions", emotion.deepCopy());
                emotions.add(emotion);
            }
            return emotions;
        });
        api.routeLoggedIn("/pmapi/emoji/album/detail", request -> {
            // Album "0" is the asker's own (the emotions he uploaded); there are no other albums.
            Account account = request.account();
            JsonArray images = new JsonArray();
            if ("0".equals(request.param("album_id", "0"))) {
                synchronized (request.store) {
                    for (JsonObject row : request.store.table("d_emotions")) {
                        if (row.get("uin").getAsInt() == account.uin) {
                            images.add(row.deepCopy());
                        }
                    }
                }
            }
            JsonObject album = new JsonObject();
            album.add("img_list", images);
            album.addProperty("img_total", images.size());
            return album;
        });
        api.routeLoggedIn("/pmapi/emoji/album/special-edit", request -> {
            // type: the album ("0", the asker's own); img_ids: the album as it is to be, its ids
            // comma-separated in their new order (the editor sends what is left after a delete,
            // and the reordered list after a move to the front).
            Account account = request.account();
            request.required("type");
            List<String> ids = new ArrayList<>();
            for (String id : request.param("img_ids", "").split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
            synchronized (request.store) {
                List<JsonObject> album = new ArrayList<>();
                for (JsonObject row : request.store.table("d_emotions")) {
                    if (row.get("uin").getAsInt() == account.uin) {
                        album.add(row);
                    }
                }
                request.store.table("d_emotions").removeAll(album);
                for (String id : ids) {
                    for (JsonObject row : album) {
                        if (row.get("id").getAsString().equals(id)) {
                            request.store.table("d_emotions").add(row);
                        }
                    }
                }
            }
            return new JsonObject();
        });
    }

    // endregion

    // region helpers

    /** The width and height of an uploaded picture; 0 and 0 for what is no picture. */
    private static int[] imageSize(byte[] file) {
        try {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(file));
            return image == null ? new int[2] : new int[]{image.getWidth(), image.getHeight()};
        } catch (java.io.IOException e) {
            return new int[2];
        }
    }

    private static int existingUin(ApiRequest request, String name) {
        int uin = parseInt(request.required(name));
        if (request.store.accountByUin(uin) == null) {
            throw new ApiException(ApiException.BAD_REQUEST, "user:no such user " + uin);
        }
        return uin;
    }

    /**
     * Every account but one, by uin (accounts are numbered from 100001 without gaps).
     */
    private static List<Account> otherAccounts(Store store, int exceptUin) {
        List<Account> accounts = new ArrayList<>();
        for (int uin = 100001; ; uin++) {
            Account account = store.accountByUin(uin);
            if (account == null) {
                return accounts;
            }
            if (uin != exceptUin) {
                accounts.add(account);
            }
        }
    }

    private static boolean isFriend(Store store, int uin, int dstUin) {
        synchronized (store) {
            return findRow(store.table("d_friends"), uin, "dstUin", dstUin) != null;
        }
    }

    private static Set<Integer> friendsOf(Store store, int uin) {
        Set<Integer> friends = new LinkedHashSet<>();
        synchronized (store) {
            for (JsonObject row : store.table("d_friends")) {
                if (row.get("uin").getAsInt() == uin) {
                    friends.add(row.get("dstUin").getAsInt());
                }
            }
        }
        return friends;
    }

    private static JsonObject userBase(Account user, int uin) {
        JsonObject base = new JsonObject();
        base.addProperty("uin", uin);
        base.addProperty("version", 1);
        base.addProperty("onlynick", user == null ? String.valueOf(uin) : user.name);
        base.addProperty("customface", user == null ? 0 : user.customFace);
        base.addProperty("pid", 1);
        return base;
    }

    private static JsonArray userBases(Store store, Set<Integer> uins) {
        JsonArray list = new JsonArray();
        for (int uin : uins) {
            list.add(userBase(store.accountByUin(uin), uin));
        }
        return list;
    }

    /**
     * UserInfoResponse as the search and the phone look-up read it, with the asker's remark: each
     * field it reads, empty where none is stored (no age is kept, status has no value here).
     */
    private static JsonObject userInfo(Store store, int askerUin, Account user) {
        JsonObject info = userBase(user, user.uin);
        info.addProperty("gender", user.gender);
        info.addProperty("birthdate", user.birthdate);
        info.addProperty("exp_level", user.level);
        JsonObject profile = AccountPaths.profile(store, user.uin);
        for (String key : new String[]{"city", "province", "signature", "profession"}) {
            info.addProperty(key, profile.has(key) ? profile.get(key).getAsString() : "");
        }
        info.addProperty("emotion", profile.has("emotion") ? profile.get("emotion").getAsInt() : 0);
        info.addProperty("age", 0);
        info.addProperty("status", 0);
        synchronized (store) {
            JsonObject remark = findRow(store.table("d_remarks"), askerUin, "dstUin", user.uin);
            info.addProperty("remark", remark == null ? "" : remark.get("remark").getAsString());
            info.addProperty("black_flag", findRow(store.table("f_blacks"), askerUin, "blackuin", user.uin) != null ? 1 : 0);
        }
        return info;
    }

    private static JsonObject pair(int uin, String key, int value) {
        JsonObject row = new JsonObject();
        row.addProperty("uin", uin);
        row.addProperty(key, value);
        return row;
    }

    /**
     * The row of uin whose key has value (any row of uin when key is null). Hold the store's lock.
     */
    private static JsonObject findRow(List<JsonObject> rows, int uin, String key, Object value) {
        for (JsonObject row : rows) {
            if (row.get("uin").getAsInt() == uin
                    && (key == null || (row.has(key) && row.get(key).getAsString().equals(String.valueOf(value))))) {
                return row;
            }
        }
        return null;
    }

    private static void removeRows(List<JsonObject> rows, int uin, String key, Object value) {
        JsonObject row;
        while ((row = findRow(rows, uin, key, value)) != null) {
            rows.remove(row);
        }
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static double parseDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            throw new ApiException(ApiException.BAD_REQUEST, "not a number: " + value);
        }
    }

    private static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // endregion
}
