package standin.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.weldabex.natives.TLChatParams;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.api.Account;
import standin.api.HomeAndRoomPaths;
import standin.api.Store;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.chat.ChatMicUser;
import weldabex.com.quokka.common.util.TLMoneyUtil;

/**
 * Stand-in for the live-room chat server that chatRoomLib talks to. Clients log on to a room and
 * get the logon answer and the user list; texts, lauds, lit stars, shut-ups and gifts are relayed
 * to everyone in the room, barrages and pauses to the others, protobuf and media packets to the
 * others in the room; a kick is told to its target; every other command is answered with result 0.
 * A shut-up (forbidOrNot 1) keeps its user quiet in the room for its forBitTime seconds (0 lifts
 * it): his texts and barrages are not relayed, and he is answered with a box message
 * (IM_CHAT_SRV_NTY_MSG, sysMsgType BOX_MSG) saying so.
 * A gift costs its sender price x count and a barrage one coin (TLMoneyUtil.tenThousandRate, the
 * least the panel lets a barrage go for), from the account balance the API stand-in keeps (a
 * gift's price is its row in the store's "c_gifts"); gifts
 * go into the store's "gift" rows (src, dst, amount, giftid, time). A sunshine gift (giftType
 * Gift.TYPE_SUNSHINE) is paid from its sender's sunshine (the store's "c_sunshine") instead: its
 * "amount" is the light the panel sends (light x count), and it costs that.
 * Each logon to a room is a visit, kept in the store's "c_room_visits" (uin, room, login, logout in
 * ms) until the user leaves the room (the API's effective duration reads them), with the device type
 * his logon gave, which his user entries and his SRV_USER_OFFLINE carry.
 * A user blocked from a room is kept in the store's "room_black" rows (room_id, uin), which the
 * party room's blacklist lists and takes him off; a kick bars him for its time only.
 * The host's logout from his room ends his running live (its "live" row's state 1): each viewer
 * still there gets a kick of type KICK_LIVE_ENDED and is put out, and a viewer's logon to a room
 * whose newest live has ended is answered LOGON_SUIBO_END. The viewers who came in and the
 * lauds of a running live go into its "live" row ("viewers", "watches", "likes", read by
 * /mapi/video/ending.html and the live lists). The host's managers are kept in the store's "c_room_managers" rows
 * (host = the room id, as /mapi/roomManage reads them). A live room's id is its host's uin.
 * A final (the older multi room's PK) has the contestants a run puts in "c_final_users" (room, uin):
 * one coming into its room hears them with their states (ChatMicUser.MICSTATUS_*, off the seats at
 * first) and who sits on its two seats; a contestant off the seats who applies waits in the mic
 * queue, one from the queue who joins takes a free seat (and leaves it, or the room), and the room
 * hears each change; a gift to a seated contestant is a vote, each counting its amount, and the
 * room hears his total and his voters. Who starts a PK (the compere's push) is not done here.
 * Commands are the numbers of TLChatParams.CMD (see Cmd).
 */
public class ChatServer extends RelayServer {
    private final Store store;
    private int vid = 1;
    /** The last gift of each sender: gift id, combo, time (ms). */
    private final Map<Integer, long[]> lastGift = new HashMap<>();
    /** "room:uin" of the users kicked from a room, until a time (ms). */
    private final Map<String, Long> barred = new HashMap<>();
    /** "room:uin" of the users shut up in a room, until a time (ms). */
    private final Map<String, Long> shutUp = new HashMap<>();
    /** The two seats (the PK pair) of each final room: the uin on each, 0 when free. */
    private final Map<Long, long[]> seats = new HashMap<>();
    /** The votes for each seated contestant ("room:uin"): voter uin -> tickets. */
    private final Map<String, Map<Integer, Integer>> votes = new HashMap<>();
    /** The visit ("c_room_visits" row) of each session in a room. */
    private final Map<Session, JsonObject> visits = new HashMap<>();

    /**
     * The kick type (SRV_KICKOUT's actionType) that tells the viewers of a live its host ended it:
     * any type but ROOM_KICKTYPE_FORCE_VIEWEND (1), which the app reads as put out of the room.
     */
    public static final int KICK_LIVE_ENDED = 2;

    public ChatServer(String ip, int port, Store store) throws IOException {
        super(ip, port, "chat-standin");
        this.store = store;
    }

