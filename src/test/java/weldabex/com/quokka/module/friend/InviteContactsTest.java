/*
 * Logs Ann in, then goes from the main activity to the friends tab, the new-friends screen, the
 * invite screen and the contact search, each screen taken from the one before it. On the invite
 * screen it waits until the expandable list shows both the address-book and the share-channel
 * labels. It then clicks the search box and checks only the extras in the intent that started
 * SearchActivity.
 */
package weldabex.com.quokka.module.friend;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.search.SearchActivity;

/**
 * "add" on the new-friends screen opens the invite screen with the address book and the
 * share channels; its search box opens the contact search carrying the server's SMS invite text.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteContactsTest {

    @Test
    public void theInviteScreenSearchesContactsWithTheInviteText() {
        Account ann = SocialFixture.login("13900000562", "Ann");
        TLMainActivity main = SocialFixture.main();
        main.findViewById(R.id.rl_friend).performClick();
        TLMyFriendFragment tab = SocialFixture.waitFor(main.getSupportFragmentManager(), TLMyFriendFragment.class);
        SocialFixture.tap(SocialFixture.rowWith((RecyclerView) tab.getView().findViewById(R.id.rv_friend),
                main.getString(R.string.friend_new_friend)));
        TLNewFriendActivity requests = SocialFixture.next(main, TLNewFriendActivity.class);
        requests.findViewById(R.id.ll_add).performClick();

        ExpandContactsActivity invite = SocialFixture.next(requests, ExpandContactsActivity.class);
        View list = invite.findViewById(R.id.expandablelistview);
        // The list is laid out again on every poll before its texts are looked for, so rows added
        // after the first layout are seen as well.
        SocialFixture.waitUntil("the channels", () -> SocialFixture.texts(list), () -> {
            SocialFixture.layOut(list);
            return SocialFixture.shows(list, invite.getString(R.string.friend_address_book))
                    && SocialFixture.shows(list, invite.getString(R.string.friend_wechat_channel));
        });
        SocialFixture.idleFor(500);
        invite.findViewById(R.id.search_view).performClick();

        SearchActivity search = SocialFixture.next(invite, SearchActivity.class);
        // The search is started with type 2 and the invite text as its data. The text ends with
        // Ann's uin, which ties it to the account that is logged in.
        assertEquals(2, search.getIntent().getIntExtra(SearchActivity.EXTRA_SEARCH_TYPE, 0));
        assertEquals("Join me on the app, my id is " + ann.uin, search.getIntent().getStringExtra(SearchActivity.EXTRA_SEARCH_DATA));
    }
}
