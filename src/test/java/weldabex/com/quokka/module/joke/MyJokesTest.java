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
import weldabex.com.quokka.module.PartA;
import weldabex.com.quokka.module.PartE;
import weldabex.com.quokka.module.joke.follow.JokeUserFollowActivity;
import weldabex.com.quokka.module.joke.follow.JokeUserFollowFragment;
import weldabex.com.quokka.module.usercenter.myjoke.MyJokeItemActivity;
import weldabex.com.quokka.module.usercenter.myjoke.TLMyJokeActivity;

/**
 * From the "my jokes" screen: E5, my submissions list only my own jokes, and a comment someone
 * posts on one of them comes as a notice (through the IM stand-in); E9, the users I follow, searched
 * by name, and my fans (whose list has no search).
 */
@RunWith(RobolectricTestRunner.class)
public class MyJokesTest {

    @Test
    public void mySubmissionsAndTheCommentNotices() {
        Account ann = PartE.user("13900000131", "Ann");
        PartE.joke(ann, "Ann's joke");
        Account dan = PartE.login("13900000132", "Dan");
        PartE.imOnline();
        PartE.joke(dan, "Dan's first");
        JsonObject second = PartE.joke(dan, "Dan's second");

        TLMyJokeActivity myJokes = Robolectric.buildActivity(TLMyJokeActivity.class).setup().get();
        myJokes.findViewById(R.id.ll_my_submit).performClick();
        Intent toSubmissions = PartE.nextStarted(myJokes, MyJokeItemActivity.class);
        MyJokeItemActivity submissions = Robolectric.buildActivity(MyJokeItemActivity.class, toSubmissions).setup().get();
        final MySubmitJokeFragment list = PartE.waitFor(submissions.getSupportFragmentManager(), MySubmitJokeFragment.class);
        PartA.waitUntil("my jokes", () -> list.funnyList.size() == 2);
        assertEquals("Dan's second", list.funnyList.get(0).getContent());
        assertEquals("Dan's first", list.funnyList.get(1).getContent());
        View row = PartE.row((RecyclerView) list.getView().findViewById(R.id.rv_my_joke), 0);
        assertNotNull("the delete button draws", ((ImageView) row.findViewById(R.id.iv_delete)).getDrawable());
        TextView approved = row.findViewById(R.id.tv_status);
        assertEquals(submissions.getString(R.string.my_joke_status_pass), approved.getText().toString());
        assertTrue("light letters on the dark label", Color.luminance(approved.getCurrentTextColor()) > 0.8f);

        PartE.post(ann, "/pmapi/user/funny/comment", "type=1&id=" + second.get("funnyId").getAsInt() + "&content=so+funny");
        PartA.idleFor(500);
        list.getView().findViewById(R.id.tv_joke_right).performClick();
        Intent toNotices = PartE.nextStarted(submissions, JokeNoticeActivity.class);
        final JokeNoticeActivity notices = Robolectric.buildActivity(JokeNoticeActivity.class, toNotices).setup().get();
        PartA.waitUntil("the notice", () -> PartE.rowCount(notices.recyclerView) > 0);
        assertEquals("so funny", JokeFeedTest.text(PartE.row(notices.recyclerView, 0), R.id.tv_comment));
        assertEquals("Ann", JokeFeedTest.text(PartE.row(notices.recyclerView, 0), R.id.tv_nick));
    }

    @Test
    public void whomIFollowWithTheirSearchAndMyFans() {
        Account eve = PartE.login("13900000133", "Eve");
        Account fay = PartE.user("13900000134", "Fay");
        Account gus = PartE.user("13900000135", "Gus");
        PartE.post(eve, "/pmapi/funny/follow/update", "type=1&dst=" + fay.uin + "&status=1");
        PartE.post(eve, "/pmapi/funny/follow/update", "type=1&dst=" + gus.uin + "&status=1");
        PartE.post(fay, "/pmapi/funny/follow/update", "type=1&dst=" + eve.uin + "&status=1");
        TLMyJokeActivity myJokes = Robolectric.buildActivity(TLMyJokeActivity.class).setup().get();

        JokeUserFollowFragment follows = open(myJokes, R.id.ll_follow);
        final RecyclerView followList = follows.getView().findViewById(R.id.rv_list);
        PartA.waitUntil("whom I follow", () -> PartE.rowCount(followList) == 2);
        assertTrue("a row as high as its user, not the list", PartE.row(followList, 0).getHeight() < followList.getHeight() / 2);
        ((EditText) follows.getView().findViewById(R.id.et_search)).setText("Gu");
        PartA.waitUntil("the search", () -> PartE.rowCount(followList) == 1);
        assertEquals("Gus", JokeFeedTest.text(PartE.row(followList, 0), R.id.tv_name));

        JokeUserFollowFragment fans = open(myJokes, R.id.ll_fans);
        final RecyclerView fanList = fans.getView().findViewById(R.id.rv_list);
        PartA.waitUntil("my fans", () -> PartE.rowCount(fanList) == 1);
        assertEquals("Fay", JokeFeedTest.text(PartE.row(fanList, 0), R.id.tv_name));
        assertEquals(View.GONE, fans.getView().findViewById(R.id.ll_search).getVisibility());
    }

    private static JokeUserFollowFragment open(TLMyJokeActivity myJokes, int entry) {
        myJokes.findViewById(entry).performClick();
        Intent intent = PartE.nextStarted(myJokes, JokeUserFollowActivity.class);
        JokeUserFollowActivity screen = Robolectric.buildActivity(JokeUserFollowActivity.class, intent).setup().get();
        return PartE.waitFor(screen.getSupportFragmentManager(), JokeUserFollowFragment.class);
    }
}
