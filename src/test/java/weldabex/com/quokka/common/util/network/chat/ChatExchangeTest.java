/*
 * Starts the Standins servers once for the class and drives the app's TLChatRequestManager and
 * TLIMRequestManager against them, while a second ChatClient, signed in as another seeded account,
 * plays the other side. Frames the peer receives go into peerFrames, and EventBus events the app
 * posts go into events. awaitPeer and awaitEvent poll these queues for up to five seconds for a
 * given command, and awaitEvent also idles the main looper. signIn must run before a manager
 * connects, because it stores the user and registers this test on the bus; tearDown unregisters
 * the test and closes the peer.
 */
package weldabex.com.quokka.common.util.network.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.weldabex.natives.TLChatParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.Standins;
import standin.api.Account;
import standin.chat.ChatClient;
import standin.chat.Frame;
import weldabex.com.quokka.common.event.chat.TLChatServerReceiveEvent;
import weldabex.com.quokka.common.event.im.TLIMServerReceiveEvent;
import weldabex.com.quokka.common.model.TLChatMsg;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.network.im.TLIMRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;


/**
 * The app's room and IM request managers talk through the chat and IM stand-ins to a second
 * client: what one sends, the other gets, and the app's receive jobs turn it into events.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatExchangeTest {
    /**
     * Static because the servers are shared by every test in the class and are started and stopped
     * only once.
     */
    private static Standins standins;
    /**
     * A blocking queue lets awaitEvent wait with a timeout for events handed over by the two
     * subscriber methods.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    /**
     * Filled from the peer's listener as frames arrive; awaitPeer takes frames from it and drops
     * those for other commands.
     */
    private final BlockingQueue<Frame> peerFrames = new LinkedBlockingQueue<>();
    private ChatClient peer;

    @BeforeClass
    public static void start() {
        standins = Standins.start();
    }

    @AfterClass
    public static void stop() {
        Standins.stop();
    }

    @After
    public void tearDown() {
        // Each test registers again in signIn, so the registration is removed here and does not
        // outlive the test.
        EventBus.getDefault().unregister(this);
        if (peer != null) {
            peer.close(false);
        }
    }

    @Subscribe
    public void onRoom(TLChatServerReceiveEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onIm(TLIMServerReceiveEvent event) {
        events.add(event);
    }

    @Test
    public void roomTextGoesBothWays() throws Exception {
        Account me = signIn("13800000021", "Ann");
        Account other = standins.seedAccount("13800000022", "pw");
        other.name = "Bob";
        // TLChatRequestManager takes an Activity, so a Robolectric activity is built and set up to
        // pass in.
        TLChatRequestManager manager = new TLChatRequestManager(Robolectric.buildActivity(Activity.class).setup().get());
        manager.connect(standins.ip, standins.chat.port());
        manager.logonRoom(77, "", false);
        // The logon reply must reach the app as an event before the peer connects.
        awaitEvent(TLChatParams.CMD.IM_CHAT_LOGON_ROOM);
        connectPeer(standins.chat.port(), other);
        peer.send(Frame.json(new JSONObject().put("cmd", TLChatParams.CMD.IM_CHAT_LOGON_ROOM.VALUE).put("roomId", 77).toString()));
        // The peer joins the same room 77, and its own logon reply confirms this before the app
        // sends any text.
        awaitPeer(TLChatParams.CMD.IM_CHAT_LOGON_ROOM);

        manager.sendText("hello room");
        JSONObject got = awaitPeer(TLChatParams.CMD.IM_CHAT_TEXT);
        // The app wraps room text in a format header, so only the part after "FMT_END#>" is
        // checked.
        assertTrue(got.getString("msg").endsWith("FMT_END#>hello room"));
        assertEquals(me.uin, got.getInt("srcUin"));

        // The peer sends room text in the same wrapped form, which the app is expected to reduce
        // to "hi back".
        peer.send(Frame.json(new JSONObject().put("cmd", TLChatParams.CMD.IM_CHAT_TEXT.VALUE)
                .put("msg", "$CHAT$#<FMT_HEAD \\\\FMT_END#>hi back").put("dstUin", 0).toString()));
        TLChatMsg msg = null;
        // the enter notice of the second client comes as a text too
        while (msg == null || msg.type != TLChatMsg.TLCHATMSG_TYPE_MSG || !String.valueOf(other.uin).equals(msg.user.identifier)) {
            // Each pass waits up to five seconds; a message of another type or from another user
            // is skipped, and the loop ends only with the peer's text or an AssertionError.
            msg = (TLChatMsg) ((TLChatServerReceiveEvent) awaitEvent(TLChatParams.CMD.IM_CHAT_TEXT)).getBody();
        }
        assertEquals("hi back", msg.text);
        assertEquals("Bob", msg.user.name);
        manager.shutDown();
    }

    @Test
    public void imTextGoesBothWays() throws Exception {
        Account me = signIn("13800000031", "Cat");
        Account other = standins.seedAccount("13800000032", "pw");
        other.name = "Dan";
        TLIMRequestManager manager = new TLIMRequestManager();
        manager.connect(standins.ip, standins.im.port());
        // The IM logon reply arrives under the room-logon command, which is what the next line
        // waits for.
        manager.loginIM2();
        awaitEvent(TLChatParams.CMD.IM_CHAT_LOGON_ROOM);
        connectPeer(standins.im.port(), other);

        // Sent to the peer's uin; unlike room text, the peer is expected to get the plain text
        // with this user's uin as srcUin.
        manager.sendTextMessage(0, "hello dan", other.uin, "k1", false, "");
        JSONObject got = awaitPeer(TLChatParams.CMD.IM_CHAT_TEXT);
        assertEquals("hello dan", got.getString("msg"));
        assertEquals(me.uin, got.getInt("srcUin"));

        peer.send(Frame.json(new JSONObject().put("cmd", TLChatParams.CMD.IM_CHAT_TEXT.VALUE)
                .put("msg", "hi cat").put("dstUin", me.uin).toString()));
        // Unlike the room test, there is no skipping loop here: the first IM text event is
        // expected to be the peer's message.
        TLChatMsg msg = (TLChatMsg) ((TLIMServerReceiveEvent) awaitEvent(TLChatParams.CMD.IM_CHAT_TEXT)).getBody();
        assertEquals("hi cat", msg.text);
        assertEquals(String.valueOf(other.uin), msg.user.identifier);
        assertEquals("Dan", msg.user.name);
        manager.shutDown();
    }

    /**
     * Seeds an account, makes it the app's current user, then registers this test for events, so
     * it must be called before the manager connects.
     */
    private Account signIn(String phone, String name) {
        Account account = standins.seedAccount(phone, "pw");
        account.name = name;
        TLUserInfo user = new TLUserInfo();
        user.setUin(account.uin);
        user.setPlatformId(account.pid);
        user.setName(name);
        TLUserManager.setUserInfo(user);
        EventBus.getDefault().register(this);
        return account;
    }

    /**
     * Connects the peer as the given account and returns only after the server has answered its
     * keep-alive.
     */
    private void connectPeer(int port, Account account) throws Exception {
        BlockingQueue<Boolean> connected = new LinkedBlockingQueue<>();
        peer = new ChatClient(new ChatClient.Listener() {
            @Override
            public void onConnect(boolean ok) {
                connected.add(ok);
            }

            @Override
            public void onFrame(Frame frame) {
                peerFrames.add(frame);
            }

            @Override
            public void onClosed(boolean local) {
            }

            @Override
            public void onTimer() {
            }
        });
        peer.connect(standins.ip, port, account.pid, account.uin);
        // poll returns null on timeout, so a missing callback fails this check just as a false
        // result does.
        assertEquals(Boolean.TRUE, connected.poll(5, TimeUnit.SECONDS));
        // answered once the server knows who the link is
        peer.send(Frame.json(new JSONObject().put("cmd", TLChatParams.CMD.IM_CHAT_KEEP_ALIVE.VALUE).toString()));
        awaitPeer(TLChatParams.CMD.IM_CHAT_KEEP_ALIVE);
    }

    private JSONObject awaitPeer(TLChatParams.CMD cmd) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            Frame frame = peerFrames.poll(100, TimeUnit.MILLISECONDS);
            // Non-JSON frames and JSON frames for other commands are dropped, not put back, so a
            // frame skipped here cannot be awaited later.
            if (frame != null && frame.kind == Frame.JSON) {
                JSONObject json = new JSONObject(frame.text());
                if (json.optInt("cmd") == cmd.VALUE) {
                    return json;
                }
            }
        }
        throw new AssertionError("the second client got no " + cmd);
    }

    private Object awaitEvent(TLChatParams.CMD cmd) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Idling first runs any work posted to the main looper so that pending events can
            // reach the queue; the poll then waits up to 100 ms.
            shadowOf(Looper.getMainLooper()).idle();
            Object event = events.poll(100, TimeUnit.MILLISECONDS);
            // Matches either event class by its command, so one helper serves both managers; any
            // other event is discarded.
            if (event instanceof TLChatServerReceiveEvent && ((TLChatServerReceiveEvent) event).getCmd() == cmd
                    || event instanceof TLIMServerReceiveEvent && ((TLIMServerReceiveEvent) event).getCmd() == cmd) {
                return event;
            }
        }
        throw new AssertionError("the app got no " + cmd);
    }
}
