package weldabex.com.quokka.module.friend;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.PartD;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.search.SearchActivity;

/**
 * D11: "add" on the new-friends screen opens the invite screen with the address book and the
 * share channels; its search box opens the contact search carrying the server's SMS invite text.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteContactsTest {

    @Test
    public void theInviteScreenSearchesContactsWithTheInviteText() {
        Account ann = PartD.login("13900000562", "Ann");
        TLMainActivity main = PartD.main();
        main.findViewById(R.id.rl_friend).performClick();
        TLMyFriendFragment tab = PartD.waitFor(main.getSupportFragmentManager(), TLMyFriendFragment.class);
        PartD.tap(PartD.rowWith((RecyclerView) tab.getView().findViewById(R.id.rv_friend),
                main.getString(R.string.friend_new_friend)));
        TLNewFriendActivity requests = PartD.next(main, TLNewFriendActivity.class);
        requests.findViewById(R.id.ll_add).performClick();

        ExpandContactsActivity invite = PartD.next(requests, ExpandContactsActivity.class);
        View list = invite.findViewById(R.id.expandablelistview);
        PartD.waitUntil("the channels", () -> PartD.texts(list), () -> {
            PartD.layOut(list);
            return PartD.shows(list, invite.getString(R.string.friend_address_book))
                    && PartD.shows(list, invite.getString(R.string.friend_wechat_channel));
        });
        PartD.idleFor(500);
        invite.findViewById(R.id.search_view).performClick();

        SearchActivity search = PartD.next(invite, SearchActivity.class);
        assertEquals(2, search.getIntent().getIntExtra(SearchActivity.EXTRA_SEARCH_TYPE, 0));
        assertEquals("Join me on the app, my id is " + ann.uin, search.getIntent().getStringExtra(SearchActivity.EXTRA_SEARCH_DATA));
    }
}
