package weldabex.com.quokka.module.search;


import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.PartD;
import weldabex.com.quokka.module.friend.TLMyFriendFragment;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.usercenter.message.TLMessageActivity;

/**
 * D20: the friends tab's search row finds a friend by a part of his name; the hit opens the chat
 * with him.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendSearchTest {

    @Test
    public void aFriendIsFoundByNameAndChatted() {
        Account bob = PartD.user("13900000491", "Bobby");
        Account ann = PartD.login("13900000492", "Ann");
        PartD.befriend(ann, bob);
        TLMainActivity main = PartD.main();

        main.findViewById(R.id.rl_friend).performClick();
        TLMyFriendFragment tab = PartD.waitFor(main.getSupportFragmentManager(), TLMyFriendFragment.class);
        RecyclerView friends = tab.getView().findViewById(R.id.rv_friend);
        PartD.rowWith(friends, "Bobby");
        PartD.tap(PartD.rowWith(friends, "Search"));
        SearchActivity search = PartD.next(main, SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("obb");
        PartD.tap(PartD.rowWith((RecyclerView) search.findViewById(R.id.search_content_rv), "Bobby"));

        TLMessageActivity chat = PartD.next(search, TLMessageActivity.class);
        PartD.waitUntil("the chat's title", () -> "Bobby".equals(((TextView) chat.findViewById(R.id.tv_title)).getText().toString()));
    }
}
