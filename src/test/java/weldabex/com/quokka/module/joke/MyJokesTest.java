/*
 * Tests the screens reached from TLMyJokeActivity: each is opened by clicking an entry, taking the
 * Intent the activity started through JokeFixture.nextStarted, and building the target activity
 * with that Intent, since Robolectric does not launch started activities itself. Data is seeded
 * through the fixture, with API posts made in the name of other accounts, and the logged-in
 * account is the one passed to JokeFixture.login. Row texts are read with JokeFeedTest.text.
 */
package weldabex.com.quokka.module.joke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.JokeFixture;
import weldabex.com.quokka.module.joke.follow.JokeUserFollowActivity;
import weldabex.com.quokka.module.joke.follow.JokeUserFollowFragment;
import weldabex.com.quokka.module.usercenter.myjoke.MyJokeItemActivity;
import weldabex.com.quokka.module.usercenter.myjoke.TLMyJokeActivity;

/**
 * From the "my jokes" screen: my submissions list only my own jokes, and a comment someone
 * posts on one of them comes as a notice (through the IM stand-in); the users I follow, searched
 * by name, and my fans (whose list has no search).
 */
@RunWith(RobolectricTestRunner.class)
public class MyJokesTest {

    @Test
    public void mySubmissionsAndTheCommentNotices() {
        Account ann = JokeFixture.user("13900000131", "Ann");
        // Ann's joke exists so the count of 2 below proves other users' jokes are left out.
        JokeFixture.joke(ann, "Ann's joke");
        Account dan = JokeFixture.login("13900000132", "Dan");
        // imOnline is called after Dan logs in and before Ann comments, so the notice has
        // somewhere to arrive.
        JokeFixture.imOnline();
        JokeFixture.joke(dan, "Dan's first");
        JsonObject second = JokeFixture.joke(dan, "Dan's second");

        TLMyJokeActivity myJokes = Robolectric.buildActivity(TLMyJokeActivity.class).setup().get();
        myJokes.findViewById(R.id.ll_my_submit).performClick();
        Intent toSubmissions = JokeFixture.nextStarted(myJokes, MyJokeItemActivity.class);
        MyJokeItemActivity submissions = Robolectric.buildActivity(MyJokeItemActivity.class, toSubmissions).setup().get();
        final MySubmitJokeFragment list = JokeFixture.waitFor(submissions.getSupportFragmentManager(), MySubmitJokeFragment.class);
        // Exactly 2 rows: Dan's two jokes and not Ann's.
        AppFixture.waitUntil("my jokes", () -> list.funnyList.size() == 2);
        // Newest first, so Dan's second joke is at index 0.
        assertEquals("Dan's second", list.funnyList.get(0).getContent());
        assertEquals("Dan's first", list.funnyList.get(1).getContent());
        View row = JokeFixture.row((RecyclerView) list.getView().findViewById(R.id.rv_my_joke), 0);
        assertNotNull("the delete button draws", ((ImageView) row.findViewById(R.id.iv_delete)).getDrawable());
        TextView approved = row.findViewById(R.id.tv_status);
        assertEquals(submissions.getString(R.string.my_joke_status_pass), approved.getText().toString());
        // Luminance above 0.8 on a 0-to-1 scale means near-white letters.
        assertTrue("light letters on the dark label", Color.luminance(approved.getCurrentTextColor()) > 0.8f);

        // The form body encodes the space as "+", so the stored comment reads "so funny", as
        // checked below.
        JokeFixture.post(ann, "/pmapi/user/funny/comment", "type=1&id=" + second.get("funnyId").getAsInt() + "&content=so+funny");
        // Gives the notice time to arrive before the notice screen is opened.
        AppFixture.idleFor(500);
        list.getView().findViewById(R.id.tv_joke_right).performClick();
        Intent toNotices = JokeFixture.nextStarted(submissions, JokeNoticeActivity.class);
        final JokeNoticeActivity notices = Robolectric.buildActivity(JokeNoticeActivity.class, toNotices).setup().get();
        AppFixture.waitUntil("the notice", () -> JokeFixture.rowCount(notices.recyclerView) > 0);
        assertEquals("so funny", JokeFeedTest.text(JokeFixture.row(notices.recyclerView, 0), R.id.tv_comment));
        assertEquals("Ann", JokeFeedTest.text(JokeFixture.row(notices.recyclerView, 0), R.id.tv_nick));
    }

    @Test
    public void whomIFollowWithTheirSearchAndMyFans() {
        Account eve = JokeFixture.login("13900000133", "Eve");
        Account fay = JokeFixture.user("13900000134", "Fay");
        Account gus = JokeFixture.user("13900000135", "Gus");
        // Eve follows Fay and Gus, giving two rows in her follow list.
        JokeFixture.post(eve, "/pmapi/funny/follow/update", "type=1&dst=" + fay.uin + "&status=1");
        JokeFixture.post(eve, "/pmapi/funny/follow/update", "type=1&dst=" + gus.uin + "&status=1");
        // Only Fay follows Eve back, so Eve has exactly one fan.
        JokeFixture.post(fay, "/pmapi/funny/follow/update", "type=1&dst=" + eve.uin + "&status=1");
        TLMyJokeActivity myJokes = Robolectric.buildActivity(TLMyJokeActivity.class).setup().get();

        JokeUserFollowFragment follows = open(myJokes, R.id.ll_follow);
        final RecyclerView followList = follows.getView().findViewById(R.id.rv_list);
        AppFixture.waitUntil("whom I follow", () -> JokeFixture.rowCount(followList) == 2);
        // A row taller than half the list would mean its height follows the list instead of its
        // content.
        assertTrue("a row as high as its user, not the list", JokeFixture.row(followList, 0).getHeight() < followList.getHeight() / 2);
        ((EditText) follows.getView().findViewById(R.id.et_search)).setText("Gu");
        // "Gu" matches Gus but not Fay, leaving one row.
        AppFixture.waitUntil("the search", () -> JokeFixture.rowCount(followList) == 1);
        assertEquals("Gus", JokeFeedTest.text(JokeFixture.row(followList, 0), R.id.tv_name));

        JokeUserFollowFragment fans = open(myJokes, R.id.ll_fans);
        final RecyclerView fanList = fans.getView().findViewById(R.id.rv_list);
        AppFixture.waitUntil("my fans", () -> JokeFixture.rowCount(fanList) == 1);
        assertEquals("Fay", JokeFeedTest.text(JokeFixture.row(fanList, 0), R.id.tv_name));
        // The fans list keeps no search bar, unlike the follow list.
        assertEquals(View.GONE, fans.getView().findViewById(R.id.ll_search).getVisibility());
    }

    /**
     * Clicks the given entry, builds the JokeUserFollowActivity it started, and returns its
     * JokeUserFollowFragment once attached.
     */
    private static JokeUserFollowFragment open(TLMyJokeActivity myJokes, int entry) {
        myJokes.findViewById(entry).performClick();
        Intent intent = JokeFixture.nextStarted(myJokes, JokeUserFollowActivity.class);
        JokeUserFollowActivity screen = Robolectric.buildActivity(JokeUserFollowActivity.class, intent).setup().get();
        return JokeFixture.waitFor(screen.getSupportFragmentManager(), JokeUserFollowFragment.class);
    }
}
