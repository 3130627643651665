/*
 * Robolectric tests that drive the user centre's joke pages against the server's store. Each test
 * logs users in or creates them, seeds rows through the store or through posted requests, builds
 * each page from the intent the screen before it recorded, and polls with AppFixture.waitUntil
 * until the asynchronous loads show on screen. The first test checks the fans count and the
 * praised list. The others open "My comments" through myComments and check a row's layout, its
 * link to the joke, and deleting a comment.
 */
package weldabex.com.quokka.module.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Standins;
import standin.api.Account;
import standin.api.JokePaths;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.widgets.TLCommonDialog;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.JokeFixture;
import weldabex.com.quokka.module.joke.JokeDetailActivity;
import weldabex.com.quokka.module.usercenter.myjoke.MyJokeItemActivity;
import weldabex.com.quokka.module.usercenter.myjoke.TLMyJokeActivity;

/**
 * My jokes page counts my joke fans from the server, and "praised" lists the jokes I praised,
 * their rows on screen; "My comments" shows the joke each comment is on, and deletes a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class MyJokesTest {

    @Test
    public void myJokesCountFansAndListMySubmissions() {
        // Logging in first makes me the user the pages load for; the fan is a second account whose
        // uin owns the joke and the follow row.
        Account me = AppFixture.login("13900000031", "secret");
        Account fan = AppFixture.registerPhone("13900000032", "secret");
        Standins standins = AppFixture.standins();
        // The joke belongs to the fan, not to me, so it can reach my praised list only through the
        // praise row below.
        JsonObject joke = JokePaths.newFunny(standins.api.store(), fan.uin, 0, "A joke I like", "[]");
        JsonObject praise = new JsonObject();
        praise.addProperty("uin", me.uin);
        praise.addProperty("type", 1);
        // The praise points at the joke by the funnyId the store handed back when the joke was
        // created.
        praise.addProperty("id", joke.get("funnyId").getAsInt());
        standins.api.store().insert(JokePaths.ZAN, praise);
        JsonObject follow = new JsonObject();
        follow.addProperty("uin", fan.uin);
        follow.addProperty("type", 1);
        // The follow row goes from the fan (uin) to me (dst), and it is the only one, so the fans
        // count waited for below must read 1.
        follow.addProperty("dst", me.uin);
        standins.api.store().insert(JokePaths.FOLLOW, follow);

        Activity caller = Robolectric.setupActivity(Activity.class);
        caller.startActivity(new Intent(caller, TLMyJokeActivity.class));
        // The page is built from the intent that startActivity recorded, so it gets exactly the
        // extras a real start would pass.
        final TLMyJokeActivity page = Robolectric.buildActivity(TLMyJokeActivity.class,
                AppFixture.nextStarted(caller, TLMyJokeActivity.class)).setup().get();
        final TextView fans = (TextView) page.findViewById(R.id.tv_fans);
        // The count arrives only after the page's request returns, so a poll is used rather than a
        // direct assert.
        AppFixture.waitUntil("the counts", () -> "1".equals(fans.getText().toString()));

        final View praised = page.findViewById(R.id.ll_my_praise);
        AppFixture.waitUntil("the praised row on screen", () -> praised.isShown() && praised.getHeight() > 0);
        praised.performClick();
        Intent opened = AppFixture.nextStarted(page, MyJokeItemActivity.class);
        // The opened list must be told to show praised jokes; 0 is the value read when the extra
        // is missing, so a missing extra fails here.
        assertEquals(MyJokeItemActivity.TYPE_PRAISE, opened.getIntExtra(MyJokeItemActivity.EXTRA_MY_JOKE_TYPE, 0));
        MyJokeItemActivity list = Robolectric.buildActivity(MyJokeItemActivity.class, opened).setup().get();
        final RecyclerView jokes = (RecyclerView) list.findViewById(R.id.my_joke_rv);
        // Exactly one item, the single praised joke seeded above.
        AppFixture.waitUntil("the jokes I praised", () -> jokes.getAdapter() != null && jokes.getAdapter().getItemCount() == 1);
        // A view holder exists only once the RecyclerView has laid the row out, and the visibility
        // and height checks make sure the row is really on screen.
        AppFixture.waitUntil("the praised joke's row on screen", () -> jokes.findViewHolderForAdapterPosition(0) != null
                && jokes.findViewHolderForAdapterPosition(0).itemView.isShown()
                && jokes.findViewHolderForAdapterPosition(0).itemView.getHeight() > 0);
    }

    /** A row of "My comments" is as high as the comment, its delete button drawn. */
    @Test
    public void myCommentsRowsWrapTheirComment() {
        JsonObject joke = JokeFixture.joke(JokeFixture.user("13900000033", "Ann"), "Ann's joke");
        Account me = JokeFixture.login("13900000034", "Bob");
        // The body is form-encoded, so "so+funny" arrives as "so funny"; the id ties the comment
        // to Ann's joke.
        JokeFixture.post(me, "/pmapi/user/funny/comment", "type=1&id=" + joke.get("funnyId").getAsInt() + "&content=so+funny");
        MyJokeItemActivity list = myComments();
        final RecyclerView comments = list.findViewById(R.id.my_joke_rv);
        AppFixture.waitUntil("my comment", () -> JokeFixture.rowCount(comments) == 1);
        View row = JokeFixture.row(comments, 0);
        // Half the list's height is the bound: a row stretched to fill the page fails it.
        assertTrue("a row is as high as its comment, not the page", row.getHeight() < comments.getHeight() / 2);
        assertNotNull("its delete button draws", ((ImageView) row.findViewById(R.id.iv_delete)).getDrawable());
        View original = row.findViewById(R.id.rl_orgin);
        assertTrue("the joke commented on shows in its box", original.getHeight() > 0 && SocialFixture.shows(original, "Ann's joke"));
        original.performClick();
        // Tapping the box of the joke commented on must start the joke's detail page; nextStarted
        // is the check.
        AppFixture.nextStarted(list, JokeDetailActivity.class);
    }

    /** "My comments", opened from my jokes page. */
    private static MyJokeItemActivity myComments() {
        // My jokes page is built with no intent, and tapping its comment row starts the list whose
        // recorded intent is then replayed.
        TLMyJokeActivity page = Robolectric.buildActivity(TLMyJokeActivity.class).setup().get();
        page.findViewById(R.id.ll_my_comment).performClick();
        return Robolectric.buildActivity(MyJokeItemActivity.class, AppFixture.nextStarted(page, MyJokeItemActivity.class)).setup().get();
    }

    /** A comment deleted from "My comments" leaves the list, and the server. */
    @Test
    public void aDeletedCommentLeavesTheListAndTheServer() {
        final JsonObject joke = JokeFixture.joke(JokeFixture.user("13900000035", "Ann"), "Ann's other joke");
        final Account me = JokeFixture.login("13900000036", "Cy");
        JokeFixture.post(me, "/pmapi/user/funny/comment", "type=1&id=" + joke.get("funnyId").getAsInt() + "&content=not+funny");
        // Two comments are posted, so that deleting one leaves a row to check.
        JokeFixture.post(me, "/pmapi/user/funny/comment", "type=1&id=" + joke.get("funnyId").getAsInt() + "&content=so+dull");
        MyJokeItemActivity list = myComments();
        final RecyclerView comments = list.findViewById(R.id.my_joke_rv);
        AppFixture.waitUntil("my comments", () -> JokeFixture.rowCount(comments) == 2);
        JokeFixture.row(comments, 0).findViewById(R.id.iv_delete).performClick();
        // The dialog's negative button is the one tapped here to go through with the delete.
        JokeFixture.dialog(TLCommonDialog.class).findViewById(R.id.confirm_dialog_negative_tv).performClick();
        // Both the adapter count and the laid-out children must drop to one, so a stale row left
        // on screen still fails.
        AppFixture.waitUntil("the row gone", () -> JokeFixture.rowCount(comments) == 1 && JokeFixture.laidOut(comments).getChildCount() == 1);
        // The comment left reads "not funny", so the row deleted at position 0 was "so dull".
        assertTrue(SocialFixture.shows(JokeFixture.row(comments, 0), "not funny"));
        // The store's comment table must no longer hold the deleted text.
        assertTrue(JokeFixture.rows(JokePaths.COMMENT).stream().noneMatch(row -> "so dull".equals(row.get("content").getAsString())));
        // Two comments were posted and one was deleted, so the joke's count must read 1.
        assertEquals(1, joke.get("commentNum").getAsInt());
    }
}
