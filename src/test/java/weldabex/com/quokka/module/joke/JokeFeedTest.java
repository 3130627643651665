/*
 * Drives the main activity's joke tab under Robolectric against the API store that
 * JokeFixture.store() exposes, seeding users, jokes, banners and report reasons there before the
 * screen opens. Most tests log the viewing account in after seeding, open the main activity, and
 * reach the first column's list through recommended, which waits until that column has finished
 * loading and shows rows. Clicks on rows and dialogs then change the store, and
 * AppFixture.waitUntil polls until the store and the rendered rows agree. The store and the ad
 * repository outlive each test, so noBanners clears both after every test, and the paging test
 * also empties the joke table first.
 */
package weldabex.com.quokka.module.joke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.Standins;
import standin.api.Account;
import standin.api.JokePaths;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.widgets.TLCommonDialog;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.JokeFixture;
import weldabex.com.quokka.module.joke.bean.JokeTextBean;
import weldabex.com.quokka.module.joke.widget.JokeForwardDialog;
import weldabex.com.quokka.module.joke.widget.JokeShareWindow;
import weldabex.com.quokka.module.main.TLMainActivity;

/**
 * The main screen's joke tab opens on the "recommended" column and lists the server's banner,
 * then the jokes on the API stand-in, newest first; a pull lists a joke told since; a drag up at
 * its end loads the older ones, and at the very end shows there are no more. A row's
 * like, follow and (on one's own joke) delete reach the stand-in and show on the row; a forward of
 * a forward (its dialog's mention and topic buttons drawn) points at the first post; a share to
 * LINE is reported with the joke and counted on it; a report gives one of the server's reasons.
 * A video joke plays in its row once the list rests. The ids of the jokes shown are
 * uploaded as seen.
 */
@RunWith(RobolectricTestRunner.class)
public class JokeFeedTest {

    @Test
    public void theRecommendedColumnListsItsBannerAndTheJokesNewestFirst() {
        // The banner row goes straight into the store's banner table rather than through an API
        // call; noBanners clears it afterwards, so only this test expects a banner at row 0.
        JsonObject banner = new JsonObject();
        banner.addProperty("types", 5);
        banner.addProperty("imgurl", "upload/banner/1.png");
        banner.addProperty("content", "http://www.site.example/m/event.html");
        JokeFixture.store().insert(JokePaths.BANNERS, banner);
        Account ann = JokeFixture.user("13900000101", "Ann");
        JokeFixture.joke(ann, "an older joke");
        // Created second, so it is the newer one: row 0 is the banner, row 1 this joke, and row 2
        // the older one.
        JokeFixture.joke(ann, "the newest joke");
        // Bob logs in after Ann's jokes exist, so he views them as another user.
        JokeFixture.login("13900000102", "Bob");

        final RecyclerView list = recommended(JokeFixture.main());
        // Row 0 must be bound and hold convenientBanner before the asserts below read it through
        // JokeFixture.row.
        AppFixture.waitUntil("the banner", () -> JokeFixture.laidOut(list).findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.convenientBanner) != null);