    /**
     * Sends a JSON push (with its "cmd") to everyone in a room, e.g. a red packet the API
     * stand-in was told about.
     */
    public synchronized void broadcast(long roomId, JsonObject push) {
        for (Session session : sessionsCopy()) {
            if (session.roomId == roomId) {
                session.send(Frame.json(push.toString()));
            }
        }
    }

    public int roomCount(long roomId) {
        int count = 0;
        for (Session session : sessionsCopy()) {
            if (session.roomId == roomId) {
                count++;
            }
        }
        return count;
    }

    /** The room a user is in (0: none). */
    public long roomOf(long uin) {
        for (Session session : sessionsCopy()) {
            if (session.uin == uin && session.roomId != 0) {
                return session.roomId;
            }
        }
        return 0;
    }

    @Override
    protected void onFrame(Session session, Frame frame) {
        if (frame.kind == Frame.PROTO || frame.kind == Frame.MEDIA) {
            for (Session other : sessionsCopy()) {
                if (other != session && other.roomId == session.roomId) {
                    other.send(frame);
                }
            }
            return;
        }
        if (frame.kind != Frame.JSON) {
            return;
        }
        JsonObject request = new JsonParser().parse(frame.text()).getAsJsonObject();
        int cmd = request.get(Keys.CMD).getAsInt();
        JsonObject answer = new JsonObject();
        answer.addProperty(Keys.CMD, cmd);
        if (request.has(Keys.PACKETID)) {
            answer.add(Keys.PACKETID, request.get(Keys.PACKETID));
        }
        if (cmd == Cmd.LOGON_ROOM) {
            long roomId = request.has(Keys.ROOMID) ? request.get(Keys.ROOMID).getAsLong() : 0;
            Long until = barred.get(roomId + ":" + session.uin);
            boolean black = blacklisted(roomId, session.uin);
            if (black || until != null && until > System.currentTimeMillis()) {
                answer.addProperty(Keys.RESULT, black ? TLChatParams.STATE.LOGON_BLACKLIST_UIN.VALUE
                        : TLChatParams.STATE.LOGON_FORBID_JOIN.VALUE);
                session.send(Frame.json(answer.toString()));
                return;
            }
            if (session.uin != roomId && runningLive(roomId) == null && newestLive(roomId) != null) {
                answer.addProperty(Keys.RESULT, TLChatParams.STATE.LOGON_SUIBO_END.VALUE);
                session.send(Frame.json(answer.toString()));
                return;
            }
            endVisit(session);
            session.roomId = roomId;
            JsonObject visit = new JsonObject();
            visit.addProperty("uin", session.uin);
            visit.addProperty("room", roomId);
            visit.addProperty("login", System.currentTimeMillis());
            visit.addProperty(Keys.DEVTYPE, request.has(Keys.DEVTYPE) ? request.get(Keys.DEVTYPE).getAsInt()
                    : TLChatParams.ChatUserType.CHAT_USER_ANDROID.VALUE);
            visits.put(session, store.insert("c_room_visits", visit));
            countViewer(session);
            answer.addProperty(Keys.RESULT, 0);
            answer.addProperty(Keys.ROOMCRUUNUM, roomCount(session.roomId));
            answer.addProperty(Keys.USERRANK, rank(session.uin, session.roomId));
            answer.addProperty(Keys.MONEY, money(session.uin));
            session.send(Frame.json(answer.toString()));
            JsonObject online = user(session);
            online.addProperty(Keys.CMD, Cmd.SRV_USER_ONLINE);
            online.addProperty(Keys.ROOMCRUUNUM, roomCount(session.roomId));
            online.addProperty(Keys.HIDE, 0);
            relay(session, online, false);
            finalRoom(session);
        } else if (cmd == Cmd.VISITOR) {
            JsonArray users = new JsonArray();
            for (Session other : sessionsCopy()) {
                if (other.roomId == session.roomId) {
                    users.add(user(other));
                }
            }
            answer.addProperty(Keys.PACKETINDEX, 0);
            answer.addProperty(Keys.TOTALPACKET, 1);
            answer.add(Keys.USERLIST, users);
            session.send(Frame.json(answer.toString()));
        } else if (cmd == Cmd.LOGOUT_ROOM) {
            long roomId = session.roomId;
            leave(session);
            answer.addProperty(Keys.RESULT, 0);
            session.send(Frame.json(answer.toString()));
            if (session.uin == roomId) {
                endLive(roomId);
            }
        } else if (cmd == Cmd.KEEP_ALIVE) {
            answer.addProperty(Keys.SERVER_STATE, 0);
            answer.addProperty(Keys.ROOMCRUUNUM, roomCount(session.roomId));
            session.send(Frame.json(answer.toString()));
        } else if (cmd == Cmd.GET_VID) {
            answer.addProperty("getVid", String.valueOf(vid++));
            session.send(Frame.json(answer.toString()));
        } else if ((cmd == Cmd.TEXT || cmd == Cmd.SUIBO_REDUCEMONEY) && shutUpFor(session) > 0) {
            // A shut-up user's text or barrage goes nowhere (nor is charged): he is told in a box.
            answer.addProperty(Keys.CMD, Cmd.SRV_NTY_MSG);
            answer.addProperty(TLChatParams.JSKEY.SYSMSGTYPE, TLChatParams.SysMsgType.BOX_MSG.VALUE);
            answer.addProperty(Keys.MSG, "You are shut up here for " + (shutUpFor(session) + 59999) / 60000 + " more minutes");
            answer.addProperty(Keys.MONEY, money(session.uin));
            session.send(Frame.json(answer.toString()));
        } else if (cmd == Cmd.TEXT) {
            JsonObject text = from(session);
            text.addProperty(Keys.CMD, Cmd.TEXT);
            copy(request, text, Keys.MSG, Keys.DSTUIN, Keys.CHATPUBLIC, Keys.CHATTYPE);
            relay(session, text, true);
        } else if (cmd == Cmd.LAUDCOUNT) {
            JsonObject laud = new JsonObject();
            laud.addProperty(Keys.CMD, Cmd.SRV_LAUDCOUNT);
            laud.addProperty(Keys.SRCUIN, session.uin);
            copy(request, laud, Keys.LAUDCOUNT);
            relay(session, laud, true);
            JsonObject live = runningLive(session.roomId);
            if (live != null && request.has(Keys.LAUDCOUNT)) {
                synchronized (store) {
                    live.addProperty("likes", (live.has("likes") ? live.get("likes").getAsInt() : 0)
                            + request.get(Keys.LAUDCOUNT).getAsInt());
                }
            }
        } else if (cmd == Cmd.USEGIFT) {
            // "amount" is the count the viewer chose (TLChatRequestManager.sendGift).
            int giftId = request.has(Keys.GIFTID) ? request.get(Keys.GIFTID).getAsInt() : 0;
            int count = request.has(Keys.AMOUNT) ? request.get(Keys.AMOUNT).getAsInt() : 1;
            int dstUin = request.has(Keys.DSTUIN) ? request.get(Keys.DSTUIN).getAsInt() : 0;
            JsonObject item = HomeAndRoomPaths.gift(store, giftId);
            boolean sunshine = item != null && item.has("giftType") && Gift.isType(item.get("giftType").getAsInt(), Gift.TYPE_SUNSHINE);
            long cost = item == null || sunshine ? 0 : item.get("price").getAsLong() * count;
            boolean paid = item != null && count > 0 && (sunshine ? HomeAndRoomPaths.spendSunshine(store, session.uin, count) : charge(session.uin, cost));
            answer.addProperty(Keys.MSG, "");
            answer.addProperty(Keys.MONEY, money(session.uin));
            answer.addProperty(Keys.CMD, Cmd.SRV_NTY_MSG);
            session.send(Frame.json(answer.toString()));
            if (paid) {
                JsonObject row = new JsonObject();
                row.addProperty("src", session.uin);
                row.addProperty("dst", dstUin);
                row.addProperty("amount", cost);
                row.addProperty("giftid", giftId);
                row.addProperty("time", System.currentTimeMillis() / 1000L);
                if (!sunshine) {
                    store.insert("gift", row);
                }
                JsonObject gift = from(session);
                gift.addProperty(Keys.CMD, Cmd.SRV_USEGIFT);
                copy(request, gift, Keys.DSTUIN, Keys.GIFTID, Keys.AMOUNT);
                Account dst = store.accountByUin(dstUin);
                gift.addProperty(Keys.DSTNICK, base64(dst == null ? "" : dst.name));
                gift.addProperty(Keys.GIFTNAME, item.get("name").getAsString());
                gift.addProperty(Keys.COMBO, combo(session.uin, giftId));
                relay(session, gift, true);
                vote(session, dstUin, count);
            }
        } else if (cmd == Cmd.SUIBO_REDUCEMONEY) {
            // A barrage (ChatView's barrage mode): its words are "msg".
            boolean paid = charge(session.uin, (long) TLMoneyUtil.tenThousandRate);
            answer.addProperty(Keys.MSG, "");
            answer.addProperty(Keys.MONEY, money(session.uin));
            answer.addProperty(Keys.CMD, Cmd.SRV_NTY_MSG);
            session.send(Frame.json(answer.toString()));
            if (paid) {
                JsonObject barrage = from(session);
                barrage.addProperty(Keys.CMD, Cmd.SUIBO_REDUCEMONEY);
                copy(request, barrage, Keys.MSG);
                relay(session, barrage, false);
            }
        } else if (cmd == Cmd.SEND_STAR) {
            // One star lit a tap (the panel sends no count).
            Account account = store.accountByUin(session.uin);
            JsonObject lit = new JsonObject();
            lit.addProperty(Keys.CMD, Cmd.SEND_STAR_NOTIFY_MSG);
            lit.addProperty("srcuin", session.uin);
            lit.addProperty("srcnick", account == null ? String.valueOf(session.uin) : account.name);
            lit.addProperty("star_num", 1);
            lit.addProperty("level", account == null ? 0 : account.level);
            lit.addProperty("rank", rank(session.uin, session.roomId));
            relay(session, lit, true);
        } else if (cmd == Cmd.SUIBO_PAUSE) {
            JsonObject pause = new JsonObject();
            pause.addProperty(Keys.CMD, Cmd.SUIBO_PAUSE);
            copy(request, pause, Keys.ACTIONTYPE);
            relay(session, pause, false);
        } else if (cmd == Cmd.FORBID_CHAT) {
            // The panel reads result 1 as done (TLStreamActivity.onForbidChatSetting).
            answer.addProperty(Keys.RESULT, 1);
            session.send(Frame.json(answer.toString()));
            String shut = session.roomId + ":" + request.get(Keys.DSTUIN).getAsLong();
            shutUp.remove(shut);
            if (request.has("forbidOrNot") && request.get("forbidOrNot").getAsInt() == 1) {
                shutUp.put(shut, System.currentTimeMillis() + 1000L * (request.has(Keys.FORBITTIME) ? request.get(Keys.FORBITTIME).getAsLong() : 0));
                int dstUin = request.get(Keys.DSTUIN).getAsInt();
                Account dst = store.accountByUin(dstUin);
                JsonObject nty = from(session);
                nty.addProperty(Keys.CMD, Cmd.SRV_FORBIDCHAT_NTY);
                nty.addProperty(Keys.DSTUIN, dstUin);
                nty.addProperty(Keys.DSTNICK, base64(dst == null ? String.valueOf(dstUin) : dst.name));
                nty.addProperty(Keys.DST_FACE, dst == null ? 0 : dst.customFace);
                copy(request, nty, Keys.FORBITTIME);
                relay(session, nty, true);
            }
        } else if (cmd == Cmd.KICKOUT || cmd == Cmd.ANYCAST_BLOCK) {
            // A kick bars the target for "blockTime" seconds, a block (a "room_black" row) until he is
            // taken off the room's blacklist; both put him out.
            long dstUin = request.get(Keys.DSTUIN).getAsLong();
            if (cmd == Cmd.ANYCAST_BLOCK) {
                synchronized (store) {
                    if (!blacklisted(session.roomId, dstUin)) {
                        JsonObject row = new JsonObject();
                        row.addProperty("room_id", String.valueOf(session.roomId));
                        row.addProperty(Keys.UIN, dstUin);
                        store.insert("room_black", row);
                    }
                }
            } else {
                barred.put(session.roomId + ":" + dstUin,
                        System.currentTimeMillis() + 1000L * (request.has("blockTime") ? request.get("blockTime").getAsLong() : 0));
            }
            answer.addProperty(Keys.RESULT, TLChatParams.RoomMsgType.IM_SVR_MSG_SUCCESS.VALUE);
            session.send(Frame.json(answer.toString()));
            for (Session other : sessionsCopy()) {
                if (other.uin == dstUin && other.roomId == session.roomId) {
                    kick(other, TLChatParams.KO_TYPE.ROOM_KICKTYPE_FORCE_VIEWEND.VALUE);
                }
            }
        } else if (cmd == Cmd.MODIFY_MANAGER) {
            int action = request.get(Keys.ACTIONTYPE).getAsInt();
            String dstUin = request.get(Keys.DSTUIN).getAsString();
            synchronized (store) {
                // A removal drops him from both of the owner's rooms, as the manage window's list (/mapi/roomManage) shows both.
                long other = action == 1 ? session.roomId : otherRoom(session.roomId);
                store.table("c_room_managers").removeIf(row -> managerOf(row, session.roomId, dstUin) || managerOf(row, other, dstUin));
                if (action == 1) {
                    JsonObject row = new JsonObject();
                    row.addProperty("host", String.valueOf(session.roomId));
                    row.addProperty(Keys.UIN, Integer.parseInt(dstUin));
                    store.insert("c_room_managers", row);
                }
            }
            answer.addProperty(Keys.RESULT, 0);
            session.send(Frame.json(answer.toString()));
            JsonObject changed = new JsonObject();
            changed.addProperty(Keys.CMD, Cmd.SRV_MODIFY_MANAGER);
            changed.addProperty(Keys.ACTIONTYPE, action);
            changed.addProperty(Keys.SRCUIN, session.uin);
            changed.addProperty(Keys.DSTUIN, dstUin);
            changed.addProperty(Keys.DSTRANK, action == 1 ? TLChatParams.RoomUserRankType.USER_RANK_CARETAKER.VALUE : 0);
            relay(session, changed, true);
        } else if (cmd == Cmd.REQ_MGRLIST) {
            JsonArray uins = new JsonArray();
            synchronized (store) {
                for (JsonObject row : store.table("c_room_managers")) {
                    if (String.valueOf(session.roomId).equals(row.get("host").getAsString())) {
                        JsonObject uin = new JsonObject();
                        uin.addProperty(Keys.UIN, row.get(Keys.UIN).getAsString());
                        uins.add(uin);
                    }
                }
            }
            answer.add("uinList", uins);
            session.send(Frame.json(answer.toString()));
        } else if (cmd == Cmd.APPLY_CONF) {
            JsonObject row = contestant(session.roomId, session.uin);
            if (row != null && status(row) == ChatMicUser.MICSTATUS_NOTMIC) {
                setStatus(session.roomId, row, ChatMicUser.MICSTATUS_WILLPK);
            }
        } else if (cmd == Cmd.GET_MIC_LIST) {
            session.send(Frame.json(micList(session.roomId).toString()));
        } else if (cmd == Cmd.CONF_JOIN) {
            // Flag 1 takes the first free seat, 0 leaves one's own; a failure is flag 2.
            int flag = request.get(Keys.JOINCONF_FLAG).getAsInt();
            JsonObject row = contestant(session.roomId, session.uin);
            int seat = indexOf(seats.computeIfAbsent(session.roomId, id -> new long[2]), flag == 1 ? 0 : session.uin);
            if (row == null || seat < 0 || flag > 1 || flag == 1 && status(row) != ChatMicUser.MICSTATUS_WILLPK) {
                answer.addProperty(Keys.JOINCONF_FLAG, 2);
                session.send(Frame.json(answer.toString()));
            } else {
                seat(session.roomId, seat, session.uin, flag == 1);
            }
        } else {
            answer.addProperty(Keys.RESULT, 0);
            session.send(Frame.json(answer.toString()));
        }
    }

