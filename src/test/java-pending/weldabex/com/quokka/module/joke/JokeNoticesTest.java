package weldabex.com.quokka.module.joke;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.PartE;
import weldabex.com.quokka.module.joke.follow.JokeUserFollowActivity;
import weldabex.com.quokka.module.joke.follow.JokeUserFollowFragment;
import weldabex.com.quokka.module.usercenter.myjoke.MyJokeItemActivity;
import weldabex.com.quokka.module.usercenter.myjoke.TLMyJokeActivity;

/**
 * E5, from the "my jokes" screen: my submissions list only my own jokes, and a comment someone
 * posts on one of them comes as a notice (the server tells the author through the IM stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class JokeNoticesTest {

    @Test
    public void mySubmissionsAndTheCommentNotices() {
        Account ann = PartE.user("13900000131", "Ann");
        PartE.joke(ann, "Ann's joke");
        Account dan = PartE.login("13900000132", "Dan");
        PartE.joke(dan, "Dan's first");
        JsonObject second = PartE.joke(dan, "Dan's second");

        TLMyJokeActivity myJokes = Robolectric.buildActivity(TLMyJokeActivity.class).setup().get();
        myJokes.findViewById(R.id.ll_my_submit).performClick();
        Intent toSubmissions = PartE.nextStarted(myJokes, MyJokeItemActivity.class);
        MyJokeItemActivity submissions = Robolectric.buildActivity(MyJokeItemActivity.class, toSubmissions).setup().get();
        final MySubmitJokeFragment list = PartE.waitFor(submissions.getSupportFragmentManager(), MySubmitJokeFragment.class);
        PartE.waitUntil("my jokes", () -> list.funnyList.size() == 2);
        assertEquals("Dan's second", list.funnyList.get(0).getContent());
        assertEquals("Dan's first", list.funnyList.get(1).getContent());

        PartE.post(ann, "/pmapi/user/funny/comment", "type=1&id=" + second.get("funnyId").getAsInt() + "&content=so+funny");
        PartE.idleFor(500);
        list.getView().findViewById(R.id.tv_joke_right).performClick();
        Intent toNotices = PartE.nextStarted(submissions, JokeNoticeActivity.class);
        final JokeNoticeActivity notices = Robolectric.buildActivity(JokeNoticeActivity.class, toNotices).setup().get();
        PartE.waitUntil("the notice", () -> PartE.rowCount(notices.recyclerView) == 1);
        assertEquals("so funny", JokeFeedTest.text(PartE.row(notices.recyclerView, 0), R.id.tv_comment));
        assertEquals("Ann", JokeFeedTest.text(PartE.row(notices.recyclerView, 0), R.id.tv_nick));
    }
}
