/*
 * Drives a one-to-one chat under Robolectric. A friend's text arrives over a fixture peer
 * connection, and the chat opened from that text leads to its settings screen. Clearing history
 * there must empty the message list of the chat screen still open underneath. The accounts and the
 * friendship are set up before the main screen starts, and the peer is created before it sends.
 */
package weldabex.com.quokka.module.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.message.TLChatViewBase;
import weldabex.com.quokka.module.message.TLMsgFragment;

/**
 * The settings of a 1:1 chat open from the chat's title bar; clearing the history there
 * empties the chat still open behind it. The screen's clear and do-not-disturb rows say what they do;
 * a user's chat shows the add-to-group button and not the do-not-disturb (a public account's row).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatUserSettingTest {

    @Test
    public void clearingTheHistoryEmptiesTheChat() {
        Account bob = SocialFixture.user("13900000431", "Bob");
        Account ann = SocialFixture.login("13900000432", "Ann");
        SocialFixture.befriend(ann, bob);
        TLMainActivity main = SocialFixture.main();
        SocialFixture.Peer peer = new SocialFixture.Peer(bob);
        // The text is sent before openChat so the Messages tab has a conversation row carrying it
        // to tap.
        peer.sendText(ann.uin, "hello Ann");
        TLChatViewBase chat = SocialFixture.openChat(main, "hello Ann");
        assertNotNull("the Messages tab's right button draws", ((ImageView) SocialFixture.find(main.getSupportFragmentManager(),
                TLMsgFragment.class).getView().findViewById(R.id.iv_right)).getDrawable());
        // Kept final and taken before leaving the chat, so the wait at the end polls this same
        // list after the settings screen has handled the clear.
        final RecyclerView messages = chat.findViewById(R.id.rv_message);
        SocialFixture.rowWith(messages, "hello Ann");

        Activity chatScreen = (Activity) chat.getContext();
        chatScreen.findViewById(R.id.iv_right).performClick();
        ChatUserSettingActivity settings = SocialFixture.next(chatScreen, ChatUserSettingActivity.class);
        assertEquals("Clear chat history", ((TextView) settings.findViewById(R.id.tv_clean)).getText().toString());
        assertEquals("Do not disturb", ((TextView) settings.findViewById(R.id.ui_switch_button)).getText().toString());
        assertNotNull("the add button draws", ((ImageView) settings.findViewById(R.id.iv_add)).getDrawable());
        SocialFixture.assertHasRoom(settings, settings.findViewById(R.id.iv_add));
        // isShown is false when the view or any of its parents is not visible, so the check holds
        // whichever of them hides the row.
        assertFalse("do not disturb is for public accounts", settings.findViewById(R.id.ui_switch_button).isShown());
        settings.findViewById(R.id.tv_clean).performClick();

        // Polls instead of asserting at once, so the list may empty after the click returns; the
        // peer stays connected until after the wait.
        SocialFixture.waitUntil("the chat emptied", () -> messages.getAdapter().getItemCount() == 0);
        peer.close();
    }
}
