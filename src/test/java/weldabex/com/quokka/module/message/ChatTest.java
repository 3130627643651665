package weldabex.com.quokka.module.message;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldabex.natives.TLChatParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.PartD;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.usercenter.message.TLMessageActivity;

/**
 * D1: a text from another user shows in the message tab's conversation list with its unread
 * count. D2: from that row the chat opens; a text typed there reaches the other user through the
 * IM stand-in, and his answer shows in the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void aTextFromAnotherUserIsListedUnread() {
        Account bob = PartD.user("13900000401", "Bob");
        PartD.login("13900000402", "Ann");
        TLMainActivity main = PartD.main();
        PartD.Peer peer = new PartD.Peer(bob);
        peer.send(text(PartD.store().accountForPhone("13900000402").uin, "hello Ann"));

        RecyclerView list = conversations(main);
        View row = PartD.row(list, 1);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("hello Ann", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());
        peer.close();
    }

    @Test
    public void twoUsersChatThroughTheImStandIn() {
        Account bob = PartD.user("13900000403", "Bob");
        Account ann = PartD.login("13900000404", "Ann");
        TLMainActivity main = PartD.main();
        PartD.Peer peer = new PartD.Peer(bob);
        peer.send(text(ann.uin, "hello Ann"));
        PartD.row(conversations(main), 1).performClick();

        TLMessageActivity chat = PartD.next(main, TLMessageActivity.class);
        final TLChatViewBase chatView = chat.findViewById(R.id.fl_chat);
        ((EditText) chatView.findViewById(R.id.edt_input)).setText("hi Bob");
        chatView.findViewById(R.id.fl_send).performClick();

        JsonObject sent = peer.waitFor(TLChatParams.CMD.IM_CHAT_TEXT, "hi Bob");
        assertEquals(ann.uin, sent.get(TLChatParams.JSKEY.SRCUIN).getAsInt());
        peer.send(text(ann.uin, "how are you?"));
        final RecyclerView messages = chatView.findViewById(R.id.rv_message);
        PartD.waitUntil("the answer in the chat", () -> messages.getAdapter().getItemCount() == 3);
        PartD.rowWith(messages, "how are you?");
        peer.close();
    }

    /** A text packet as another user's app sends it. */
    static JsonObject text(int dstUin, String text) {
        JsonObject packet = new JsonObject();
        packet.addProperty(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_TEXT.VALUE);
        packet.addProperty(TLChatParams.JSKEY.MSG, text);
        packet.addProperty(TLChatParams.JSKEY.DSTUIN, dstUin);
        packet.addProperty(TLChatParams.JSKEY.CHATPUBLIC, false);
        packet.addProperty(TLChatParams.JSKEY.CHATTYPE, TLChatParams.CHAT_MSG_TYPE.ChatUinMsg.VALUE);
        packet.addProperty(TLChatParams.JSKEY.PACKETKEY, UUID.randomUUID().toString());
        packet.addProperty(TLChatParams.JSKEY.USER_ONROOM, 1);
        packet.addProperty(TLChatParams.JSKEY.ATTACH_INFO, "");
        return packet;
    }

    /** The message tab's conversation list, opened from the main screen's tab bar. */
    static RecyclerView conversations(TLMainActivity main) {
        main.findViewById(R.id.rl_message).performClick();
        TLMsgFragment tab = PartD.waitFor(main.getSupportFragmentManager(), TLMsgFragment.class);
        final RecyclerView list = tab.getView().findViewById(R.id.rv_message);
        PartD.waitUntil("a conversation", () -> list.getAdapter().getItemCount() > 1);
        return list;
    }
}
