package weldabex.com.quokka.module.joke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import standin.api.PartEPaths;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.PartE;
import weldabex.com.quokka.module.joke.bean.FunnyComment;
import weldabex.com.quokka.module.main.TLMainActivity;

/**
 * E3: a row's comment button opens the joke's detail page; a comment typed in its input dialog is
 * posted to the stand-in and shows under the joke, and the joke's comment count goes up.
 */
@RunWith(RobolectricTestRunner.class)
public class JokeDetailTest {

    @Test
    public void aCommentFromTheDetailPageShowsUnderTheJoke() {
        Account ann = PartE.user("13900000111", "Ann");
        final JsonObject joke = PartE.joke(ann, "a joke to comment on");
        PartE.login("13900000112", "Bob");
        TLMainActivity main = PartE.main();
        RecyclerView feed = JokeFeedTest.recommended(main);

        PartE.row(feed, 0).findViewById(R.id.it_comment).performClick();
        Intent toDetail = PartE.nextStarted(main, JokeDetailActivity.class);
        JokeDetailActivity detail = Robolectric.buildActivity(JokeDetailActivity.class, toDetail).setup().get();
        final JokeDetailFragment page = PartE.waitFor(detail.getSupportFragmentManager(), JokeDetailFragment.class);
        assertEquals(joke.get("funnyId").getAsInt(), page.funnyId);
        PartE.waitUntil("the comment title", () -> page.commentTitle != null);

        page.getView().findViewById(R.id.comment_edit_text).performClick();
        assertTrue(page.inputDialog.isShowing());
        ((EditText) page.inputDialog.findViewById(R.id.comment_edit_text)).setText("nice one");
        page.inputDialog.findViewById(R.id.tv_send).performClick();

        PartE.waitUntil("the comment", () -> page.items.stream().anyMatch(
                item -> item instanceof FunnyComment && "nice one".equals(((FunnyComment) item).getContent())));
        assertTrue(PartE.rows(PartEPaths.COMMENT).stream().anyMatch(
                row -> row.get("funnyId").getAsInt() == joke.get("funnyId").getAsInt()
                        && "nice one".equals(row.get("content").getAsString())));
        assertEquals(1, joke.get("commentNum").getAsInt());
    }
}
