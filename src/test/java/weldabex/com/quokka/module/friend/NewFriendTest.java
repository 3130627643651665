package weldabex.com.quokka.module.friend;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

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
        TLMainActivity main = PartD.main();
        PartD.Peer peer = new PartD.Peer(bob);
        JsonObject request = new JsonObject();
        request.addProperty(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_ADD_FRIEND.VALUE);
        request.addProperty(TLChatParams.JSKEY.DSTUIN, ann.uin);
        request.addProperty(TLChatParams.JSKEY.ADDFRIEND_FLAG, 1);
        request.addProperty(TLChatParams.JSKEY.ADDFRIEND_REMARK, "I am Bob");
        request.addProperty(TLChatParams.JSKEY.PACKETKEY, UUID.randomUUID().toString());
        peer.send(request);

        main.findViewById(R.id.rl_friend).performClick();
        TLMyFriendFragment tab = PartD.waitFor(main.getSupportFragmentManager(), TLMyFriendFragment.class);
        PartD.tap(PartD.rowWith((RecyclerView) tab.getView().findViewById(R.id.rv_friend),
                main.getString(R.string.friend_new_friend)));
        TLNewFriendActivity screen = PartD.next(main, TLNewFriendActivity.class);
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
}
