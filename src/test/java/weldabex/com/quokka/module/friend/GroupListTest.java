/*
 * Builds a group holding Bob and Ann, logs Ann in, and walks from the main activity's friends tab
 * to the group list and then into one group's chat. Each screen is taken from the one that started
 * it through SocialFixture.next. The same group-list activity is then used again to open its
 * options popup and start a new group chat. The order matters here: the chat is opened and checked
 * before the options are tapped, so the group list is still the screen that starts
 * GroupUserActivity.
 */
package weldabex.com.quokka.module.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.chat.GroupUserActivity;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.usercenter.message.TLMessageActivity;

/**
 * The friends tab's "group chats" lists the groups the user is in, as the API stand-in keeps
 * them; a group opens its chat. The list's options offer to start a group chat.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupListTest {

    @Test
    public void myGroupsAreListedAndOpen() {
        Account bob = SocialFixture.user("13900000511", "Bob");
        Account ann = SocialFixture.login("13900000512", "Ann");
        // Ann is among the members passed here, which is what puts the group in her list.
        SocialFixture.group("Hikers", bob, bob, ann);
        TLMainActivity main = SocialFixture.main();

        main.findViewById(R.id.rl_friend).performClick();
        TLMyFriendFragment tab = SocialFixture.waitFor(main.getSupportFragmentManager(), TLMyFriendFragment.class);
        assertEquals("the tab's bar has no empty right button", View.GONE, tab.getView().findViewById(R.id.iv_right).getVisibility());
        SocialFixture.tap(SocialFixture.rowWith((RecyclerView) tab.getView().findViewById(R.id.rv_friend), main.getString(R.string.friend_group_chat)));
        GroupListActivity groups = SocialFixture.next(main, GroupListActivity.class);
        assertNotNull("the options button draws", ((ImageView) groups.findViewById(R.id.iv_right)).getDrawable());
        SocialFixture.tap(SocialFixture.rowWith((RecyclerView) groups.findViewById(R.id.rv_list), "Hikers"));

        TLMessageActivity chat = SocialFixture.next(groups, TLMessageActivity.class);
        SocialFixture.waitUntil("the group's title", () -> ((TextView) chat.findViewById(R.id.tv_title)).getText().toString().contains("Hikers"));

        groups.findViewById(R.id.iv_right).performClick();
        // The options appear in a popup window rather than in the activity's own views, so they
        // are reached through the application shadow's latest popup.
        View options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue("the options read " + SocialFixture.texts(options), SocialFixture.shows(options, "Start a group chat"));
        // The popup's content view is tapped as a whole; the check that follows only asks that the
        // group list started GroupUserActivity.
        SocialFixture.tap(options);
        assertNotNull(SocialFixture.next(groups, GroupUserActivity.class));
    }
}
