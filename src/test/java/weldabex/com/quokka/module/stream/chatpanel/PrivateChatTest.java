package weldabex.com.quokka.module.stream.chatpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldabex.natives.TLChatParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.LiveFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.JokeFixture;

import static org.robolectric.Shadows.shadowOf;

/**
 * In the room the viewer opens the host's card and writes to him; the private chat window
 * opens the conversation with the host and the text reaches him through the IM stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {

    @Test
    public void theViewerWritesToTheHostFromTheRoom() {
        Account host = LiveFixture.startedLive("13900000393", "Host393", "v393");
        // Outside friend mode a user writes only from level 10 (TLChatViewBase.levelLimit).
        AppFixture.registerPhone("13900000394", "viewer394").level = 10;
        Account viewer = AppFixture.login("13900000394", "viewer394");
        final TLAudienceChatFragment panel = LiveFixture.enterLiveFromHotPage("Host393");
        AppFixture.waitUntil("the room's chat", () -> panel.chatConnected);
        // The IM service the main screen started comes up, as the system runs it.
        JokeFixture.imOnline();
        SocialFixture.Peer peer = new SocialFixture.Peer(host);

        panel.getView().findViewById(R.id.fl_avatar).performClick();
        panel.userInfoWindow.getContentView().findViewById(R.id.rl_send_message).performClick();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Host393", ((TextView) window.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull("the window's close button draws", ((ImageView) window.findViewById(R.id.iv_close)).getDrawable());
        View chat = window.findViewById(R.id.fl_chat);
        ((EditText) chat.findViewById(R.id.edt_input)).setText("hello host");
        chat.findViewById(R.id.fl_send).performClick();

        JsonObject sent = peer.waitFor(TLChatParams.CMD.IM_CHAT_TEXT, "hello host");
        assertEquals(viewer.uin, sent.get(TLChatParams.JSKEY.SRCUIN).getAsInt());
        peer.close();
    }
}
