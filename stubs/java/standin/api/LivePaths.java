package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.weldabex.natives.TLChatParams;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Base64;
import java.util.List;

import standin.Standins;

/**
 * The API stand-in's paths for the app's live room, answering from what clients
 * sent (`request.store`). Registered by Standins at start.
 *
 * Tables kept: "live" (one row per live: vid, host uin, title, place, privacy, state), "share",
 * "video_report", "room_report", "red_packet" (with the uins that grabbed it), "room" (party
 * rooms) and "room_black" (uins per room, filled by the chat stand-in's blocks); a party room's
 * managers are the chat stand-in's "c_room_managers" rows (host = the room id).
 */
public final class LivePaths {
    /** A red packet grabbed twice by the same user. */
    public static final int RED_ALREADY_GRABBED = -200306;
    /** A red packet with nothing left. */
    public static final int RED_GONE = -200307;
    /** A red packet bigger than the sender's balance. */
    public static final int RED_NO_MONEY = -200303;

    private LivePaths() {
    }

    public static void register(final ApiServer api) {
        // Live start, privacy and place. flag 1 is the start (v_flag "3" marks it public), flag 2
        // asks to start again, flag 0 moves the place; every answer names the room's chat server.
        api.routeLoggedIn("/mapi/video/update.html", request -> {
            Account host = request.account();
            String vid = request.param("vid", "");
            JsonObject live = find(request.store.table("live"), "vid", vid);
            if (live == null) {
                live = new JsonObject();
                live.addProperty("vid", vid);
                live.addProperty("uin", host.uin);
                live.addProperty("start_time", System.currentTimeMillis() / 1000L);
                request.store.insert("live", live);
            }
            int flag = request.intParam("flag", 0);
            if (flag == 1) {
                live.addProperty("title", request.param("title", ""));
                live.addProperty("public", "3".equals(request.param("v_flag")) ? 1 : 0);
                live.addProperty("state", 0);
            }
            live.addProperty("address", request.param("address", ""));
            live.addProperty("longitude", request.param("longitude", "0"));
            live.addProperty("latitude", request.param("latitude", "0"));

            JsonObject answer = new JsonObject();
            answer.addProperty("rst", 1);
            JsonObject msgver = new JsonObject();
            msgver.addProperty("data", 1);
            msgver.addProperty("delay", 1);
            answer.add("msgver", msgver);
            Standins standins = Standins.get();
            JsonObject server = new JsonObject();
            server.addProperty("server", standins == null ? "" : standins.ip);
            server.addProperty("channelId", host.uin);
            server.addProperty("sid", "1");
            server.addProperty("tsid", "1");
            server.addProperty("port", standins == null ? 0 : standins.chat.port());
            answer.add("msgserver", server);
            return answer;
        });

        // End of a live: its totals (viewers and likes the chat stand-in counted, shares kept
        // here), its page (relative: the end screen puts the web host before it) and the other lives.
        // The host's asking ends it; a viewer's end screen asks too, which leaves it as it is.
        api.routeLoggedIn("/mapi/video/ending.html", request -> {
            String vid = request.param("vid", "");
            JsonObject live = find(request.store.table("live"), "vid", vid);
            if (live != null && live.get("uin").getAsInt() == request.account().uin) {
                live.addProperty("state", 1);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("detailUrl", "live/" + vid + ".html");
            answer.addProperty("all_like", live == null || !live.has("likes") ? 0 : live.get("likes").getAsInt());
            answer.addProperty("all_watchCount", live == null || !live.has("watches") ? 0 : live.get("watches").getAsInt());
            answer.addProperty("all_share", count(request.store.table("share"), "vid", vid));
            JsonArray others = new JsonArray();
            for (JsonObject other : request.store.table("live")) {
                if (!vid.equals(other.get("vid").getAsString()) && other.has("state") && other.get("state").getAsInt() == 0) {
                    others.add(liveItem(request.store, other));
                }
            }
            answer.add("dataList", others);
            return answer;
        });

        api.routeLoggedIn("/mapi/video/share.html", request -> {
            JsonObject share = new JsonObject();
            share.addProperty("uin", request.account().uin);
            share.addProperty("vid", request.param("vid", ""));
            share.addProperty("flag", request.param("flag", ""));
            share.addProperty("share_url", request.param("share_url", ""));
            share.addProperty("source", request.param("source", ""));
            share.addProperty("postId", request.param("postId", ""));
            share.addProperty("sourceUin", request.param("sourceUin", ""));
            request.store.insert("share", share);
            // A joke's share (source 10) counts on the joke (JokePaths' rows).
            JsonObject funny = "10".equals(request.param("source"))
                    ? JokePaths.find(request.store, JokePaths.FUNNY, "funnyId", request.intParam("postId", 0)) : null;
            if (funny != null) {
                funny.addProperty("shareNum", funny.get("shareNum").getAsInt() + 1);
            }
            return new JsonObject();
        });

        api.routeLoggedIn("/mapi/videoReport/index.html", request -> {
            JsonObject report = new JsonObject();
            report.addProperty("vid", request.param("vid", ""));
            report.addProperty("net_status", request.param("net_status", ""));
            report.addProperty("frame_num", request.param("frame_num", ""));
            request.store.insert("video_quality", report);
            return new JsonObject();
        });

        // The snapshot a viewer sends with a report of a live.
        api.route("/mapi/video/report.html", request -> {
            JsonObject report = new JsonObject();
            report.addProperty("vid", request.param("vid", ""));
            report.addProperty("image_bytes", request.files.isEmpty() ? 0 : request.files.values().iterator().next().length);
            request.store.insert("video_report", report);
            return new JsonObject();
        });

        api.routeLoggedIn("/mapi/videoPlayback/statistics.html", request -> {
            JsonObject row = new JsonObject();
            row.addProperty("vid", request.param("vid", ""));
            row.addProperty("time", request.param("time", ""));
            request.store.insert("playback", row);
            return new JsonObject();
        });

        // System messages of a kind ("1" now, "2" delayed): none unless a test puts some in the
        // "system_msg" table.
        api.routeLoggedIn("/mapi/message/list", request -> {
            String kind = request.param("kind", "1");
            JsonArray list = new JsonArray();
            for (JsonObject msg : request.store.table("system_msg")) {
                if (kind.equals(msg.get("kind").getAsString())) {
                    list.add(msg);
                }
            }
            return list;
        });

        // How often covers like the user's are clicked.
        api.routeLoggedIn("/mapi/user/beatRate", request -> "80%");

        // A red packet: money is taken from the sender and the room hears of the packet.
        api.routeLoggedIn("/mapi/redPacket/add.html", request -> {
            Account sender = request.account();
            long money = Long.parseLong(request.required("money"));
            int num = Integer.parseInt(request.required("num"));
            if (money > sender.money) {
                throw new ApiException(RED_NO_MONEY, "no money");
            }
            sender.money -= money;
            long roomId = Long.parseLong(request.required("roomid"));
            JsonObject packet = new JsonObject();
            packet.addProperty("roomid", roomId);
            packet.addProperty("uin", sender.uin);
            packet.addProperty("money", money);
            packet.addProperty("left", money);
            packet.addProperty("num", num);
            packet.addProperty("memo", request.param("memo", ""));
            packet.add("grabbed", new JsonArray());
            request.store.insert("red_packet", packet);

            JsonObject push = new JsonObject();
            push.addProperty(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_SRV_SEND_REDPAPER.VALUE);
            push.addProperty(TLChatParams.JSKEY.REDPAPERID, packet.get("id").getAsInt());
            push.addProperty(TLChatParams.JSKEY.MSG, request.param("memo", ""));
            push.addProperty(TLChatParams.JSKEY.SRCUIN, sender.uin);
            push.addProperty(TLChatParams.JSKEY.SRCNICK, base64(sender.name));
            push.addProperty(TLChatParams.JSKEY.SRC_FACE, sender.customFace);
            push.addProperty(TLChatParams.JSKEY.LEVEL, sender.level);
            broadcast(roomId, push);
            return new JsonObject();
        });

        // A grab: each user gets one even share of what is left; the room hears who got what.
        api.routeLoggedIn("/mapi/redPacket/grab.html", request -> {
            Account grabber = request.account();
            JsonObject packet = find(request.store.table("red_packet"), "id", request.required("redid"));
            if (packet == null) {
                throw new ApiException(RED_GONE, "gone");
            }
            JsonArray grabbed = packet.getAsJsonArray("grabbed");
            for (JsonElement uin : grabbed) {
                if (uin.getAsInt() == grabber.uin) {
                    throw new ApiException(RED_ALREADY_GRABBED, "grabbed");
                }
            }
            int leftCount = packet.get("num").getAsInt() - grabbed.size();
            long left = packet.get("left").getAsLong();
            if (leftCount <= 0 || left <= 0) {
                throw new ApiException(RED_GONE, "gone");
            }
            long prize = leftCount == 1 ? left : left / leftCount;
            packet.addProperty("left", left - prize);
            grabbed.add(grabber.uin);
            grabber.money += prize;

            JsonObject push = new JsonObject();
            push.addProperty(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_SRV_GET_REDPAPER.VALUE);
            push.addProperty(TLChatParams.JSKEY.REDPAPERID, packet.get("id").getAsInt());
            push.addProperty(TLChatParams.JSKEY.DSTUIN, grabber.uin);
            push.addProperty(TLChatParams.JSKEY.SRCUIN, packet.get("uin").getAsInt());
            Account sender = request.store.accountByUin(packet.get("uin").getAsInt());
            push.addProperty(TLChatParams.JSKEY.SRCNICK, base64(sender == null ? "" : sender.name));
            push.addProperty(TLChatParams.JSKEY.PRICE, prize);
            broadcast(packet.get("roomid").getAsLong(), push);

            JsonObject answer = new JsonObject();
            answer.addProperty("taxmoney", String.valueOf(prize));
            answer.addProperty("memo", packet.get("memo").getAsString());
            return answer;
        });

        // A grab of the gift rain: its "c_fan_tan" row (hot_id) holds the packets left ("num") and
        // the money they share ("money", put in by "uin"); a grab takes an even share of what is
        // left (all of it with the last packet), nothing once they are gone.
        api.routeLoggedIn("/pmapi/hot/fan_tan/grab", request -> {
            Account grabber = request.account();
            JsonObject rain = find(request.store.table("c_fan_tan"), "hot_id", request.required("hotId"));
            long prize = 0;
            Account sender = null;
            synchronized (request.store) {
                int left = rain == null || !rain.has("num") ? 0 : rain.get("num").getAsInt();
                if (left > 0) {
                    long money = rain.get("money").getAsLong();
                    prize = left == 1 ? money : money / left;
                    rain.addProperty("money", money - prize);
                    rain.addProperty("num", left - 1);
                    grabber.money += prize;
                    sender = rain.has("uin") ? request.store.accountByUin(rain.get("uin").getAsInt()) : null;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("hotMoney", prize);
            answer.addProperty("nick", sender == null ? "" : sender.name);
            answer.addProperty("msg", rain != null && rain.has("msg") ? rain.get("msg").getAsString() : "");
            return answer;
        });

        // Party rooms: one per owner, made on create and changed on update.
        api.routeLoggedIn("/pmapi/multiple/room/create", request -> {
            Account owner = request.account();
            JsonObject room = find(request.store.table("room"), "uin", String.valueOf(owner.uin));
            if (room == null) {
                room = new JsonObject();
                room.addProperty("uin", owner.uin);
                room.addProperty("room_id", 200000 + owner.uin);
                room.addProperty("webrtc_room_id", "room" + (200000 + owner.uin));
                room.addProperty("limit_num", 7);
                room.addProperty("micMode", 0);
                room.addProperty("notice", "");
                request.store.insert("room", room);
            }
            room.addProperty("room_name", request.param("room_name", ""));
            room.addProperty("face_url", request.param("face_url", ""));
            return room;
        });

        // The caller's own room (the rooms tab's start button opens it), and whether he may make
        // one: an owner has one room.
        api.routeLoggedIn("/pmapi/multiple/room/my/room", request -> {
            JsonObject room = find(request.store.table("room"), "uin", String.valueOf(request.account().uin));
            JsonObject answer = new JsonObject();
            answer.addProperty("exist", room == null ? 0 : 1);
            if (room != null) {
                answer.add("roomInfo", room);
            }
            return answer;
        });
        api.routeLoggedIn("/pmapi/multiple/room/permission/createroom", request -> {
            JsonObject room = find(request.store.table("room"), "uin", String.valueOf(request.account().uin));
            JsonObject answer = new JsonObject();
            answer.addProperty("isCanCreate", room == null ? 1 : 0);
            answer.addProperty("reason", room == null ? "" : "You have a room already");
            return answer;
        });

        api.routeLoggedIn("/pmapi/multiple/room/update", request -> {
            JsonObject room = find(request.store.table("room"), "room_id", request.required("room_id"));
            if (room == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "no room");
            }
            for (String field : new String[]{"room_name", "face_url", "notice", "micMode"}) {
                if (request.param(field) != null) {
                    room.addProperty(field, request.param(field));
                }
            }
            // Those in the room hear that its info changed (red packets stay allowed), and reload it.
            JsonObject push = new JsonObject();
            push.addProperty(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_SRV_ROOMINFO.VALUE);
            push.addProperty("disableRedPaper", 0);
            broadcast(room.get("room_id").getAsLong(), push);
            return new JsonObject();
        });

        // The owner's room with its admins. For a visitor, the room his chat logon (which the
        // room screen sends alongside this request, so it may take a moment) put him in.
        api.routeLoggedIn("/pmapi/multiple/room/admin/index", request -> {
            Account owner = request.account();
            JsonObject room = find(request.store.table("room"), "uin", String.valueOf(owner.uin));
            Standins standins = Standins.get();
            for (int wait = 0; room == null && standins != null && wait < 80; wait++) {
                room = find(request.store.table("room"), "room_id", String.valueOf(standins.chat.roomOf(owner.uin)));
                java.util.concurrent.locks.LockSupport.parkNanos(room == null ? 100_000_000L : 0L);
            }
            JsonObject answer = new JsonObject();
            JsonArray admins = room == null ? new JsonArray() : users(request.store, "c_room_managers", "host", room.get("room_id").getAsString());
            // adminNum is the limit that room info shows after the count, as the live room's list gives it.
            answer.addProperty("adminNum", 5);
            answer.add("adminList", admins);
            // The gifts the owner got today, this week (from Monday) and in all ("time": seconds).
            LocalDate today = LocalDate.now();
            long[] since = {today.atStartOfDay(ZoneId.systemDefault()).toEpochSecond(),
                    today.with(DayOfWeek.MONDAY).atStartOfDay(ZoneId.systemDefault()).toEpochSecond(), Long.MIN_VALUE};
            long[] got = new long[3];
            for (JsonObject gift : request.store.table("gift")) {
                long time = gift.has("time") ? gift.get("time").getAsLong() : Long.MIN_VALUE;
                for (int i = 0; i < 3; i++) {
                    got[i] += gift.get("dst").getAsInt() == (room == null ? owner.uin : room.get("uin").getAsInt())
                            && time >= since[i] ? gift.get("amount").getAsLong() : 0;
                }
            }
            JsonArray giftData = new JsonArray();
            String[] titles = {"Today", "This week", "All"};
            for (int i = 0; i < 3; i++) {
                JsonObject total = new JsonObject();
                total.addProperty("title", titles[i]);
                total.addProperty("num", got[i]);
                giftData.add(total);
            }
            answer.add("giftData", giftData);
            if (room != null) {
                answer.add("roomInfo", room);
            }
            return answer;
        });

        // The room's owner first (room info's manager list reads its first row as him), then its managers.
        api.routeLoggedIn("/pmapi/multiple/room/admin/list", request -> {
            JsonArray list = users(request.store, "room", "room_id", request.required("room_id"));
            list.addAll(users(request.store, "c_room_managers", "host", request.required("room_id")));
            return list;
        });

        api.routeLoggedIn("/pmapi/multiple/room/blacklist",
                request -> users(request.store, "room_black", "room_id", request.required("room_id")));

        api.routeLoggedIn("/pmapi/multiple/room/black/delete", request -> {
            String roomId = request.required("room_id");
            String dst = request.required("dst");
            List<JsonObject> rows = request.store.table("room_black");
            synchronized (request.store) {
                rows.removeIf(row -> roomId.equals(row.get("room_id").getAsString())
                        && dst.equals(row.get("uin").getAsString()));
            }
            return new JsonObject();
        });

        api.routeLoggedIn("/pmapi/multiple/room/report", request -> {
            JsonObject report = new JsonObject();
            report.addProperty("uin", request.account().uin);
            report.addProperty("roomid", request.param("roomid", ""));
            report.addProperty("msgType", request.param("msgType", ""));
            report.addProperty("msg", request.param("msg", ""));
            report.addProperty("url", request.param("url", ""));
            request.store.insert("room_report", report);
            return new JsonObject();
        });

        // The conference room of a party room.
        api.routeLoggedIn("/pmapi/user/get/webrtcRoomId", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("webrtcRoomId", "room" + request.required("roomId"));
            return answer;
        });
    }

    private static void broadcast(long roomId, JsonObject push) {
        Standins standins = Standins.get();
        if (standins != null) {
            standins.chat.broadcast(roomId, push);
        }
    }

    private static JsonObject find(List<JsonObject> rows, String field, String value) {
        synchronized (rows) {
            for (JsonObject row : rows) {
                if (row.has(field) && value.equals(row.get(field).getAsString())) {
                    return row;
                }
            }
        }
        return null;
    }

    private static int count(List<JsonObject> rows, String field, String value) {
        int n = 0;
        for (JsonObject row : rows) {
            if (row.has(field) && value.equals(row.get(field).getAsString())) {
                n++;
            }
        }
        return n;
    }

    /**
     * The users a room keeps in a table (managers or blacklist, the room's id in "room"), as the room screens list them.
     */
    private static JsonArray users(Store store, String table, String room, String roomId) {
        JsonArray list = new JsonArray();
        for (JsonObject row : store.table(table)) {
            if (roomId.equals(row.get(room).getAsString())) {
                Account account = store.accountByUin(row.get("uin").getAsInt());
                JsonObject user = new JsonObject();
                user.addProperty("uin", row.get("uin").getAsInt());
                user.addProperty("pid", 1);
                user.addProperty("onlynick", account == null ? "" : account.name);
                user.addProperty("customface", account == null ? 0 : account.customFace);
                user.addProperty("exp_level", account == null ? 1 : account.level);
                user.addProperty("gender", account == null ? 1 : account.gender);
                list.add(user);
            }
        }
        return list;
    }

    /**
     * A live as the lists show it.
     */
    private static JsonObject liveItem(Store store, JsonObject live) {
        JsonObject item = new JsonObject();
        item.addProperty("vid", live.get("vid").getAsString());
        item.addProperty("uin", live.get("uin").getAsInt());
        item.addProperty("liveTitle", live.has("title") ? live.get("title").getAsString() : "");
        Account host = store.accountByUin(live.get("uin").getAsInt());
        item.addProperty("nickname", host == null ? "" : host.name);
        item.addProperty("v_status", 0);
        item.addProperty("roomid", live.get("uin").getAsInt());
        Standins standins = Standins.get();
        if (standins != null) {
            item.addProperty("ip", standins.ip);
            item.addProperty("port", standins.chat.port());
        }
        return item;
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
