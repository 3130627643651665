/*
 * One Robolectric test logs Ann in with two other users, sets the build's meta-data to "suibo" and
 * taps the live tab, which opens the recommend screen. It checks that both users have rows and
 * that the select-all button draws one drawable for all and another for none, then reselects all
 * and confirms. The follow is written asynchronously, so the test polls the server's follow table
 * for Ann's follow of Bob.
 */
package weldabex.com.quokka.module.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.main.TLMainActivity;

/**
 * The first tap on the live tab of the "suibo" build shows the recommended users, all
 * preselected, a row each; confirming follows them on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

    @Test
    public void theRecommendedUsersAreFollowed() {
        Account bob = SocialFixture.user("13900000531", "Bob");
        SocialFixture.user("13900000533", "Carl");
        Account ann = SocialFixture.login("13900000532", "Ann");
        TLMainActivity main = SocialFixture.main();
        // The meta-data is set after the main screen opens but before the live tab is tapped, so
        // the tap sees the "suibo" value.
        AppFixture.setMetaData("TL_APP_SECRET", "suibo");

        main.findViewById(R.id.rl_live).performClick();
        TLRecommendActivity recommend = SocialFixture.next(main, TLRecommendActivity.class);
        ImageView selectAll = recommend.findViewById(R.id.iv_all_or_not);
        assertNotNull("the select-all button draws", selectAll.getDrawable());
        RecyclerView list = recommend.findViewById(R.id.rv_recommend);
        SocialFixture.rowWith(list, "Bob");
        SocialFixture.rowWith(list, "Carl");
        SocialFixture.assertHasRoom(recommend, list);
        // none selected and all selected again, as a user who changed his mind
        int all = shadowOf(selectAll.getDrawable()).getCreatedFromResId();
        selectAll.performClick();
        assertNotEquals("none selected draws apart from all", all, shadowOf(selectAll.getDrawable()).getCreatedFromResId());
        // The second tap selects everyone again, so the confirm below follows both users.
        selectAll.performClick();
        TextView enter = recommend.findViewById(R.id.tv_enter);
        assertEquals("Follow and enter", enter.getText().toString());
        enter.performClick();

        // A follow row keeps the follower in srcuin and the followed user in dstuin.
        SocialFixture.waitUntil("the follow on the server", () -> SocialFixture.store().table("f_follows").stream().anyMatch(row ->
                row.get("srcuin").getAsInt() == ann.uin && row.get("dstuin").getAsInt() == bob.uin));
    }
}
