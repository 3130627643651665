package standin.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldabex.natives.TLChatParams;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import standin.api.Account;
import standin.api.Store;

/**
 * Stand-in for the live-room chat server that chatRoomLib talks to. Clients log on to a room and
 * get the logon answer and the user list; texts, lauds and gifts are relayed to everyone in the
 * room, protobuf and media packets to the others in the room; every other command is answered
 * with result 0. The host's managers are kept in the store's "c_room_managers" rows (host = the room
 * id, as /mapi/roomManage reads them). Commands are the numbers of TLChatParams.CMD (see Cmd).
 */
public class ChatServer extends RelayServer {
    private final Store store;
    private int vid = 1;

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

    public synchronized int roomCount(long roomId) {
        int count = 0;
        for (Session session : sessionsCopy()) {
            if (session.roomId == roomId) {
                count++;
            }
        }
        return count;
    }

    /** The room a user is in (0: none). */
    public synchronized long roomOf(long uin) {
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
            session.roomId = request.has(Keys.ROOMID) ? request.get(Keys.ROOMID).getAsLong() : 0;
            answer.addProperty(Keys.RESULT, 0);
            answer.addProperty(Keys.ROOMCRUUNUM, roomCount(session.roomId));
            answer.addProperty(Keys.USERRANK, 0);
            answer.addProperty(Keys.MONEY, money(session.uin));
            session.send(Frame.json(answer.toString()));
            JsonObject online = user(session.uin);
            online.addProperty(Keys.CMD, Cmd.SRV_USER_ONLINE);
            online.addProperty(Keys.ROOMCRUUNUM, roomCount(session.roomId));
            online.addProperty(Keys.HIDE, 0);
            relay(session, online, false);
        } else if (cmd == Cmd.VISITOR) {
            JsonArray users = new JsonArray();
            for (Session other : sessionsCopy()) {
                if (other.roomId == session.roomId) {
                    users.add(user(other.uin));
                }
            }
            answer.addProperty(Keys.PACKETINDEX, 0);
            answer.addProperty(Keys.TOTALPACKET, 1);
            answer.add(Keys.USERLIST, users);
            session.send(Frame.json(answer.toString()));
        } else if (cmd == Cmd.LOGOUT_ROOM) {
            leave(session);
            answer.addProperty(Keys.RESULT, 0);
            session.send(Frame.json(answer.toString()));
        } else if (cmd == Cmd.KEEP_ALIVE) {
            answer.addProperty(Keys.SERVER_STATE, 0);
            answer.addProperty(Keys.ROOMCRUUNUM, roomCount(session.roomId));
            session.send(Frame.json(answer.toString()));
        } else if (cmd == Cmd.GET_VID) {
            answer.addProperty("getVid", String.valueOf(vid++));
            session.send(Frame.json(answer.toString()));
        } else if (cmd == Cmd.TEXT) {
            JsonObject text = from(session.uin);
            text.addProperty(Keys.CMD, Cmd.TEXT);
            copy(request, text, Keys.MSG, Keys.DSTUIN, Keys.CHATPUBLIC, Keys.CHATTYPE);
            relay(session, text, true);
        } else if (cmd == Cmd.LAUDCOUNT) {
            JsonObject laud = new JsonObject();
            laud.addProperty(Keys.CMD, Cmd.SRV_LAUDCOUNT);
            laud.addProperty(Keys.SRCUIN, session.uin);
            copy(request, laud, Keys.LAUDCOUNT);
            relay(session, laud, true);
        } else if (cmd == Cmd.USEGIFT) {
            JsonObject gift = from(session.uin);
            gift.addProperty(Keys.CMD, Cmd.SRV_USEGIFT);
            copy(request, gift, Keys.DSTUIN, Keys.GIFTID, Keys.AMOUNT);
            int dstUin = request.has(Keys.DSTUIN) ? request.get(Keys.DSTUIN).getAsInt() : 0;
            Account dst = store.accountByUin(dstUin);
            gift.addProperty(Keys.DSTNICK, base64(dst == null ? "" : dst.name));
            gift.addProperty(Keys.GIFTNAME, "gift" + (request.has(Keys.GIFTID) ? request.get(Keys.GIFTID).getAsString() : ""));
            gift.addProperty(Keys.COMBO, 1);
            answer.addProperty(Keys.MSG, "");
            answer.addProperty(Keys.MONEY, money(session.uin));
            answer.addProperty(Keys.CMD, Cmd.SRV_NTY_MSG);
            session.send(Frame.json(answer.toString()));
            relay(session, gift, true);
        } else if (cmd == Cmd.MODIFY_MANAGER) {
            int action = request.get(Keys.ACTIONTYPE).getAsInt();
            String dstUin = request.get(Keys.DSTUIN).getAsString();
            synchronized (store) {
                store.table("c_room_managers").removeIf(row -> managerOf(row, session.roomId, dstUin));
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
        } else {
            answer.addProperty(Keys.RESULT, 0);
            session.send(Frame.json(answer.toString()));
        }
    }

    private static boolean managerOf(JsonObject row, long roomId, String uin) {
        return String.valueOf(roomId).equals(row.get("host").getAsString()) && uin.equals(row.get(Keys.UIN).getAsString());
    }

    @Override
    protected void onClosed(Session session) {
        leave(session);
    }

    private void leave(Session session) {
        if (session.roomId < 0) {
            return;
        }
        long roomId = session.roomId;
        session.roomId = -1;
        JsonObject offline = new JsonObject();
        offline.addProperty(Keys.CMD, Cmd.SRV_USER_OFFLINE);
        offline.addProperty(Keys.UIN, session.uin);
        offline.addProperty(Keys.ROOMCRUUNUM, roomCount(roomId));
        broadcast(roomId, offline);
    }

    private void relay(Session from, JsonObject push, boolean toSender) {
        for (Session other : sessionsCopy()) {
            if (other.roomId == from.roomId && (toSender || other != from)) {
                other.send(Frame.json(push.toString()));
            }
        }
    }

    private long money(int uin) {
        Account account = store.accountByUin(uin);
        return account == null ? 0 : account.money;
    }

    /**
     * A user as the user list and the online push carry him (nick in Base64, as chatRoomLib sends it).
     */
    private JsonObject user(int uin) {
        Account account = store.accountByUin(uin);
        JsonObject user = new JsonObject();
        user.addProperty(Keys.UIN, uin);
        user.addProperty(Keys.USERNICK, base64(account == null ? String.valueOf(uin) : account.name));
        user.addProperty(Keys.CUSTOMFACE, account == null ? 0 : account.customFace);
        user.addProperty(Keys.LEVEL, account == null ? 0 : account.level);
        user.addProperty(Keys.DEVTYPE, 1);
        user.addProperty(Keys.USERRANK, 0);
        return user;
    }

    /**
     * The sender fields of a relayed push.
     */
    private JsonObject from(int uin) {
        Account account = store.accountByUin(uin);
        JsonObject push = new JsonObject();
        push.addProperty(Keys.SRCUIN, uin);
        push.addProperty(Keys.SRCNICK, base64(account == null ? String.valueOf(uin) : account.name));
        push.addProperty(Keys.SRC_FACE, account == null ? 0 : account.customFace);
        push.addProperty(Keys.LEVEL, account == null ? 0 : account.level);
        push.addProperty(Keys.USERRANK, 0);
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
