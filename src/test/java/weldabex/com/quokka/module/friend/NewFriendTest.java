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
import weldabex.com.quokka.module.PartD;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.nearby.TLDetailInfoActivity;

/**
 * D10: a friend request that arrives through the IM stand-in is listed under the friends tab's
 * "new friends"; accepting it makes the two friends on the server and tells the other user.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFriendTest {

    @Test
    public void anArrivedRequestIsAccepted() {
        Account bob = PartD.user("13900000441", "Bob");
        Account ann = PartD.login("13900000442", "Ann");
        PartD.Peer peer = new PartD.Peer(bob);
        TLNewFriendActivity screen = newFriends(peer, ann);
        RecyclerView list = screen.findViewById(R.id.rv_friend);
        PartD.rowWith(list, "Bob").findViewById(R.id.tv_action).performClick();

        JsonObject answer = peer.waitFor(TLChatParams.CMD.IM_CHAT_ADD_FRIEND, null);
        assertEquals(0, answer.get(TLChatParams.JSKEY.ADDFRIEND_FLAG).getAsInt());
        PartD.rowWith(list, screen.getString(R.string.friend_added));
        boolean friends = false;
        for (JsonObject pair : PartD.store().table("d_friends")) {
            friends |= pair.get("uin").getAsInt() == ann.uin && pair.get("dstUin").getAsInt() == bob.uin;
        }
        assertEquals(true, friends);
        peer.close();
    }

    /** Issue 35, item 6: a received request's profile offers to accept it; once accepted, to send a message and to give a remark. */
    @Test
    public void aRequestsProfileAcceptsAndThenMessages() {
        Account eve = PartD.user("13900000443", "Eve");
        Account fay = PartD.login("13900000444", "Fay");
        PartD.Peer peer = new PartD.Peer(eve);
        TLNewFriendActivity screen = newFriends(peer, fay);
        PartD.tap(PartD.rowWith((RecyclerView) screen.findViewById(R.id.rv_friend), "Eve"));
        TLDetailInfoActivity profile = PartD.next(screen, TLDetailInfoActivity.class);
        View accept = profile.findViewById(R.id.info_bottom_green_verify_lay);
        View message = profile.findViewById(R.id.info_bottom_blue_greet_lay);
        View page = profile.getWindow().getDecorView();
        PartD.waitUntil("the bottom bar", () -> { PartD.layOut(page); return accept.isShown() || message.isShown(); });
        assertTrue(accept.isShown() && PartD.shows(accept, "Accept friend request"));

        profile.findViewById(R.id.info_bottom_verify_tv).performClick();
        PartD.waitUntil("Send a message", () -> { PartD.layOut(page); return message.isShown(); });
        assertTrue(PartD.shows(message, "Send a message") && !accept.isShown());

        // Issue 65: the new friend gets a remark from the "more" menu, and the server keeps it.
        profile.findViewById(R.id.iv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit_remark).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.verify_et)).setText("Evie");
        ShadowDialog.getLatestDialog().findViewById(R.id.verify_send_tv).performClick();
        PartD.waitUntil("the remark on the server", () -> PartD.store().table("d_remarks").stream().anyMatch(row ->
                row.get("uin").getAsInt() == fay.uin && row.get("dstUin").getAsInt() == eve.uin
                        && "Evie".equals(row.get("remark").getAsString())));
        peer.close();
    }

    /** The peer asks the logged-in user to be friends; the user opens "New friends" from the friends tab. */
    private static TLNewFriendActivity newFriends(PartD.Peer peer, Account to) {
        TLMainActivity main = PartD.main();
        JsonObject request = new JsonObject();
        request.addProperty(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_ADD_FRIEND.VALUE);
        request.addProperty(TLChatParams.JSKEY.DSTUIN, to.uin);
        request.addProperty(TLChatParams.JSKEY.ADDFRIEND_FLAG, 1);
        request.addProperty(TLChatParams.JSKEY.ADDFRIEND_REMARK, "I am " + peer.account.name);
        request.addProperty(TLChatParams.JSKEY.PACKETKEY, UUID.randomUUID().toString());
        peer.send(request);

        main.findViewById(R.id.rl_friend).performClick();
        TLMyFriendFragment tab = PartD.waitFor(main.getSupportFragmentManager(), TLMyFriendFragment.class);
        PartD.tap(PartD.rowWith((RecyclerView) tab.getView().findViewById(R.id.rv_friend),
                main.getString(R.string.friend_new_friend)));
        return PartD.next(main, TLNewFriendActivity.class);
    }
}
