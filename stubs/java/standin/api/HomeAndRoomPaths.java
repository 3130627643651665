package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.Standins;

/**
 * The API stand-in's paths for the app's in-room panel, multi rooms, task gifts and home feed,
 * answering from what clients sent (`request.store`): the home feed (tabs, live lists from the lives the hosts started, the
 * followed and the nearby ones), the party rooms and their follows, the searches, and what the
 * live-room panels ask for (gift pages, red packets of a room, managers, praises, sunshine, mic
 * time, gift rain) and the task songs (a host's songs, the viewers' requests and their feedback).
 * Registered by Standins at start.
 *
 * A user's sunshine is his row of "c_sunshine" (uin, light), which a run fills and the sunshine
 * gifts the chat stand-in relays spend; his time in rooms comes from "c_room_visits" (uin, room,
 * login, logout in ms), which the chat stand-in fills as he logs into rooms and leaves them, and a
 * run may add to (earlier visits); a host's visits to his room make a live's duration.
 */
public final class HomeAndRoomPaths {
    /**
     * The gifts the store's "c_gifts" table (id, name, price in money units, giftType, ver; light,
     * the sunshine a sunshine gift, giftType 2, costs) is seeded with at start; a run adds its own rows.
     */
    private static final Object[][] GIFTS = {
            {20000001, "Rose", 10000L, 0}, {20000002, "Heart", 50000L, 0}, {20000003, "Star", 100000L, 0},
            {20000004, "Crown", 500000L, 0}, {20000005, "Car", 1000000L, 0}, {20000006, "Rocket", 5000000L, 0},
    };

    private HomeAndRoomPaths() {
    }

