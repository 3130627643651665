package weldabex.com.quokka.module.joke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import standin.api.PartEPaths;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.widgets.TLCommonDialog;
import weldabex.com.quokka.module.PartE;
import weldabex.com.quokka.module.main.TLMainActivity;

/**
 * E1: the main screen's joke tab opens on the "recommended" column and lists the jokes on the
 * API stand-in, newest first. E2: a row's like, follow and (on one's own joke) delete reach the
 * stand-in and show on the row. E12: the ids of the jokes shown are uploaded as seen.
 */
@RunWith(RobolectricTestRunner.class)
public class JokeFeedTest {

    @Test
    public void theRecommendedColumnListsTheJokesNewestFirst() {
        Account ann = PartE.user("13900000101", "Ann");
        PartE.joke(ann, "an older joke");
        PartE.joke(ann, "the newest joke");
        PartE.login("13900000102", "Bob");

        RecyclerView list = recommended(PartE.main());

        assertTrue(text(PartE.row(list, 0), R.id.tv_desc).contains("the newest joke"));
        assertEquals("Ann", text(PartE.row(list, 0), R.id.tv_name));
        assertTrue(text(PartE.row(list, 1), R.id.tv_desc).contains("an older joke"));
    }

    @Test
    public void likeFollowAndDeleteFromTheRows() {
        final Account ann = PartE.user("13900000103", "Ann");
        final JsonObject annsJoke = PartE.joke(ann, "Ann's joke");
        final Account bob = PartE.login("13900000104", "Bob");
        final JsonObject bobsJoke = PartE.joke(bob, "Bob's joke");
        final RecyclerView list = recommended(PartE.main());

        // row 0 is Bob's own joke, row 1 Ann's
        PartE.row(list, 1).findViewById(R.id.it_praise).performClick();
        PartE.waitUntil("the like", () -> annsJoke.get("zanNum").getAsInt() == 1
                && "1".equals(text(PartE.row(list, 1), R.id.it_praise)));
        assertTrue(PartE.row(list, 1).findViewById(R.id.it_praise).isSelected());

        PartE.row(list, 1).findViewById(R.id.tv_joke_atten).performClick();
        PartE.waitUntil("the follow", () -> PartE.rows(PartEPaths.FOLLOW).stream().anyMatch(
                row -> row.get("uin").getAsInt() == bob.uin && row.get("dst").getAsInt() == ann.uin));
        assertEquals(list.getContext().getString(R.string.joke_item_followed), text(PartE.row(list, 1), R.id.tv_joke_atten));

        final int rows = PartE.rowCount(list);
        PartE.row(list, 0).findViewById(R.id.iv_delete).performClick();
        PartE.dialog(TLCommonDialog.class).findViewById(R.id.confirm_dialog_negative_tv).performClick();
        PartE.waitUntil("the delete", () -> PartE.rowCount(list) == rows - 1);
        assertTrue(!PartE.rows(PartEPaths.FUNNY).contains(bobsJoke));
    }

    @Test
    public void theJokesSeenInTheFeedAreUploaded() {
        Account ann = PartE.user("13900000105", "Ann");
        final JsonObject joke = PartE.joke(ann, "a joke to be seen");
        final Account bob = PartE.login("13900000106", "Bob");

        PartE.row(recommended(PartE.main()), 0);

        PartE.waitUntil("the upload of what was seen", () -> PartE.rows(PartEPaths.FUNNY_DATA).stream().anyMatch(
                row -> row.get("uin").getAsInt() == bob.uin && new JsonParser().parse(row.get("jsonData").getAsString())
                        .getAsJsonObject().getAsJsonArray("see").contains(joke.get("funnyId"))));
    }

    /** The list of the column the joke tab opens on. */
    static RecyclerView recommended(TLMainActivity main) {
        final TLJokeFragment feed = PartE.waitFor(main.getSupportFragmentManager(), TLJokeFragment.class);
        PartE.waitUntil("the columns", () -> feed.columns.size() == 4);
        final JokeListFragment page = (JokeListFragment) feed.pagerAdapter.getItem(feed.viewPager.getCurrentItem());
        assertEquals(0, page.jokeType);
        PartE.waitUntil("the jokes", () -> page.recyclerView != null && !page.loading && PartE.rowCount(page.recyclerView) > 0);
        return page.recyclerView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
