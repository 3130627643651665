/*
 * Seeds two accounts, logs one in, makes them friends, then opens the main activity's friends tab
 * and looks for the friend's row. The row lookup is itself the check, since no assertion follows
 * it.
 */
package weldabex.com.quokka.module.friend;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.main.TLMainActivity;

/**
 * The main screen's friends tab lists the user's friends, as the API stand-in keeps them, by
 * their names.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTabTest {

    @Test
    public void theFriendsTabListsTheFriends() {
        Account bob = SocialFixture.user("13900000411", "Bob");
        // Ann is the account logged in, so her friends list is the one shown; Bob only needs to
        // exist and be befriended.
        Account ann = SocialFixture.login("13900000412", "Ann");
        SocialFixture.befriend(ann, bob);
        TLMainActivity main = SocialFixture.main();

        // The click does not return the tab, so the TLMyFriendFragment is fetched afterwards from
        // the activity's fragment manager through waitFor.
        main.findViewById(R.id.rl_friend).performClick();
        TLMyFriendFragment tab = SocialFixture.waitFor(main.getSupportFragmentManager(), TLMyFriendFragment.class);
        RecyclerView list = tab.getView().findViewById(R.id.rv_friend);
        SocialFixture.rowWith(list, "Bob");
    }
}