    public static void register(final ApiServer api) {
        for (Object[] gift : GIFTS) {
            JsonObject row = new JsonObject();
            row.addProperty("id", (Integer) gift[0]);
            row.addProperty("name", (String) gift[1]);
            row.addProperty("price", (Long) gift[2]);
            row.addProperty("giftType", (Integer) gift[3]);
            row.addProperty("ver", 1);
            api.store().insert("c_gifts", row);
        }
        // The home tabs: followed (type 1), hot (2), nearby (3) and the web tab (4).
        api.route("/mapi/nav/index.html", request -> {
            JsonArray tabs = new JsonArray();
            tabs.add(tab(1, "GUANZHU", "Following", "/mapi/video/list.html", 5, ""));
            tabs.add(tab(2, "REMEN", "Hot", "/mapi/video/list.html", 7, "/mapi/ads/list.html"));
            tabs.add(tab(3, "TONGCHENG", "Nearby", "/mapi/video/nearList", 3, ""));
            tabs.add(tab(4, "HUODONG", "Activities", "/m/match", 0, ""));
            return tabs;
        });

        // The lives started and not ended; query_type 5 keeps the hosts the caller follows;
        // query_type 2 is one user's (dstUin) ended lives instead, to be watched again.
        api.route("/mapi/video/list.html", request -> {
            boolean followed = request.intParam("query_type", 0) == 5;
            boolean ended = request.intParam("query_type", 0) == 2;
            String owner = request.param("dstUin", "");
            int caller = callerUin(request);
            List<JsonObject> lives = new ArrayList<>();
            synchronized (request.store) {
                for (JsonObject live : request.store.table("live")) {
                    if (ended ? isLive(live) || !owner.equals(string(live, "uin", "")) : !isLive(live)) {
                        continue;
                    }
                    int host = live.get("uin").getAsInt();
                    if (followed && !follows(request.store, caller, host)) {
                        continue;
                    }
                    JsonObject entry = liveEntry(request.store, live, caller, 0);
                    if (ended) {
                        entry.addProperty("v_status", 1);
                    }
                    lives.add(entry);
                }
            }
            return page(request, lives);
        });
        api.route("/mapi/video/guide.html", request -> page(request, new ArrayList<>()));
        api.route("/mapi/video/matchingList", request -> page(request, new ArrayList<>()));

        // The lives with a place, nearest first, with their distance in metres from x/y.
        api.route("/mapi/video/nearList", request -> {
            double lon = parseDouble(request.param("x"));
            double lat = parseDouble(request.param("y"));
            int caller = callerUin(request);
            List<JsonObject> lives = new ArrayList<>();
            synchronized (request.store) {
                for (JsonObject live : request.store.table("live")) {
                    if (!isLive(live)) {
                        continue;
                    }
                    double liveLon = parseDouble(string(live, "longitude", "0"));
                    double liveLat = parseDouble(string(live, "latitude", "0"));
                    lives.add(liveEntry(request.store, live, caller, distance(lat, lon, liveLat, liveLon)));
                }
            }
            lives.sort((a, b) -> Integer.compare(a.get("distince").getAsInt(), b.get("distince").getAsInt()));
            return page(request, lives);
        });

        // The banners ("c_ads" rows as TLADInfo has them; "isMultiple" 1 for the rooms' list) and the
        // running activity a run put in the "c_activity" table (none: the activity switched off).
        api.route("/mapi/ads/list.html", request -> {
            JsonArray ads = new JsonArray();
            synchronized (request.store) {
                for (JsonObject ad : request.store.table("c_ads")) {
                    if ((ad.has("isMultiple") ? ad.get("isMultiple").getAsString() : "0").equals(request.param("isMultiple", "0"))) {
                        ads.add(ad);
                    }
                }
            }
            return ads;
        });
        api.route("/mapi/activity/switch.html", request -> {
            synchronized (request.store) {
                List<JsonObject> running = request.store.table("c_activity");
                if (!running.isEmpty()) {
                    return running.get(running.size() - 1);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("switch", 0);
            answer.addProperty("url", "");
            answer.addProperty("imgUrl", "");
            answer.addProperty("num", 0);
            return answer;
        });

        // Party rooms (made by the room screens) with their follow count; the room search.
        api.route("/pmapi/multiple/room/index/list", request -> {
            List<JsonObject> rooms = new ArrayList<>();
            synchronized (request.store) {
                for (JsonObject room : request.store.table("room")) {
                    rooms.add(roomEntry(request.store, room));
                }
            }
            return page(request, rooms);
        });
        api.route("/pmapi/multiple/room/search/room", request -> {
            String key = request.param("search_content", "");
            JsonArray found = new JsonArray();
            synchronized (request.store) {
                for (JsonObject room : request.store.table("room")) {
                    if (string(room, "room_name", "").contains(key) || string(room, "room_id", "").equals(key)) {
                        found.add(roomEntry(request.store, room));
                    }
                }
            }
            return found;
        });
        api.routeLoggedIn("/pmapi/multiple/room/follow/update", request -> {
            Account account = request.account();
            String roomId = request.required("room_id");
            synchronized (request.store) {
                removeRows(request.store.table("c_room_follows"), "room_id", roomId, account.uin);
                if (request.intParam("status", 0) == 1) {
                    JsonObject row = new JsonObject();
                    row.addProperty("room_id", roomId);
                    row.addProperty("uin", account.uin);
                    request.store.insert("c_room_follows", row);
                }
            }
            return new JsonObject();
        });

        // Users by uin or by the name of a host who has gone live.
        api.route("/mapi/video/search.html", request -> {
            String key = request.param("search_content", "").trim();
            int caller = callerUin(request);
            JsonArray found = new JsonArray();
            synchronized (request.store) {
                List<Integer> seen = new ArrayList<>();
                Account byUin = key.matches("\\d+") ? request.store.accountByUin(Integer.parseInt(key)) : null;
                if (byUin != null) {
                    seen.add(byUin.uin);
                    found.add(userEntry(request.store, byUin, caller));
                }
                for (JsonObject live : request.store.table("live")) {
                    Account host = request.store.accountByUin(live.get("uin").getAsInt());
                    if (host != null && !seen.contains(host.uin) && host.name != null && !key.isEmpty()
                            && host.name.contains(key)) {
                        seen.add(host.uin);
                        found.add(userEntry(request.store, host, caller));
                    }
                }
            }
            return found;
        });

        // The gift pages of the room panels (retData.data: pages of gifts).
        api.route("/mapi/giftNew/list.html", HomeAndRoomPaths::giftPages);

        // The red packets of a room not yet emptied (sent with /mapi/redPacket/add.html).
        api.route("/mapi/redPacket/index.html", request -> {
            String roomId = request.param("roomid", "");
            JsonArray list = new JsonArray();
            synchronized (request.store) {
                for (JsonObject packet : request.store.table("red_packet")) {
                    if (!roomId.equals(string(packet, "roomid", "")) || packet.has("left") && packet.get("left").getAsInt() <= 0) {
                        continue;
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("packet", packet.get("id").getAsInt());
                    item.addProperty("msg", string(packet, "memo", ""));
                    int sender = packet.has("uin") ? packet.get("uin").getAsInt() : 0;
                    Account account = request.store.accountByUin(sender);
                    item.addProperty("uin", sender);
                    item.addProperty("username", account == null || account.name == null ? "" : account.name);
                    item.addProperty("customface", account == null ? 0 : account.customFace);
                    item.addProperty("level", account == null ? 1 : account.level);
                    list.add(item);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("dataList", list);
            return answer;
        });

        // The managers of a host's rooms (the live and party rooms' manage window lists): his live
        // room's rows are under his uin, his party room's under its room id.
        api.route("/mapi/roomManage", request -> {
            String host = request.param("dstUin", "");
            JsonArray list = new JsonArray();
            synchronized (request.store) {
                String partyId = partyRoomId(request.store, host);
                for (JsonObject row : request.store.table("c_room_managers")) {
                    if (host.equals(string(row, "host", "")) || partyId.equals(string(row, "host", ""))) {
                        Account manager = request.store.accountByUin(row.get("uin").getAsInt());
                        if (manager != null) {
                            JsonObject entry = userEntry(request.store, manager, 0);
                            entry.addProperty("signature", "");
                            list.add(entry);
                        }
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("maxmanager", 5);
            answer.add("dataList", list);
            return answer;
        });

        // The caller (a host) takes a manager (dstUin) off his rooms' list (both rooms, as /mapi/roomManage lists
        // them); the answer is the removed uin.
        api.routeLoggedIn("/mapi/roomManage/del.html", request -> {
            String host = String.valueOf(request.account().uin);
            String manager = request.param("dstUin", "");
            synchronized (request.store) {
                String partyId = partyRoomId(request.store, host);
                request.store.table("c_room_managers").removeIf(row -> (host.equals(string(row, "host", ""))
                        || partyId.equals(string(row, "host", ""))) && manager.equals(string(row, "uin", "")));
            }
            return manager;
        });

        // Praises of a live, counted as they come.
        api.route("/mapi/video/praise.html", request -> {
            String vid = request.param("vid", "");
            int count;
            synchronized (request.store) {
                JsonObject row = find(request.store.table("c_praise"), "vid", vid);
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("vid", vid);
                    row.addProperty("num", 0);
                    request.store.insert("c_praise", row);
                }
                count = row.get("num").getAsInt() + 1;
                row.addProperty("num", count);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("praise_num", count);
            return answer;
        });

        // Sunshine: what the caller has left (his "c_sunshine" row: uin, light; none: 0).
        api.routeLoggedIn("/mapi/lightGift/lightGet", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("lightLeft", sunshine(request.store, request.account().uin));
            return answer;
        });
        // The time (s) the caller's chat sessions spent in rooms today, from the visits the chat
        // stand-in keeps ("c_room_visits": uin, room, login, logout in ms; no logout while he is in
        // the room), with his sunshine ("mree", as the live panel reads it).
        api.routeLoggedIn("/pmapi/user/get/effective/duration", request -> {
            int uin = request.account().uin;
            long now = System.currentTimeMillis();
            long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            long spent = 0;
            synchronized (request.store) {
                for (JsonObject visit : request.store.table("c_room_visits")) {
                    if (visit.get("uin").getAsInt() == uin) {
                        long end = visit.has("logout") ? visit.get("logout").getAsLong() : now;
                        spent += Math.max(0, end - Math.max(today, visit.get("login").getAsLong()));
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("mree", sunshine(request.store, uin));
            answer.addProperty("effectiveDurationSec", spent / 1000);
            return answer;
        });
        // The gift rains with packets left: the hot ids the store holds ("c_fan_tan" rows, "hot_id",
        // "num" packets), none by default.
        api.route("/pmapi/hot/fan_tan/hotlist", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("intervalSec", 600);
            answer.addProperty("tipsMsg", "");
            JsonArray ids = new JsonArray();
            synchronized (request.store) {
                for (JsonObject row : request.store.table("c_fan_tan")) {
                    if (row.has("num") && row.get("num").getAsInt() > 0) {
                        ids.add(row.get("hot_id").getAsInt());
                    }
                }
            }
            answer.add("hotIdList", ids);
            return answer;
        });

        registerTaskSongs(api);
    }

    /**
     * Task songs: a host's song list (songAdd, songDel, songList, songSearch, hotList,
     * getSongInfo), the viewers' requests (add, list, start, end, oneMoreTry) and their feedback.
     */
    private static void registerTaskSongs(final ApiServer api) {
        // "memo" names the song; the host's copy takes the stored song's words ("type" only tells
        // where it was found: hot list or search).
        api.routeLoggedIn("/mapi/anchorTask/songAdd", request -> {
            Account host = request.account();
            JsonObject song = new JsonObject();
            song.addProperty("uin", String.valueOf(host.uin));
            song.addProperty("song_name", request.param("memo", ""));
            song.addProperty("flag", request.intParam("flag", 1));
            synchronized (request.store) {
                JsonObject found = find(request.store.table("c_songs"), "memo", request.param("memo", ""));
                song.addProperty("lyric", found == null ? "" : string(found, "lyric", ""));
            }
            song.addProperty("is_add", 1);
            request.store.insert("c_songs", song);
            return new JsonObject();
        });
        api.routeLoggedIn("/mapi/anchorTask/songDel", request -> {
            Account host = request.account();
            synchronized (request.store) {
                JsonObject song = find(request.store.table("c_songs"), "id", request.param("songId", ""));
                if (song != null && string(song, "uin", "").equals(String.valueOf(host.uin))) {
                    request.store.table("c_songs").remove(song);
                }
            }
            return new JsonObject();
        });
        // dstUin's songs (the caller's when absent), one page, with his stars (the viewers' mean
        // score of his songs) and his prices (his talent gift prices, TLChangePriceActivity's).
        api.route("/mapi/anchorTask/songList", request -> {
            int caller = callerUin(request);
            String uin = request.param("dstUin", String.valueOf(caller));
            JsonObject model = new JsonObject();
            model.add("song", songs(request, "uin", uin));
            JsonObject prices = AccountPaths.giftPrices(request.store, parseInt(uin));
            JsonArray money = new JsonArray();
            int scores = 0;
            int sum = 0;
            synchronized (request.store) {
                for (int i = 1; i <= 3; i++) {
                    money.add(prices.get("gift_" + i).getAsLong());
                }
                for (JsonObject rating : request.store.table("c_task_ratings")) {
                    JsonObject song = find(request.store.table("c_songs"), "id", string(rating, "songId", ""));
                    if (song != null && uin.equals(string(song, "uin", ""))) {
                        scores++;
                        sum += parseInt(string(rating, "num", "0"));
                    }
                }
            }
            model.addProperty("star", scores == 0 ? 0 : Math.round((float) sum / scores));
            model.add("money", money);
            return model;
        });
        api.route("/mapi/anchorTask/songSearch", request -> {
            String key = request.param("search", "");
            JsonArray found = new JsonArray();
            synchronized (request.store) {
                for (JsonObject song : request.store.table("c_songs")) {
                    if (string(song, "song_name", "").contains(key)) {
                        found.add(song);
                    }
                }
            }
            // Both searches (SetMusicFragment, TLSetMusicWindow) read retData as the list of songs.
            return found;
        });
        // TLSetMusicWindow reads retData as the list of songs of one category (flag).
        api.route("/mapi/anchorTask/hotList", request -> songs(request, "flag", request.param("flag", "1")));
        api.route("/mapi/anchorTask/getSongInfo", request -> {
            synchronized (request.store) {
                JsonObject song = find(request.store.table("c_songs"), "id", request.param("songId", ""));
                if (song == null) {
                    throw new ApiException(ApiException.BAD_REQUEST, "no song");
                }
                return song;
            }
        });

        // A viewer asks the host for a song; the host's task list holds the requests.
        api.routeLoggedIn("/mapi/anchorTask/add", request -> {
            Account viewer = request.account();
            JsonObject task = new JsonObject();
            task.addProperty("host", request.param("dstUin", ""));
            task.addProperty("song_id", parseInt(request.param("songId", "0")));
            task.addProperty("uin", viewer.uin);
            task.addProperty("vid", request.param("vid", ""));
            task.addProperty("money", parseLong(request.param("money", "0")));
            task.addProperty("flag", 1);
            request.store.insert("c_tasks", task);
            JsonObject answer = new JsonObject();
            answer.addProperty("money", task.get("money").getAsLong());
            return answer;
        });
        api.route("/mapi/anchorTask/list", request -> {
            String host = request.param("dstUin", String.valueOf(callerUin(request)));
            JsonArray tasks = new JsonArray();
            synchronized (request.store) {
                for (JsonObject task : request.store.table("c_tasks")) {
                    if (host.equals(string(task, "host", "")) && task.get("flag").getAsInt() != 3) {
                        JsonObject item = task.deepCopy();
                        JsonObject song = find(request.store.table("c_songs"), "id", string(task, "song_id", ""));
                        if (song != null) {
                            item.add("song_name", song.get("song_name"));
                        }
                        tasks.add(item);
                    }
                }
            }
            // TLAnchorTaskDialog reads retData as the list itself (DataListAsyncTask).
            return tasks;
        });
        // The viewers who asked for a song, and the song's words as its description.
        api.route("/mapi/anchorTask/userList", request -> {
            String songId = request.param("songId", "");
            JsonArray users = new JsonArray();
            JsonObject answer = new JsonObject();
            synchronized (request.store) {
                for (JsonObject task : request.store.table("c_tasks")) {
                    if (songId.equals(string(task, "song_id", ""))) {
                        Account viewer = request.store.accountByUin(task.get("uin").getAsInt());
                        if (viewer != null) {
                            users.add(userEntry(request.store, viewer, 0));
                        }
                    }
                }
                JsonObject song = find(request.store.table("c_songs"), "id", songId);
                answer.addProperty("desc", song == null ? "" : string(song, "lyric", ""));
            }
            answer.add("dataList", users);
            return answer;
        });
        api.routeLoggedIn("/mapi/anchorTask/start", request -> taskState(request, 2));
        api.routeLoggedIn("/mapi/anchorTask/end", request -> taskState(request, 3));
        api.routeLoggedIn("/mapi/anchorTask/oneMoreTry", request -> taskState(request, 2));

        api.route("/mapi/anchorTask/feedBackList", request -> {
            JsonArray list = new JsonArray();
            String[] reasons = {"The song did not play", "The lyrics were wrong", "The host did not sing"};
            for (int i = 0; i < reasons.length; i++) {
                JsonObject item = new JsonObject();
                item.addProperty("desc", reasons[i]);
                item.addProperty("errorCode", i + 1);
                list.add(item);
            }
            return list;
        });
        api.routeLoggedIn("/mapi/anchorTask/feedBackAdd", request -> {
            Account account = request.account();
            JsonObject row = new JsonObject();
            row.addProperty("uin", account.uin);
            row.addProperty("songId", request.param("songId", ""));
            row.addProperty("errorCode", request.param("errorCode", ""));
            request.store.insert("c_task_feedback", row);
            return new JsonObject();
        });
        // A viewer's score (num stars) for a song the host sang.
        api.routeLoggedIn("/mapi/anchorTask/comment", request -> {
            JsonObject row = new JsonObject();
            row.addProperty("uin", request.account().uin);
            row.addProperty("songId", request.param("songId", ""));
            row.addProperty("num", request.param("num", ""));
            request.store.insert("c_task_ratings", row);
            return new JsonObject();
        });
    }

    /**
     * The song of a task request: its task moves to the given state (2 playing, 3 done).
     */
    private static JsonElement taskState(ApiRequest request, int state) {
        request.account();
        String songId = request.param("songId", "");
        synchronized (request.store) {
            for (JsonObject task : request.store.table("c_tasks")) {
                if (songId.equals(string(task, "song_id", "")) && task.get("flag").getAsInt() != 3) {
                    task.addProperty("flag", state);
                }
            }
            JsonObject song = find(request.store.table("c_songs"), "id", songId);
            return song == null ? new JsonObject() : song;
        }
    }

    /**
     * The songs whose field has this value.
     */
    private static JsonArray songs(ApiRequest request, String field, String value) {
        JsonArray songs = new JsonArray();
        synchronized (request.store) {
            for (JsonObject song : request.store.table("c_songs")) {
                if (value.equals(string(song, field, ""))) {
                    songs.add(song);
                }
            }
        }
        return songs;
    }

    /**
     * The gifts the store keeps, as the gift lists carry them: {"data": [[gift, ...]]}; each
     * listed gift's effect archive is served where DownloadService fetches it
     * (TLUrlManager.getGiftZipUrl).
     */
    public static JsonObject giftPages(ApiRequest request) {
        JsonArray page = new JsonArray();
        synchronized (request.store) {
            for (JsonObject gift : request.store.table("c_gifts")) {
                int id = gift.get("id").getAsInt();
                String zip = "/upload/img/gift/" + id + "/" + id + ".zip";
                if (request.server.file(zip) == null) {
                    request.server.putFile(zip, effectZip(id, gift.get("name").getAsString()));
                }
                page.add(gift.deepCopy());
            }
        }
        JsonArray pages = new JsonArray();
        pages.add(page);
        JsonObject answer = new JsonObject();
        answer.add("data", pages);
        return answer;
    }

    /**
     * The sunshine a user has left (the light of his "c_sunshine" row; none: 0).
     */
    private static long sunshine(Store store, int uin) {
        synchronized (store) {
            JsonObject row = find(store.table("c_sunshine"), "uin", String.valueOf(uin));
            return row == null ? 0 : row.get("light").getAsLong();
        }
    }

    /**
     * Takes light from a user's sunshine; false (nothing taken) when he has less.
     */
    public static boolean spendSunshine(Store store, int uin, long light) {
        synchronized (store) {
            JsonObject row = find(store.table("c_sunshine"), "uin", String.valueOf(uin));
            if (row == null || row.get("light").getAsLong() < light) {
                return false;
            }
            row.addProperty("light", row.get("light").getAsLong() - light);
            return true;
        }
    }

    /**
     * One gift the store keeps (its "c_gifts" row), or null for an unknown id.
     */
    public static JsonObject gift(Store store, int id) {
        synchronized (store) {
            JsonObject gift = find(store.table("c_gifts"), "id", String.valueOf(id));
            return gift == null ? null : gift.deepCopy();
        }
    }

    /**
     * A gift's effect archive as TLGiftEffectUtils reads it: a "config" with one node of one frame
     * and that frame (a 1x1 PNG).
     */
    private static byte[] effectZip(int id, String name) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("config"));
            zip.write(("{\"id\":\"" + id + "\",\"ver\":1,\"duration\":1000,\"imglist\":[{\"frame_count\":1,"
                    + "\"duration\":1000,\"width\":1,\"height\":1,\"img_prefix\":\"" + name + "_\"}]}")
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry(name + "_0.png"));
            zip.write(Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYPgPAAEDAQAIicLsAAAAAElFTkSuQmCC"));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static JsonObject tab(int type, String tag, String title, String url, int urlType, String adUrl) {
        JsonObject tab = new JsonObject();
        tab.addProperty("type", type);
        tab.addProperty("tag", tag);
        tab.addProperty("title", title);
        tab.addProperty("url", url);
        tab.addProperty("url_type", urlType);
        tab.addProperty("adUrl", adUrl);
        return tab;
    }

    /**
     * A live the home lists show (TLLiveEntity): the chat room is the host's channel.
     */
    private static JsonObject liveEntry(Store store, JsonObject live, int caller, int distance) {
        int host = live.get("uin").getAsInt();
        Account account = store.accountByUin(host);
        JsonObject entry = new JsonObject();
        entry.addProperty("vid", string(live, "vid", ""));
        entry.addProperty("uin", host);
        entry.addProperty("pid", 1);
        entry.addProperty("nickname", account == null || account.name == null ? String.valueOf(host) : account.name);
        entry.addProperty("liveTitle", string(live, "title", ""));
        entry.addProperty("v_status", 0);
        entry.addProperty("flag", 1);
        entry.addProperty("roomid", host);
        entry.addProperty("serverid", "1");
        // The room's chat server: the chat stand-in on this machine.
        Standins standins = Standins.get();
        entry.addProperty("ip", standins == null ? "" : standins.ip);
        entry.addProperty("port", standins == null ? 0 : standins.chat.port());
        // start_time is kept in seconds; the past lives list reads add_time in ms.
        entry.addProperty("add_time", live.has("start_time") ? live.get("start_time").getAsLong() * 1000L : 0L);
        entry.addProperty("exp_level", account == null ? 0 : account.level);
        entry.addProperty("customface", account == null ? 0 : account.customFace);
        // The cover (v_url): the host's picture, as the host's wait screen shows it, where the
        // avatar upload keeps it on the avatar host.
        if (account != null && account.customFace >= 3 && standins != null) {
            entry.addProperty("v_url", standins.baseUrls()[2] + UserCenterPaths.facePath(account).substring(1));
        }
        // The totals the chat stand-in counted in the room (its viewers and likes).
        entry.addProperty("view_num", live.has("watches") ? live.get("watches").getAsInt() : 0);
        entry.addProperty("praise_num", live.has("likes") ? live.get("likes").getAsInt() : 0);
        entry.addProperty("v_duration", duration(store, live, host));
        entry.addProperty("view_now", standins == null ? 0 : standins.chat.roomCount(host));
        entry.addProperty("is_follow", follows(store, caller, host) ? 1 : 0);
        entry.addProperty("longitude", parseDouble(string(live, "longitude", "0")));
        entry.addProperty("latitude", parseDouble(string(live, "latitude", "0")));
        entry.addProperty("v_address", string(live, "address", ""));
        entry.addProperty("distince", distance);
        // 1: a double-source live, watched in the older multi room (as the live was made).
        entry.addProperty("doubleSrc", live.has("doubleSrc") ? live.get("doubleSrc").getAsInt() : 0);
        return entry;
    }

    /**
     * The seconds (v_duration) the host spent in his room during a live: his visits there
     * ("c_room_visits") from its start until his next live's. Hold the store's lock.
     */
    private static int duration(Store store, JsonObject live, int host) {
        if (!live.has("start_time")) {
            return 0;
        }
        long start = live.get("start_time").getAsLong() * 1000L;
        long next = Long.MAX_VALUE;
        for (JsonObject other : store.table("live")) {
            long otherStart = other.has("start_time") ? other.get("start_time").getAsLong() * 1000L : 0L;
            if (other.get("uin").getAsInt() == host && otherStart > start) {
                next = Math.min(next, otherStart);
            }
        }
        long now = System.currentTimeMillis();
        long spent = 0;
        for (JsonObject visit : store.table("c_room_visits")) {
            if (visit.get("uin").getAsInt() == host && visit.get("room").getAsLong() == host) {
                long end = Math.min(next, visit.has("logout") ? visit.get("logout").getAsLong() : now);
                spent += Math.max(0, end - Math.max(start, visit.get("login").getAsLong()));
            }
        }
        return (int) (spent / 1000);
    }

    /** The id a host's party room's managers are kept under; his uin when he has no party room. */
    private static String partyRoomId(Store store, String host) {
        JsonObject party = find(store.table("room"), "uin", host);
        return party == null ? host : string(party, "room_id", host);
    }

    private static JsonObject roomEntry(Store store, JsonObject room) {
        JsonObject entry = room.deepCopy();
        int followers = 0;
        for (JsonObject row : store.table("c_room_follows")) {
            if (string(row, "room_id", "").equals(string(room, "room_id", ""))) {
                followers++;
            }
        }
        entry.addProperty("online_num", followers);
        return entry;
    }

    private static JsonObject userEntry(Store store, Account account, int caller) {
        JsonObject user = new JsonObject();
        user.addProperty("uin", String.valueOf(account.uin));
        user.addProperty("onlynick", account.name == null ? "" : account.name);
        user.addProperty("customface", account.customFace);
        user.addProperty("gender", account.gender);
        user.addProperty("exp_level", account.level);
        user.addProperty("flag", follows(store, caller, account.uin) ? 1 : 0);
        return user;
    }

    /**
     * One page (page, page_count) of a list, with the server time the lists carry.
     */
    private static JsonObject page(ApiRequest request, List<JsonObject> rows) {
        int page = Math.max(1, request.intParam("page", 1));
        int size = request.intParam("page_count", request.intParam("page_size", 20));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            list.add(rows.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("dataList", list);
        answer.addProperty("time", System.currentTimeMillis() / 1000L);
        answer.addProperty("nowTime", System.currentTimeMillis() / 1000L);
        return answer;
    }

    private static boolean isLive(JsonObject live) {
        return !live.has("state") || live.get("state").getAsInt() == 0;
    }

    private static boolean follows(Store store, int src, int dst) {
        for (JsonObject row : store.table("f_follows")) {
            if (row.get("srcuin").getAsInt() == src && row.get("dstuin").getAsInt() == dst) {
                return true;
            }
        }
        return false;
    }

    /**
     * The uin of the caller's session, or 0 for a visitor.
     */
    private static int callerUin(ApiRequest request) {
        try {
            return request.account().uin;
        } catch (ApiException e) {
            return 0;
        }
    }

    private static void removeRows(List<JsonObject> rows, String field, String value, int uin) {
        rows.removeIf(row -> value.equals(string(row, field, "")) && row.get("uin").getAsInt() == uin);
    }

    private static JsonObject find(List<JsonObject> rows, String field, String value) {
        for (JsonObject row : rows) {
            if (row.has(field) && value.equals(row.get(field).getAsString())) {
                return row;
            }
        }
        return null;
    }

    private static String string(JsonObject row, String field, String defaultValue) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : defaultValue;
    }

    /**
     * Great-circle distance in metres.
     */
    private static int distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) (6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    private static double parseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
