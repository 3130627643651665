/*
 * Both tests use a Peer for the requesting account to push an add-friend IM packet at the
 * logged-in user, then open the new-friends screen through newFriends. The first test accepts from
 * the list row and checks the reply packet, the row's new label and a d_friends row. The second
 * accepts from the requester's profile, checks the bottom bar switching from accept to message,
 * and sets a remark that must reach d_remarks. Each test closes its peer at the end.
 */
package weldabex.com.quokka.module.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.weldabex.natives.TLChatParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.nearby.TLDetailInfoActivity;

/**
 * A friend request that arrives through the IM stand-in is listed under the friends tab's
 * "new friends"; accepting it makes the two friends on the server and tells the other user.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFriendTest {

    @Test
    public void anArrivedRequestIsAccepted() {
        Account bob = SocialFixture.user("13900000441", "Bob");
        Account ann = SocialFixture.login("13900000442", "Ann");
        // The peer speaks for Bob over IM, so the request comes from him and not from the
        // logged-in Ann.
        SocialFixture.Peer peer = new SocialFixture.Peer(bob);
        TLNewFriendActivity screen = newFriends(peer, ann);
        RecyclerView list = screen.findViewById(R.id.rv_friend);
        // The accept control is tv_action inside Bob's row; tapping the row itself opens the
        // profile instead, as the second test does.
        SocialFixture.rowWith(list, "Bob").findViewById(R.id.tv_action).performClick();

        // The peer's next add-friend packet is the answer. Its flag is 0, where the request built
        // in newFriends carries 1.
        JsonObject answer = peer.waitFor(TLChatParams.CMD.IM_CHAT_ADD_FRIEND, null);
        assertEquals(0, answer.get(TLChatParams.JSKEY.ADDFRIEND_FLAG).getAsInt());
        SocialFixture.rowWith(list, screen.getString(R.string.friend_added));
        boolean friends = false;
        // Friendship rows are directed uin/dstUin pairs. Only the Ann-to-Bob direction is looked
        // for, and a match anywhere in the table counts.
        for (JsonObject pair : SocialFixture.store().table("d_friends")) {
            friends |= pair.get("uin").getAsInt() == ann.uin && pair.get("dstUin").getAsInt() == bob.uin;
        }
        assertEquals(true, friends);
        peer.close();
    }

    /** A received request's profile offers to accept it; once accepted, to send a message and to give a remark. */
    @Test
    public void aRequestsProfileAcceptsAndThenMessages() {
        Account eve = SocialFixture.user("13900000443", "Eve");
        Account fay = SocialFixture.login("13900000444", "Fay");
        SocialFixture.Peer peer = new SocialFixture.Peer(eve);
        TLNewFriendActivity screen = newFriends(peer, fay);
        SocialFixture.tap(SocialFixture.rowWith((RecyclerView) screen.findViewById(R.id.rv_friend), "Eve"));
        TLDetailInfoActivity profile = SocialFixture.next(screen, TLDetailInfoActivity.class);
        View accept = profile.findViewById(R.id.info_bottom_green_verify_lay);
        View message = profile.findViewById(R.id.info_bottom_blue_greet_lay);
        View page = profile.getWindow().getDecorView();
        // Either bottom bar may be hidden at first, so each poll lays the page out and waits for
        // one of them to show before asserting which one it is.
        SocialFixture.waitUntil("the bottom bar", () -> { SocialFixture.layOut(page); return accept.isShown() || message.isShown(); });
        assertTrue(accept.isShown() && SocialFixture.shows(accept, "Accept friend request"));

        profile.findViewById(R.id.info_bottom_verify_tv).performClick();
        SocialFixture.waitUntil("Send a message", () -> { SocialFixture.layOut(page); return message.isShown(); });
        assertTrue(SocialFixture.shows(message, "Send a message") && !accept.isShown());

        // The new friend gets a remark from the "more" menu, and the server keeps it.
        profile.findViewById(R.id.iv_right).performClick();
        // The latest dialog is fetched again at each step, so the steps reach the remark field and
        // send button in whichever dialog is showing last.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit_remark).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.verify_et)).setText("Evie");
        ShadowDialog.getLatestDialog().findViewById(R.id.verify_send_tv).performClick();
        SocialFixture.waitUntil("the remark on the server", () -> SocialFixture.store().table("d_remarks").stream().anyMatch(row ->
                row.get("uin").getAsInt() == fay.uin && row.get("dstUin").getAsInt() == eve.uin
                        && "Evie".equals(row.get("remark").getAsString())));
        peer.close();
    }

    /** The peer asks the logged-in user to be friends; the user opens "New friends" from the friends tab. */
    private static TLNewFriendActivity newFriends(SocialFixture.Peer peer, Account to) {
        TLMainActivity main = SocialFixture.main();
        JsonObject request = new JsonObject();
        // The request carries the command, the target's uin, flag 1, a remark naming the sender,
        // and a new random packet key on each call.
        request.addProperty(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_ADD_FRIEND.VALUE);
        request.addProperty(TLChatParams.JSKEY.DSTUIN, to.uin);
        request.addProperty(TLChatParams.JSKEY.ADDFRIEND_FLAG, 1);
        request.addProperty(TLChatParams.JSKEY.ADDFRIEND_REMARK, "I am " + peer.account.name);
        request.addProperty(TLChatParams.JSKEY.PACKETKEY, UUID.randomUUID().toString());
        peer.send(request);

        main.findViewById(R.id.rl_friend).performClick();
        TLMyFriendFragment tab = SocialFixture.waitFor(main.getSupportFragmentManager(), TLMyFriendFragment.class);
        SocialFixture.tap(SocialFixture.rowWith((RecyclerView) tab.getView().findViewById(R.id.rv_friend),
                main.getString(R.string.friend_new_friend)));
        return SocialFixture.next(main, TLNewFriendActivity.class);
    }
}
