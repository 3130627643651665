package weldabex.com.quokka.module.friend;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.PartD;
import weldabex.com.quokka.module.main.TLMainActivity;

/**
 * D9: the main screen's friends tab lists the user's friends, as the API stand-in keeps them, by
 * their names.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTabTest {

    @Test
    public void theFriendsTabListsTheFriends() {
        Account bob = PartD.user("13900000411", "Bob");
        Account ann = PartD.login("13900000412", "Ann");
        PartD.befriend(ann, bob);
        TLMainActivity main = PartD.main();

        main.findViewById(R.id.rl_friend).performClick();
        TLMyFriendFragment tab = PartD.waitFor(main.getSupportFragmentManager(), TLMyFriendFragment.class);
        RecyclerView list = tab.getView().findViewById(R.id.rv_friend);
        PartD.rowWith(list, "Bob");
    }
}