    /** How long (ms) the user is still shut up in his room; 0 or less when he is not. */
    private long shutUpFor(Session session) {
        Long until = shutUp.get(session.roomId + ":" + session.uin);
        return until == null ? 0 : until - System.currentTimeMillis();
    }

    /**
     * One coming into a final room hears its contestants (the nick as it is: the app reads this
     * list without Base64) and its seats.
     */
    private void finalRoom(Session session) {
        JsonArray users = new JsonArray();
        synchronized (store) {
            for (JsonObject row : store.table("c_final_users")) {
                if (row.get("room").getAsLong() == session.roomId) {
                    JsonObject user = plainUser(row.get(Keys.UIN).getAsInt(), Keys.UIN);
                    user.addProperty(Keys.FINAL_USER_STATUS, status(row));
                    users.add(user);
                }
            }
        }
        if (users.size() > 0) {
            JsonObject list = new JsonObject();
            list.addProperty(Keys.CMD, Cmd.FINALUSERLIST);
            list.add(Keys.USERLIST, users);
            session.send(Frame.json(list.toString()));
            session.send(Frame.json(micList(session.roomId).toString()));
        }
    }

    private JsonObject micList(long roomId) {
        long[] room = seats.computeIfAbsent(roomId, id -> new long[2]);
        JsonObject list = new JsonObject();
        list.addProperty(Keys.CMD, Cmd.GET_MIC_LIST);
        list.addProperty(Keys.MICUIN1, room[0]);
        list.addProperty(Keys.MICUIN2, room[1]);
        list.addProperty(Keys.MICUIN3, 0);
        return list;
    }

