/*
 * Runs the share-to-friend flow on Ann's main screen in Robolectric, with Bob played by a fixture
 * peer. Bob's message first creates the recent chat the picker lists. The joke tab then feeds a
 * shared joke into the picker, its Done button and a confirm dialog. The peer then sees the IM
 * command arrive, and Ann's chat renders the joke as a card. The peer stays open across all these
 * steps and is closed only at the end.
 */
package weldabex.com.quokka.module.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldabex.natives.TLChatParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.joke.JokeDetailActivity;
import weldabex.com.quokka.module.joke.JokePagerAdapter;
import weldabex.com.quokka.module.joke.TLJokeFragment;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.message.TLChatViewBase;

/**
 * A joke shared "to a friend" from the joke feed opens the chat picker; the recent chat
 * picked there (its avatar in the bar, its name in the send dialog) gets the joke through the IM
 * stand-in, and her chat shows it as a card that opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSelectTest {

    @Test
    public void aJokeIsSharedIntoARecentChat() {
        // Ann is the one logged in, so the main screen opened below is hers; Bob only exists as an
        // account the peer speaks for.
        Account bob = SocialFixture.user("13900000461", "Bob");
        Account ann = SocialFixture.login("13900000462", "Ann");
        SocialFixture.befriend(ann, bob);
        TLMainActivity main = SocialFixture.main();
        SocialFixture.Peer peer = new SocialFixture.Peer(bob);
        // Waiting for the "hello Ann" row means the conversation with Bob is listed before the
        // picker needs it.
        peer.sendText(ann.uin, "hello Ann");
        SocialFixture.rowWith(SocialFixture.conversations(main), "hello Ann");

        main.findViewById(R.id.rl_joke).performClick();
        TLJokeFragment jokes = SocialFixture.waitFor(main.getSupportFragmentManager(), TLJokeFragment.class);
        final ViewPager columns = jokes.getView().findViewById(R.id.side_view_pager);
        // The columns fill in asynchronously, so the current feed is only taken once all four
        // pages exist.
        SocialFixture.waitUntil("the columns", () -> columns.getAdapter().getCount() == 4);
        Fragment feed = ((JokePagerAdapter) columns.getAdapter()).getItem(columns.getCurrentItem());
        SocialFixture.rowWith((RecyclerView) feed.getView().findViewById(R.id.rv_joke), "a joke")
                .findViewById(R.id.it_share).performClick();
        // The latest dialog here is the share sheet opened by the joke's share button.
        ShadowDialog.getLatestDialog().findViewById(R.id.jsiv_share_to_friend).performClick();
        ChatSelectActivity picker = SocialFixture.next(main, ChatSelectActivity.class);
        assertNotNull("the search icon draws", ((ImageView) picker.findViewById(R.id.iv_search)).getDrawable());
        // A bar bottom at or above the list's top means the list starts below the bar rather than
        // under it.
        assertTrue("the top bar heads the list", picker.findViewById(R.id.tl_app_top_bar).getBottom() <= picker.findViewById(R.id.rv_last_chat).getTop());
        SocialFixture.tap(SocialFixture.rowWith((RecyclerView) picker.findViewById(R.id.rv_last_chat), "Bob"));
        RecyclerView picked = picker.findViewById(R.id.rv_user);
        View avatar = SocialFixture.row(picked, 0);
        // A picked avatar smaller than its list in both width and height shows that it sits in the
        // bar as an item and does not fill it.
        assertTrue("the picked avatar takes the bar", avatar.getWidth() < picked.getWidth() && avatar.getHeight() < picked.getHeight());
        TextView done = picker.findViewById(R.id.tv_right);
        int bar = ((ColorDrawable) picker.findViewById(R.id.tl_app_top_bar).getBackground()).getColor();
        // 4.5 is the minimum contrast ratio demanded between Done's text and the bar's color; the
        // cast assumes the bar has a plain color background.
        assertTrue("Done(1) reads on the picker's bar", ColorUtils.calculateContrast(done.getCurrentTextColor(), bar) >= 4.5);
        done.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        View name = confirm.findViewById(R.id.tv_name);
        assertTrue("the dialog names whom it sends to", name != null && name.isShown() && SocialFixture.shows(name, "Bob"));
        // The joke's card: its cover left of its title, the joke's words under the title.
        View preview = confirm.findViewById(R.id.rl_content);
        // A short idle lets the preview finish layout before its children's positions are
        // compared.
        AppFixture.idleFor(50);
        SocialFixture.assertInARow(preview, R.id.iv_image, R.id.tv_title);
        SocialFixture.assertStacked(preview, R.id.tv_title, R.id.tv_desc);
        assertTrue(SocialFixture.shows(preview, "a joke"));
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Blocks until the peer receives an IM_CHAT_TEXT command; its source uin must be Ann's, so
        // the share went out as her.
        JsonObject sent = peer.waitFor(TLChatParams.CMD.IM_CHAT_TEXT, null);
        assertEquals(ann.uin, sent.get(TLChatParams.JSKEY.SRCUIN).getAsInt());
        // in her chat with Bob the joke shows as a card, which opens the joke
        TLChatViewBase chat = SocialFixture.openChat(main, "Bob");
        View card = SocialFixture.rowWith((RecyclerView) chat.findViewById(R.id.rv_message), "a joke").findViewById(R.id.rl_container);
        assertTrue("the card is seen", card.getHeight() > 0 && SocialFixture.shows(card, "a joke"));
        // A framed card: the joke's cover beside its title, the joke's words under the title.
        assertNotNull("the frame", card.getBackground());
        SocialFixture.assertInARow(card, R.id.iv_image, R.id.tv_title);
        SocialFixture.assertStacked(card, R.id.tv_title, R.id.tv_desc);
        card.performClick();
        // The card's click must start JokeDetailActivity from the activity that hosts the chat
        // view.
        SocialFixture.next((Activity) chat.getContext(), JokeDetailActivity.class);
        peer.close();
    }
}
