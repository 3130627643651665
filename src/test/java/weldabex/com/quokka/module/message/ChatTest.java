package weldabex.com.quokka.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldabex.natives.TLChatParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.PartD;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.message.chat.TLChatEmotionMsgView;

/**
 * D1: a text from another user shows in the message tab's conversation list with its unread
 * count. D2: from that row the chat opens; a text typed there reaches the other user through the
 * IM stand-in, and his answer shows in the chat; his custom emotion and his voice message show
 * there too.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void aTextFromAnotherUserIsListedUnread() {
        Account bob = PartD.user("13900000401", "Bob");
        Account ann = PartD.login("13900000402", "Ann");
        TLMainActivity main = PartD.main();
        PartD.Peer peer = new PartD.Peer(bob);
        peer.sendText(ann.uin, "hello Ann");

        View row = PartD.rowWith(PartD.conversations(main), "hello Ann");
        assertEquals("Bob", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());
        peer.close();
    }

    @Test
    public void twoUsersChatThroughTheImStandIn() {
        Account bob = PartD.user("13900000403", "Bob");
        Account ann = PartD.login("13900000404", "Ann");
        TLMainActivity main = PartD.main();
        PartD.Peer peer = new PartD.Peer(bob);
        peer.sendText(ann.uin, "hello Ann");
        TLChatViewBase chat = PartD.openChat(main, "hello Ann");

        ((EditText) chat.findViewById(R.id.edt_input)).setText("hi Bob");
        chat.findViewById(R.id.fl_send).performClick();
        JsonObject sent = peer.waitFor(TLChatParams.CMD.IM_CHAT_TEXT, "hi Bob");
        assertEquals(ann.uin, sent.get(TLChatParams.JSKEY.SRCUIN).getAsInt());

        peer.sendText(ann.uin, "how are you?");
        RecyclerView messages = chat.findViewById(R.id.rv_message);
        PartD.rowWith(messages, "how are you?");
        assertEquals(3, messages.getAdapter().getItemCount());
        peer.close();
    }

    @Test
    public void anEmotionAndAVoiceShowInTheChat() {
        Account bob = PartD.user("13900000405", "Bob");
        Account ann = PartD.login("13900000406", "Ann");
        TLMainActivity main = PartD.main();
        PartD.Peer peer = new PartD.Peer(bob);
        peer.sendText(ann.uin, "hello Ann");
        TLChatViewBase chat = PartD.openChat(main, "hello Ann");
        String files = PartD.standins().api.baseUrl() + "/upload/";
        peer.send(ann.uin, "[emotion]", TLChatParams.CHAT_MSG_TYPE.ExpressionMsg.VALUE,
                "{\"id\":7,\"url\":\"" + files + "emoji/smile.png\",\"image_width\":120,\"image_height\":120}");
        peer.send(ann.uin, "[voice]", TLChatParams.CHAT_MSG_TYPE.VoiceMsg.VALUE,
                "{\"url\":\"" + files + "chat/hi.aac\",\"duration\":5}");

        RecyclerView messages = chat.findViewById(R.id.rv_message);
        PartD.rowWith(messages, main.getString(R.string.im_audio_length, 5));
        assertTrue(PartD.row(messages, 1).findViewById(R.id.tl_chat_msg_view) instanceof TLChatEmotionMsgView);
        peer.close();
    }
}