    private JsonObject contestant(long roomId, int uin) {
        synchronized (store) {
            for (JsonObject row : store.table("c_final_users")) {
                if (row.get("room").getAsLong() == roomId && row.get(Keys.UIN).getAsInt() == uin) {
                    return row;
                }
            }
        }
        return null;
    }

    private static int status(JsonObject contestant) {
        return contestant.has(Keys.FINAL_USER_STATUS) ? contestant.get(Keys.FINAL_USER_STATUS).getAsInt()
                : ChatMicUser.MICSTATUS_NOTMIC;
    }

    private void setStatus(long roomId, JsonObject contestant, int status) {
        synchronized (store) {
            contestant.addProperty(Keys.FINAL_USER_STATUS, status);
        }
        JsonObject push = new JsonObject();
        push.addProperty(Keys.CMD, Cmd.UPDATE_FINALUSERSTATUS);
        push.addProperty(Keys.UIN, contestant.get(Keys.UIN).getAsInt());
        push.addProperty(Keys.FINAL_USER_STATUS, status);
        broadcast(roomId, push);
    }

    /**
     * A contestant goes onto or off a seat (numbered from 1 in the push); his votes start anew.
     */
    private void seat(long roomId, int seat, int uin, boolean on) {
        seats.get(roomId)[seat] = on ? uin : 0;
        votes.remove(roomId + ":" + uin);
        JsonObject push = new JsonObject();
        push.addProperty(Keys.CMD, Cmd.CONF_JOIN);
        push.addProperty(Keys.JOINCONF_FLAG, on ? 1 : 0);
        push.addProperty(Keys.ROOMMICINDEX, seat + 1);
        push.addProperty(Keys.SRCUIN, uin);
        broadcast(roomId, push);
        setStatus(roomId, contestant(roomId, uin), on ? ChatMicUser.MICSTATUS_ISPK : ChatMicUser.MICSTATUS_NOTMIC);
    }

