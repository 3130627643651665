package standin.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.api.Account;
import standin.api.Store;

/**
 * Stand-in for the IM server that IMLib talks to. A client says who it is when it connects; every
 * packet with a "dstUin" goes to that user (kept for him while he is offline, until he asks for his
 * offline messages) with the sender's uin, nick and face added, texts are acknowledged to their
 * sender (the send result IM_TEXT_SEND_TIMEOUT with result 0, which the app reads as sent, then
 * SRV_MSGCALLBACK), a moment's like or comment (IM_CHAT_FRIENDS_CIRCLE with its "sendUinList")
 * goes to each uin of that list but the sender's, group texts go to the members in the API store's
 * "group_members" table with the next message id of their group (from 1 up) and the sender's nick
 * as it is (the app's group handler reads it without Base64), and protobuf packets go to the uin
 * they name.
 */
public class ImServer extends RelayServer {
    private final Store store;
    private final Map<Integer, List<Frame>> offline = new HashMap<>();
    private final Map<String, Integer> groupMsgIds = new HashMap<>();

    public ImServer(String ip, int port, Store store) throws IOException {
        super(ip, port, "im-standin");
        this.store = store;
    }

    @Override
    protected void onFrame(Session session, Frame frame) {
        if (frame.kind == Frame.PROTO) {
            // a: the ProtoBufType, b: the receiving uin
            deliver(frame.b, Frame.proto(session.uin, frame.a, frame.data));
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
        if (cmd == Cmd.LOGON_ROOM || cmd == Cmd.KEEP_ALIVE) {
            answer.addProperty(Keys.RESULT, 0);
            answer.addProperty(Keys.SERVER_STATE, 0);
            Account account = store.accountByUin(session.uin);
            answer.addProperty(Keys.MONEY, account == null ? 0 : account.money);
            session.send(Frame.json(answer.toString()));
        } else if (cmd == Cmd.GET_OFFLINE_MSG) {
            List<Frame> pending = offline.remove(session.uin);
            if (pending != null) {
                for (Frame pendingFrame : pending) {
                    session.send(pendingFrame);
                }
            }
        } else if (cmd == Cmd.GROUP_TEXT) {
            String groupId = request.has(Keys.GROUP_ID) ? request.get(Keys.GROUP_ID).getAsString() : "";
            JsonObject push = forward(session.uin, request, false);
            push.addProperty(Keys.MSG_ID, groupMsgIds.merge(groupId, 1, Integer::sum));
            synchronized (store) {
                for (JsonObject member : store.table("group_members")) {
                    JsonElement memberGroup = member.get("group_id");
                    int uin = member.get("uin").getAsInt();
                    if (memberGroup != null && groupId.equals(memberGroup.getAsString()) && uin != session.uin) {
                        deliver(uin, Frame.json(push.toString()));
                    }
                }
            }
            acknowledge(session, request);
        } else if (cmd == Cmd.FRIENDS_CIRCLE && request.has(Keys.SEND_UINLIST)) {
            JsonObject push = forward(session.uin, request, true);
            for (JsonElement uin : new JsonParser().parse(request.get(Keys.SEND_UINLIST).getAsString()).getAsJsonArray()) {
                if (uin.getAsInt() != session.uin) {
                    deliver(uin.getAsInt(), Frame.json(push.toString()));
                }
            }
        } else if (request.has(Keys.DSTUIN)) {
            int dstUin = request.get(Keys.DSTUIN).getAsInt();
            JsonObject push = forward(session.uin, request, true);
            if (cmd == Cmd.USEGIFT) {
                push.addProperty(Keys.CMD, Cmd.SRV_USEGIFT);
                answer.addProperty(Keys.CMD, Cmd.SRV_NTY_MSG);
                answer.addProperty(Keys.MSG, "");
                session.send(Frame.json(answer.toString()));
            }
            deliver(dstUin, Frame.json(push.toString()));
            if (cmd == Cmd.TEXT) {
                acknowledge(session, request);
            }
        } else {
            answer.addProperty(Keys.RESULT, 0);
            session.send(Frame.json(answer.toString()));
        }
    }

    /**
     * The packet as its receiver gets it: the sender's uin, nick (in Base64 where the app decodes it)
     * and face added.
     */
    private JsonObject forward(int srcUin, JsonObject request, boolean base64Nick) {
        JsonObject push = request.deepCopy();
        push.remove(Keys.PACKETID);
        Account account = store.accountByUin(srcUin);
        push.addProperty(Keys.SRCUIN, srcUin);
        String nick = account == null ? String.valueOf(srcUin) : account.name;
        push.addProperty(Keys.SRCNICK, base64Nick ? ChatServer.base64(nick) : nick);
        push.addProperty(Keys.SRC_FACE, account == null ? 0 : account.customFace);
        push.addProperty(Keys.CHATTIME, System.currentTimeMillis());
        push.addProperty(Keys.UNIQUE_TIME, String.valueOf(System.nanoTime()));
        return push;
    }

    private void acknowledge(Session session, JsonObject request) {
        JsonObject result = new JsonObject();
        result.addProperty(Keys.CMD, Cmd.TEXT_SEND_RESULT);
        result.add(Keys.SUBCMD, request.get(Keys.CMD));
        ChatServer.copy(request, result, Keys.PACKETID, Keys.PACKETKEY);
        result.addProperty(Keys.RESULT, 0);
        session.send(Frame.json(result.toString()));
        JsonObject callback = new JsonObject();
        callback.addProperty(Keys.CMD, Cmd.SRV_MSGCALLBACK);
        ChatServer.copy(request, callback, Keys.PACKETKEY);
        callback.addProperty(Keys.UNIQUE_TIME, String.valueOf(System.nanoTime()));
        session.send(Frame.json(callback.toString()));
    }

    public void deliver(int uin, Frame frame) {
        boolean sent = false;
        for (Session other : sessionsCopy()) {
            if (other.uin == uin) {
                other.send(frame);
                sent = true;
            }
        }
        if (!sent) {
            List<Frame> pending = offline.get(uin);
            if (pending == null) {
                pending = new ArrayList<>();
                offline.put(uin, pending);
            }
            pending.add(frame);
        }
    }
}
