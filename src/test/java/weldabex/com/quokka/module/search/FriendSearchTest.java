/*
 * One Robolectric test makes Bobby a friend of Ann, then searches for him from the friends tab and
 * opens a chat from the hit. A peer connection acting as Bobby sends Ann an add-friend request;
 * Ann accepts it on the "new friends" screen, which must happen before the search so he is in her
 * friend list. The search field is fed a middle fragment of the name, then a string that matches
 * no one, then the fragment again, checking that the empty notice replaces the hit list and that
 * the list comes back. Tapping the hit must open the message screen titled with his name; the peer
 * is closed at the end.
 */
package weldabex.com.quokka.module.search;


import static org.junit.Assert.assertFalse;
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

import java.util.UUID;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.friend.TLMyFriendFragment;
import weldabex.com.quokka.module.friend.TLNewFriendActivity;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.usercenter.message.TLMessageActivity;

/**
 * The friends tab's search row finds a friend by a part of his name; the hit opens the chat
 * with him. The friend was accepted under "new friends", which keeps him with the profile list's
 * answer (/mapi/person/info.html), whose remark the search reads: with none set, it is empty.
 * A search that matches nobody hides the last hit and says so.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendSearchTest {

    @Test
    public void aFriendIsFoundByNameAndChatted() {
        Account bob = SocialFixture.user("13900000491", "Bobby");
        Account ann = SocialFixture.login("13900000492", "Ann");
        TLMainActivity main = SocialFixture.main();
        SocialFixture.Peer peer = new SocialFixture.Peer(bob);
        JsonObject request = new JsonObject();
        // The request is the add-friend chat command addressed to Ann's uin with flag 1.
        request.addProperty(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_ADD_FRIEND.VALUE);
        request.addProperty(TLChatParams.JSKEY.DSTUIN, ann.uin);
        request.addProperty(TLChatParams.JSKEY.ADDFRIEND_FLAG, 1);
        // A random UUID gives the packet its own key.
        request.addProperty(TLChatParams.JSKEY.PACKETKEY, UUID.randomUUID().toString());
        peer.send(request);

        main.findViewById(R.id.rl_friend).performClick();
        TLMyFriendFragment tab = SocialFixture.waitFor(main.getSupportFragmentManager(), TLMyFriendFragment.class);
        RecyclerView friends = tab.getView().findViewById(R.id.rv_friend);
        // The first "new friends" row of the friends list leads to the requests screen.
        SocialFixture.tap(SocialFixture.rowWith(friends, main.getString(R.string.friend_new_friend)));
        TLNewFriendActivity newFriends = SocialFixture.next(main, TLNewFriendActivity.class);
        RecyclerView list = newFriends.findViewById(R.id.rv_friend);
        // The row's action button accepts Bobby's request; the next line waits until the row reads
        // as added.
        SocialFixture.rowWith(list, "Bobby").findViewById(R.id.tv_action).performClick();
        SocialFixture.rowWith(list, newFriends.getString(R.string.friend_added));
        // Finishing the requests screen returns to the main screen so the friends list can be used
        // again.
        newFriends.finish();
        SocialFixture.tap(SocialFixture.rowWith(friends, "Search"));
        SearchActivity search = SocialFixture.next(main, SearchActivity.class);
        EditText field = search.findViewById(R.id.et_search);
        RecyclerView hits = search.findViewById(R.id.search_content_rv);
        // "obb" lies inside "Bobby" but not at its start, so the hit shows the search matches any
        // part of the name.
        field.setText("obb");
        SocialFixture.rowWith(hits, "Bobby");
        // "zzz" matches no one: the hit list must hide and the empty layout show its notice
        // instead.
        field.setText("zzz");
        View none = search.findViewById(R.id.search_content_empty_lay);
        assertFalse("the last hit still shows", hits.isShown());
        assertTrue("no words for no match", none.isShown() && SocialFixture.shows(none, "No one matches your search"));
        SocialFixture.assertHasRoom(search, none);
        // Typing the fragment again brings the hit back; it is tapped from this fresh result.
        field.setText("obb");
        SocialFixture.tap(SocialFixture.rowWith(hits, "Bobby"));

        // The chat screen is started from the search screen, so it is looked up from there, not
        // from main.
        TLMessageActivity chat = SocialFixture.next(search, TLMessageActivity.class);
        SocialFixture.waitUntil("the chat's title", () -> "Bobby".equals(((TextView) chat.findViewById(R.id.tv_title)).getText().toString()));
        peer.close();
    }
}
