/*
 * Connects a second chat client as the given account, logs it on to one room, and queues every
 * frame it receives so that tests can wait for a JSON command. The constructor blocks until the
 * client is connected and the logon reply has arrived, failing otherwise. The send helpers wrap
 * JSON, media or proto payloads into frames on the same client, and close ends the connection.
 */
package weldabex.com.quokka.module.stream;

import static org.junit.Assert.assertEquals;

import com.weldabex.natives.TLChatParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.Standins;
import standin.api.Account;
import standin.chat.ChatClient;
import standin.chat.Frame;

/**
 * A second user in a live room on the chat stand-in (the host's or another viewer's client), for
 * the live room tests.
 */
public final class RoomPeer {
    /**
     * Filled by the listener's onFrame and drained by await.
     */
    final BlockingQueue<Frame> frames = new LinkedBlockingQueue<>();
    private final ChatClient client;

    public RoomPeer(Account account, long roomId) throws Exception {
        // The connect result crosses from the client's callback through this queue; poll returns
        // null after five seconds, which fails the assert below.
        final BlockingQueue<Boolean> connected = new LinkedBlockingQueue<>();
        client = new ChatClient(new ChatClient.Listener() {
            @Override
            public void onConnect(boolean ok) {
                connected.add(ok);
            }

            @Override
            public void onFrame(Frame frame) {
                frames.add(frame);
            }

            @Override
            public void onClosed(boolean local) {
            }

            @Override
            public void onTimer() {
            }
        });
        Standins standins = Standins.get();
        client.connect(standins.ip, standins.chat.port(), account.pid, account.uin);
        assertEquals(Boolean.TRUE, connected.poll(5, TimeUnit.SECONDS));
        // The logon's reply is awaited, so the peer is in the room when the constructor returns.
        send(json(TLChatParams.CMD.IM_CHAT_LOGON_ROOM).put("roomId", roomId));
        await(TLChatParams.CMD.IM_CHAT_LOGON_ROOM);
    }

    public static JSONObject json(TLChatParams.CMD cmd) throws JSONException {
        return new JSONObject().put("cmd", cmd.VALUE);
    }

    public void send(JSONObject json) {
        client.send(Frame.json(json.toString()));
    }

    void sendMedia(int type, byte[] data, boolean keyframe, int timestamp) {
        client.send(Frame.media(type, 0, keyframe, timestamp, data));
    }

    void sendProto(int type, byte[] proto) {
        client.send(Frame.proto(type, 0, proto));
    }

    /** The next JSON packet with this command the peer gets. */
    public JSONObject await(TLChatParams.CMD cmd) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            Frame frame = frames.poll(100, TimeUnit.MILLISECONDS);
            // Frames that are not JSON, or that carry another command, are taken off the queue
            // here, so a later await will never see them.
            if (frame != null && frame.kind == Frame.JSON) {
                JSONObject json = new JSONObject(frame.text());
                if (json.optInt("cmd") == cmd.VALUE) {
                    return json;
                }
            }
        }
        // Five seconds of 100 ms polls without the command fail the test with the command's name.
        throw new AssertionError("the peer got no " + cmd);
    }

    public void close() {
        client.close(false);
    }
}