    private static int indexOf(long[] seats, long uin) {
        for (int i = 0; i < seats.length; i++) {
            if (seats[i] == uin) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A paid gift to a seated contestant: the room hears the voter's tickets for him and his voters.
     */
    private void vote(Session session, int dstUin, int count) {
        long[] room = seats.get(session.roomId);
        if (room == null || indexOf(room, dstUin) < 0) {
            return;
        }
        Map<Integer, Integer> voters = votes.computeIfAbsent(session.roomId + ":" + dstUin, key -> new LinkedHashMap<>());
        voters.merge(session.uin, count, Integer::sum);
        int total = 0;
        JsonArray users = new JsonArray();
        for (Map.Entry<Integer, Integer> voter : voters.entrySet()) {
            total += voter.getValue();
            JsonObject user = plainUser(voter.getKey(), Keys.UIN);
            user.addProperty(Keys.TICKET_NUM, voter.getValue());
            users.add(user);
        }
        JsonObject one = new JsonObject();
        one.addProperty(Keys.CMD, Cmd.USERTICKETNUM);
        one.addProperty(Keys.DSTUIN, dstUin);
        one.addProperty(Keys.TICKET_NUM, total);
        JsonObject voter = plainUser(session.uin, Keys.SRCUIN);
        voter.addProperty(Keys.TICKET_NUM, voters.get(session.uin));
        one.add(Keys.USERLIST, voter);
        broadcast(session.roomId, one);
        JsonObject list = new JsonObject();
        list.addProperty(Keys.CMD, Cmd.TICKETUSERLIST);
        list.addProperty(Keys.DSTUIN, dstUin);
        list.addProperty(Keys.TICKET_NUM, total);
        list.add(Keys.USERLIST, users);
        broadcast(session.roomId, list);
    }

    private JsonObject plainUser(int uin, String uinKey) {
        Account account = store.accountByUin(uin);
        JsonObject user = new JsonObject();
        user.addProperty(uinKey, uin);
        user.addProperty(Keys.USERNICK, account == null ? String.valueOf(uin) : account.name);
        user.addProperty(Keys.LEVEL, account == null ? 0 : account.level);
        user.addProperty(Keys.CUSTOMFACE, account == null ? 0 : account.customFace);
        return user;
    }

    /** Whether the user is on the room's blacklist (its "room_black" rows). */
    private boolean blacklisted(long roomId, long uin) {
        synchronized (store) {
            for (JsonObject row : store.table("room_black")) {
                if (String.valueOf(roomId).equals(row.get("room_id").getAsString()) && row.get(Keys.UIN).getAsLong() == uin) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean managerOf(JsonObject row, long roomId, String uin) {
        return String.valueOf(roomId).equals(row.get("host").getAsString()) && uin.equals(row.get(Keys.UIN).getAsString());
    }

    /**
     * The other room of a room's owner: for his party room (a "room" row) his live room (his uin), for his live room
     * his party room's id; the room itself when he has no other.
     */
    private long otherRoom(long roomId) {
        for (JsonObject room : store.table("room")) {
            if (String.valueOf(roomId).equals(room.get("room_id").getAsString())) {
                return room.get(Keys.UIN).getAsLong();
            } else if (String.valueOf(roomId).equals(room.get(Keys.UIN).getAsString())) {
                return room.get("room_id").getAsLong();
            }
        }
        return roomId;
    }

    /**
     * Tells a user in a room he is put out of it (a kick of this type), and puts him out.
     */
    private void kick(Session session, int type) {
        JsonObject kick = new JsonObject();
        kick.addProperty(Keys.CMD, Cmd.SRV_KICKOUT);
        kick.addProperty(Keys.DSTUIN, session.uin);
        kick.addProperty(Keys.ACTIONTYPE, type);
        kick.addProperty(Keys.MSG, "");
        session.send(Frame.json(kick.toString()));
        leave(session);
    }

    /**
     * The host left his room (the app's host logs out of it when he ends his live or leaves its
     * screen): his running live is over, and the viewers still in the room are told so.
     */
    private void endLive(long roomId) {
        JsonObject live = runningLive(roomId);
        if (live == null) {
            return;
        }
        synchronized (store) {
            live.addProperty("state", 1);
        }
        for (Session other : sessionsCopy()) {
            if (other.roomId == roomId) {
                kick(other, KICK_LIVE_ENDED);
            }
        }
    }

    private void endVisit(Session session) {
        JsonObject visit = visits.remove(session);
        if (visit != null) {
            synchronized (store) {
                visit.addProperty("logout", System.currentTimeMillis());
            }
        }
    }

    @Override
    protected void onClosed(Session session) {
        leave(session);
    }

    private void leave(Session session) {
        int devType = devType(session);
        endVisit(session);
        if (session.roomId < 0) {
            return;
        }
        long roomId = session.roomId;
        session.roomId = -1;
        JsonObject offline = new JsonObject();
        offline.addProperty(Keys.CMD, Cmd.SRV_USER_OFFLINE);
        offline.addProperty(Keys.UIN, session.uin);
        offline.addProperty(Keys.DEVTYPE, devType);
        offline.addProperty(Keys.ROOMCRUUNUM, roomCount(roomId));
        broadcast(roomId, offline);
        long[] room = seats.get(roomId);
        if (room != null && indexOf(room, session.uin) >= 0) {
            seat(roomId, indexOf(room, session.uin), session.uin, false);
        }
    }

    private void relay(Session from, JsonObject push, boolean toSender) {
        for (Session other : sessionsCopy()) {
            if (other.roomId == from.roomId && (toSender || other != from)) {
                other.send(Frame.json(push.toString()));
            }
        }
    }

    /**
     * Takes cost from the account's balance; false (nothing taken) when it has too little.
     */
    private boolean charge(int uin, long cost) {
        synchronized (store) {
            Account account = store.accountByUin(uin);
            if (account == null || account.money < cost) {
                return false;
            }
            account.money -= cost;
            return true;
        }
    }

    /**
     * The combo of a gift: one more than the sender's last when it is the same gift within 30 s
     * (the panel's default combo time), else 1.
     */
    private long combo(int uin, int giftId) {
        long now = System.currentTimeMillis();
        long[] last = lastGift.get(uin);
        long combo = last != null && last[0] == giftId && now - last[2] <= 30000 ? last[1] + 1 : 1;
        lastGift.put(uin, new long[]{giftId, combo, now});
        return combo;
    }

    /**
     * The live running in a room (its host's, not ended), or null.
     */
    private JsonObject runningLive(long roomId) {
        synchronized (store) {
            JsonObject running = null;
            for (JsonObject live : store.table("live")) {
                if (live.get("uin").getAsLong() == roomId && (!live.has("state") || live.get("state").getAsInt() == 0)) {
                    running = live;
                }
            }
            return running;
        }
    }

    /**
     * The newest live of a room (its host's, running or ended), or null when he never went live.
     */
    private JsonObject newestLive(long roomId) {
        synchronized (store) {
            JsonObject newest = null;
            for (JsonObject live : store.table("live")) {
                newest = live.get("uin").getAsLong() == roomId ? live : newest;
            }
            return newest;
        }
    }

    /**
     * A viewer who comes into a running live counts once in its "viewers" and "watches".
     */
    private void countViewer(Session session) {
        JsonObject live = session.uin == session.roomId ? null : runningLive(session.roomId);
        if (live == null) {
            return;
        }
        synchronized (store) {
            JsonArray viewers = live.has("viewers") ? live.getAsJsonArray("viewers") : new JsonArray();
            if (!viewers.contains(new JsonPrimitive(session.uin))) {
                viewers.add(session.uin);
            }
            live.add("viewers", viewers);
            live.addProperty("watches", viewers.size());
        }
    }

    /**
     * A user's rank in a room: a manager of it is a caretaker.
     */
    private int rank(int uin, long roomId) {
        synchronized (store) {
            for (JsonObject row : store.table("c_room_managers")) {
                if (managerOf(row, roomId, String.valueOf(uin))) {
                    return TLChatParams.RoomUserRankType.USER_RANK_CARETAKER.VALUE;
                }
            }
        }
        return 0;
    }

    private long money(int uin) {
        Account account = store.accountByUin(uin);
        return account == null ? 0 : account.money;
    }

    /**
     * A user as the user list and the online push carry him (nick in Base64, as chatRoomLib sends it).
     */
    private JsonObject user(Session session) {
        int uin = session.uin;
        long roomId = session.roomId;
        Account account = store.accountByUin(uin);
        JsonObject user = new JsonObject();
        user.addProperty(Keys.UIN, uin);
        user.addProperty(Keys.USERNICK, base64(account == null ? String.valueOf(uin) : account.name));
        user.addProperty(Keys.CUSTOMFACE, account == null ? 0 : account.customFace);
        user.addProperty(Keys.LEVEL, account == null ? 0 : account.level);
        user.addProperty(Keys.DEVTYPE, devType(session));
        user.addProperty(Keys.USERRANK, rank(uin, roomId));
        return user;
    }

    /** The device type the session's logon to its room gave (kept in its visit). */
    private int devType(Session session) {
        JsonObject visit = visits.get(session);
        return visit == null ? 0 : visit.get(Keys.DEVTYPE).getAsInt();
    }

    /**
     * The sender fields of a relayed push.
     */
    private JsonObject from(Session session) {
        int uin = session.uin;
        Account account = store.accountByUin(uin);
        JsonObject push = new JsonObject();
        push.addProperty(Keys.SRCUIN, uin);
        push.addProperty(Keys.SRCNICK, base64(account == null ? String.valueOf(uin) : account.name));
        push.addProperty(Keys.SRC_FACE, account == null ? 0 : account.customFace);
        push.addProperty(Keys.LEVEL, account == null ? 0 : account.level);
        push.addProperty(Keys.USERRANK, rank(uin, session.roomId));
        return push;
    }

    static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key));
            }
        }
    }

    static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
