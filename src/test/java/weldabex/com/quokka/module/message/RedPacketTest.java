/*
 * Two Robolectric tests drive the chat screen end to end against SocialFixture's store and a Peer
 * that speaks as Bob. The first has Bob send a GroupRed message carrying a packet built by
 * SocialPaths.newRedPacket. Ann opens it from its row, and the test checks the popup's amount and
 * the rise in her wallet balance. The second goes from the chat's more panel to SendRedActivity,
 * fills in the amount and greeting, and types the pay password into the dialog. It then hands the
 * send page's result back to the chat and waits for the peer to receive the red-packet text
 * message.
 */
package weldabex.com.quokka.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldabex.db.tool.TLDBFriendTool;
import com.weldabex.natives.TLChatParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.api.Account;
import standin.api.SocialPaths;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLUserSpHelper;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.main.TLMainActivity;

/**
 * A red packet a friend sends into the chat opens from its row; the money drawn goes to the
 * wallet and the popup shows it. A red packet sent from the send page, opened from the chat's
 * more panel, goes to the friend.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    @Test
    public void aRedPacketFromAFriendOpensIntoTheWallet() {
        Account bob = SocialFixture.user("13900000421", "Bob");
        Account ann = SocialFixture.login("13900000422", "Ann");
        SocialFixture.befriend(ann, bob);
        TLMainActivity main = SocialFixture.main();
        SocialFixture.Peer peer = new SocialFixture.Peer(bob);
        // The 5 given here is the amount that the popup must later show and that the balance must
        // rise by.
        JsonObject packet = SocialPaths.newRedPacket(SocialFixture.store(), bob.uin, 1, 5, "single", "for Ann");
        peer.send(ann.uin, "[red packet]", TLChatParams.CHAT_MSG_TYPE.GroupRed.VALUE, packet.toString());
        // The balance is read before the packet is opened, so the later check tests only the rise
        // of 5, whatever Ann held already.
        double balance = SocialPaths.wallet(SocialFixture.store(), ann.uin).get("balance").getAsDouble();

        TLChatViewBase chat = SocialFixture.openChat(main, "[red packet]");
        RecyclerView messages = chat.findViewById(R.id.rv_message);
        View row = SocialFixture.rowWith(messages, "for Ann");
        View card = row.findViewById(R.id.tl_chat_msg_view);
        // A card laid out in a row is wider than it is tall; a column would fail this.
        assertTrue("the packet is a card, not a column", card.getWidth() > card.getHeight());
        SocialFixture.tap(row.findViewById(R.id.tv_greet));
        // The latest dialog is the popup the greeting tap just showed. It is final because the
        // lambda below reads it.
        final Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("no amount before it is opened", 0, ((TextView) popup.findViewById(R.id.red_popup_money_tv)).length());
        popup.findViewById(R.id.red_popup_iv_open).performClick();

        // Polled, since the amount only appears once the draw has answered; "5" matches the amount
        // the packet was built with.
        SocialFixture.waitUntil("the money drawn", () -> "5".equals(((TextView) popup.findViewById(R.id.red_popup_money_tv)).getText().toString()));
        // Doubles are compared with a 0.001 tolerance: for example, a starting balance of 10 must
        // read between 14.999 and 15.001.
        assertEquals(balance + 5, SocialPaths.wallet(SocialFixture.store(), ann.uin).get("balance").getAsDouble(), 0.001);
        peer.close();
    }

    @Test
    public void aRedPacketIsSentToAFriend() {
        Account bob = SocialFixture.user("13900000423", "Bob");
        Account ann = SocialFixture.login("13900000424", "Ann");
        SocialFixture.befriend(ann, bob);
        // Ann set her pay password before (as AccountPaths' set-paypwd keeps it).
        JsonObject profile = new JsonObject();
        // The profile row is keyed by Ann's uin, so the send page can find her pay password. The
        // wait on that page checks the user_pay_pwd_set flag it leads to.
        profile.addProperty("uin", ann.uin);
        profile.addProperty("paypwd", "");
        SocialFixture.store().insert("a_profile", profile);
        TLMainActivity main = SocialFixture.main();
        SocialFixture.Peer peer = new SocialFixture.Peer(bob);
        // This message gives the chat list a row that openChat can find by its text.
        peer.sendText(ann.uin, "hello Ann");
        // The chat offers the red packet only to a friend, as the app's friend list (synced at start) has him.
        SocialFixture.waitUntil("Bob among Ann's friends", () -> TLDBFriendTool.getInstance().findFriend(ann.uin, bob.uin) != null);
        TLChatViewBase chatView = SocialFixture.openChat(main, "hello Ann");
        Activity chat = (Activity) chatView.getContext();

        chatView.findViewById(R.id.iv_more).performClick();
        // The red-packet entry in the more panel is found by its tag, which is the string resource
        // id itself.
        chatView.findViewWithTag(R.string.im_red_packet).performClick();
        SendRedActivity send = SocialFixture.next(chat, SendRedActivity.class);
        // The page fills tv_left_num and sets the shared-preference flag only after loading them,
        // so both are awaited before the form is filled.
        SocialFixture.waitUntil("the balance and the pay password", () -> ((TextView) send.findViewById(R.id.tv_left_num)).length() > 0
                && TLUserSpHelper.getInstance().getBoolean("user_pay_pwd_set", false));
        ((EditText) send.findViewById(R.id.send_red_single_amount_et)).setText("5");
        ((EditText) send.findViewById(R.id.send_red_content)).setText("for Bob");
        send.findViewById(R.id.send_red_send).performClick();
        // The pay password dialog: the title and its close in a bar, then the words, the amount, the wallet and the field.
        View pay = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A short idle lets the dialog lay out, so the row and stack checks below measure real
        // positions.
        AppFixture.idleFor(50);
        SocialFixture.assertInARow(pay, R.id.tv_title, R.id.iv_right);
        SocialFixture.assertStacked(pay, R.id.rl_title, R.id.tv_send_red, R.id.tv_money, R.id.tl_edit_text);
        ((EditText) pay.findViewById(R.id.tl_edit_text)).setText("123456");
        // The send page finishing marks the packet as made once the sixth digit has reached the
        // dialog's callback.
        SocialFixture.waitUntil("the packet made", send::isFinishing);
        // Robolectric does not pass results between activities by itself, so the send page's
        // result code and intent are handed to the chat, which then sends the message.
        shadowOf(chat).receiveResult(send.getIntent(), shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());

        // The peer waits for a chat text whose content is the app's red-packet label; the greeting
        // travels in ATTACH_INFO.
        JsonObject sent = peer.waitFor(TLChatParams.CMD.IM_CHAT_TEXT, main.getString(R.string.im_msg_red_packet));
        assertTrue(sent.get(TLChatParams.JSKEY.ATTACH_INFO).getAsString().contains("for Bob"));
        peer.close();
    }
}