        assertEquals(View.VISIBLE, JokeFixture.row(list, 0).findViewById(R.id.convenientBanner).getVisibility());
        assertTrue(text(JokeFixture.row(list, 1), R.id.tv_desc).contains("the newest joke"));
        assertEquals("Ann", text(JokeFixture.row(list, 1), R.id.tv_name));
        assertTrue(text(JokeFixture.row(list, 2), R.id.tv_desc).contains("an older joke"));
        // A joke told after the column was opened shows once a finger pulls the list down.
        JokeFixture.joke(ann, "a joke told later");
        SocialFixture.pull(list);
        // The check reads row 1 because row 0 stays the banner after the refresh.
        AppFixture.waitUntil("the later joke", () -> text(JokeFixture.row(list, 1), R.id.tv_desc).contains("a joke told later"));
    }

    /** A drag up at the column's end loads its older jokes; at the very end a drag up shows "No more data". */
    @Test
    public void theColumnLoadsItsOlderJokesAndThenHasNoMore() {
        JokeFixture.store().table(JokePaths.FUNNY).clear(); // the column lists every joke, those of earlier tests too
        Account ann = JokeFixture.user("13900000126", "Ann");
        // Twelve jokes with a first page of 10 rows (the wait below) leave exactly 2 for the
        // second load.
        for (int n = 1; n <= 12; n++) {
            JokeFixture.joke(ann, "joke " + n);
        }
        JokeFixture.login("13900000127", "Bob");
        final RecyclerView list = recommended(JokeFixture.main());
        AppFixture.waitUntil("a page of jokes", () -> JokeFixture.rowCount(list) == 10);

        // Position 9 is the last row of the first page, so the drag that follows starts at the
        // list's end.
        list.scrollToPosition(9);
        SocialFixture.drag(list, -20);
        // The load is awaited only after the finger lifts.
        SocialFixture.lift(list);
        AppFixture.waitUntil("the 2 older jokes", () -> JokeFixture.rowCount(list) == 12);
        // Newest first, so joke 12 sits at row 0 and joke 1 at row 11.
        assertEquals("joke 1", text(SocialFixture.row(list, 11), R.id.tv_desc));
        list.scrollToPosition(11);
        SocialFixture.drag(list, -20);
        // The footer is read while the finger is still down, and lift comes only after the assert.
        View footer = SocialFixture.footerOnScreen(list);
        // The assertion message lists the footer's texts, so a failure shows what it said instead.
        assertTrue(SocialFixture.texts(footer), SocialFixture.shows(footer, list.getContext().getString(R.string.no_more_data)));
        SocialFixture.lift(list);
    }

    /** The stand-in and the app's ads live on for the next test, whose rows start with jokes. */
    @After
    public void noBanners() {
        // Without this, the next test's row 0 would be a banner instead of a joke.
        JokeFixture.store().table(JokePaths.BANNERS).clear();
        DataHelper.getAdRepository().saveAds(new ArrayList<>());
    }

    @Test
    public void likeFollowAndDeleteFromTheRows() {
        final Account ann = JokeFixture.user("13900000103", "Ann");
        final JsonObject annsJoke = JokeFixture.joke(ann, "Ann's joke");
        final Account bob = JokeFixture.login("13900000104", "Bob");
        // Bob's joke is created last, so it is the newest and sits at row 0.
        final JsonObject bobsJoke = JokeFixture.joke(bob, "Bob's joke");
        final RecyclerView list = recommended(JokeFixture.main());

        // row 0 is Bob's own joke, row 1 Ann's
        JokeFixture.row(list, 1).findViewById(R.id.it_praise).performClick();
        // annsJoke is re-read on each poll, so this sees the zanNum written into that stored
        // object, and also waits for the row's praise text to become "1".
        AppFixture.waitUntil("the like", () -> annsJoke.get("zanNum").getAsInt() == 1
                && "1".equals(text(JokeFixture.row(list, 1), R.id.it_praise)));
        assertTrue(JokeFixture.row(list, 1).findViewById(R.id.it_praise).isSelected());

        // Checked before the click, while the button still shows its follow state.
        assertTrue("Follow reads on its button", followReads(JokeFixture.row(list, 1).findViewById(R.id.tv_joke_atten)));
        JokeFixture.row(list, 1).findViewById(R.id.tv_joke_atten).performClick();
        // The follow row must have Bob as uin and Ann as dst, and the button must switch to the
        // followed text.
        AppFixture.waitUntil("the follow", () -> JokeFixture.rows(JokePaths.FOLLOW).stream().anyMatch(
                row -> row.get("uin").getAsInt() == bob.uin && row.get("dst").getAsInt() == ann.uin)
                && list.getContext().getString(R.string.joke_item_followed).equals(text(JokeFixture.row(list, 1), R.id.tv_joke_atten)));

        // Counted before the click so the wait below can expect exactly one row fewer.
        final int rows = JokeFixture.rowCount(list);
        JokeFixture.row(list, 0).findViewById(R.id.iv_delete).performClick();
        // In this dialog, confirm_dialog_negative_tv is the button that carries out the delete.
        JokeFixture.dialog(TLCommonDialog.class).findViewById(R.id.confirm_dialog_negative_tv).performClick();
        AppFixture.waitUntil("the delete", () -> JokeFixture.rowCount(list) == rows - 1);
        assertTrue(!JokeFixture.rows(JokePaths.FUNNY).contains(bobsJoke));
    }

    @Test
    public void aForwardOfAForwardPointsAtTheFirstPost() {
        final JsonObject first = JokeFixture.joke(JokeFixture.user("13900000109", "Ann"), "the first post");
        // Cy's forward gives both id and originalId as the first post's funnyId; posted after that
        // joke, it becomes row 0.
        JokeFixture.post(JokeFixture.user("13900000110", "Cy"), "/pmapi/funny/relay",
                "id=" + first.get("funnyId").getAsInt() + "&originalId=" + first.get("funnyId").getAsInt() + "&content=ha&type=3");
        final Account bob = JokeFixture.login("13900000113", "Bob");
        RecyclerView list = recommended(JokeFixture.main());

        // row 0 is Cy's forward
        JokeFixture.row(list, 0).findViewById(R.id.it_share).performClick();
        JokeFixture.dialog(JokeShareWindow.class).findViewById(R.id.jsiv_forward).performClick();
        JokeForwardDialog forward = JokeFixture.dialog(JokeForwardDialog.class);
        assertNotNull(((ImageView) forward.findViewById(R.id.iv_at)).getDrawable());
        assertNotNull(((ImageView) forward.findViewById(R.id.iv_topic)).getDrawable());
        // A field with send beside it, and a hint in words
        EditText input = forward.findViewById(R.id.et_input);
        View send = forward.findViewById(R.id.iv_send);
        // Without a layout pass the views' bounds are all zero and the position check below could
        // not fail or pass meaningfully.
        SocialFixture.layOut(forward.getWindow().getDecorView());
        // The field and send overlap vertically, and send starts at or right of the field's right
        // edge.
        assertTrue("send beside the field", send.getTop() < input.getBottom() && input.getTop() < send.getBottom() && send.getLeft() >= input.getRight());
        assertEquals("Say something…", input.getHint().toString());
        input.setText("again");
        send.performClick();

        // The new row's originalId must be the first post's funnyId, not the id of Cy's forward
        // that Bob shared from.
        AppFixture.waitUntil("the forward", () -> JokeFixture.rows(JokePaths.FUNNY).stream().anyMatch(row -> row.get("uin").getAsInt() == bob.uin
                && row.get("originalId").getAsInt() == first.get("funnyId").getAsInt() && "again".equals(row.get("content").getAsString())));
        // Two forwards are counted on the first post: Cy's and Bob's.
        assertEquals(2, first.get("shareNum").getAsInt());
    }

    @Test
    public void aShareToLineIsCountedOnTheJokeAndAReportGivesTheServersReason() {
        // Reason "Not funny" has code 7; the report check below expects that code, not the label.
        JokeFixture.reportReason("Spam", 3);
        JokeFixture.reportReason("Not funny", 7);
        final JsonObject joke = JokeFixture.joke(JokeFixture.user("13900000118", "Ann"), "worth sharing");
        final Account bob = JokeFixture.login("13900000119", "Bob");
        TLMainActivity main = JokeFixture.main();
        // The share window is opened only after the app has stored its JokeTextBean under
        // sp_joke_text.
        AppFixture.waitUntil("the joke texts", () -> TLCommonVariables.getInstance().getObject("sp_joke_text", JokeTextBean.class) != null);
        final RecyclerView list = recommended(main);
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        // Installing this package in Robolectric's shadow package manager makes a lookup for that
        // package name find it installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(line);

        JokeFixture.row(list, 0).findViewById(R.id.it_share).performClick();
        View toLine = JokeFixture.dialog(JokeShareWindow.class).findViewById(R.id.jsiv_share_to_line);
        // The share item's label comes from the joke_share_line string.
        assertEquals(list.getContext().getString(R.string.joke_share_line), text(toLine, R.id.tv_text));
        toLine.performClick();

        AppFixture.waitUntil("the share on the row", () -> "1".equals(text(JokeFixture.row(list, 0), R.id.it_share)));
        // The share row must name Bob, source "10" and this joke's funnyId as postId; ids are
        // compared as strings.
        assertTrue(JokeFixture.rows("share").stream().anyMatch(row -> row.get("uin").getAsInt() == bob.uin
                && "10".equals(row.get("source").getAsString()) && joke.get("funnyId").getAsString().equals(row.get("postId").getAsString())));
        assertEquals(1, joke.get("shareNum").getAsInt());

        // The share window is opened a second time because the report entry lives in it too.
        JokeFixture.row(list, 0).findViewById(R.id.it_share).performClick();
        JokeFixture.dialog(JokeShareWindow.class).findViewById(R.id.jsiv_report).performClick();
        JokeFixture.pick("Not funny");
        // type "7" is the code given for "Not funny" above, and content_id is this joke's funnyId.
        AppFixture.waitUntil("the report", () -> JokeFixture.rows(JokePaths.REPORT).stream().anyMatch(row -> row.get("uin").getAsInt() == bob.uin
                && "7".equals(row.get("type").getAsString()) && joke.get("funnyId").getAsString().equals(row.get("content_id").getAsString())));
    }

    @Test
    public void theJokesSeenInTheFeedAreUploaded() {
        Account ann = JokeFixture.user("13900000105", "Ann");
        final JsonObject joke = JokeFixture.joke(ann, "a joke to be seen");
        final Account bob = JokeFixture.login("13900000106", "Bob");

        // Fetching row 0 only makes the first joke bound and on screen; nothing is clicked.
        JokeFixture.row(recommended(JokeFixture.main()), 0);

        // jsonData holds a JSON string, so it is parsed before its "see" array is searched for the
        // joke's funnyId.
        AppFixture.waitUntil("the upload of what was seen", () -> JokeFixture.rows(JokePaths.FUNNY_DATA).stream().anyMatch(
                row -> row.get("uin").getAsInt() == bob.uin && new JsonParser().parse(row.get("jsonData").getAsString())
                        .getAsJsonObject().getAsJsonArray("see").contains(joke.get("funnyId"))));
    }

    @Test
    public void aVideoJokePlaysInItsRowWhenTheListRests() {
        JsonObject joke = JokeFixture.joke(JokeFixture.user("13900000107", "Ann"), "a video joke");
        JsonObject video = new JsonObject();
        // The video URL points at the same API server base the app talks to.
        String url = Standins.start().api.baseUrl() + "/upload/funny/video.mp4";
        video.addProperty("url", url);
        video.addProperty("width", 640);
        video.addProperty("height", 360);
        // Changing the stored joke object after creation turns it into a video joke with the video
        // object below before the list loads.
        joke.addProperty("type", 1);
        joke.add("video", video);
        JokeFixture.login("13900000108", "Bob");
        RecyclerView list = recommended(JokeFixture.main());

        // A one-pixel scroll sets the list moving so it then comes to rest, which is when playback
        // is expected.
        list.smoothScrollBy(0, 1);
        AppFixture.waitUntil("the video to play", () -> GSYVideoManager.instance().isPlaying());
        // The player must be playing this joke's URL, not just any video.
        assertEquals(url, GSYVideoManager.instance().getUrl());
    }

    /** The list of the column the joke tab opens on. */
    static RecyclerView recommended(TLMainActivity main) {
        final TLJokeFragment feed = JokeFixture.waitFor(main.getSupportFragmentManager(), TLJokeFragment.class);
        // The pager adapter is read only after all four columns exist.
        AppFixture.waitUntil("the columns", () -> feed.columns.size() == 4);
        final JokeListFragment page = (JokeListFragment) feed.pagerAdapter.getItem(feed.viewPager.getCurrentItem());
        // jokeType 0 confirms the current page is the column the tab opens on.
        assertEquals(0, page.jokeType);
        // The list is returned only once it exists, is not loading, and shows at least one row.
        AppFixture.waitUntil("the jokes", () -> page.recyclerView != null && !page.loading && JokeFixture.rowCount(page.recyclerView) > 0);
        return page.recyclerView;
    }

    /** A follow button's words against the middle of its picture, at 4.5:1 or more. */
    static boolean followReads(TextView follow) {
        // The follow button's background must be a BitmapDrawable, or this cast throws.
        Bitmap art = ((BitmapDrawable) follow.getBackground()).getBitmap();
        // Compares the text colour with the single pixel at the bitmap's centre; a ratio of at
        // least 4.5 counts as readable.
        return ColorUtils.calculateContrast(follow.getCurrentTextColor(), art.getPixel(art.getWidth() / 2, art.getHeight() / 2)) >= 4.5;
    }

    static String text(View row, int id) {
        // The view under id must be a TextView, or the cast throws.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
