package weldabex.com.quokka.module.joke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.Standins;
import standin.api.Account;
import standin.api.JokePaths;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.image.ImageDialogFragment;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.widgets.JokeInputDialog;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.JokeFixture;
import weldabex.com.quokka.module.chat.TLUserSelectEvent;
import weldabex.com.quokka.module.joke.bean.FunnyComment;
import weldabex.com.quokka.module.joke.widget.JokeShareWindow;
import weldabex.com.quokka.module.joke.widget.PraiseAnimationWindow;
import weldabex.com.quokka.module.main.TLMainActivity;

/**
 * A row's comment button opens the joke's detail page; a comment typed in its input dialog (its
 * mention, picture and video buttons drawn; closed, it takes no mention picked for another box)
 * is posted to the stand-in and shows under the joke, and the joke's comment count goes up. The
 * comments come twenty a page, the next page when the list is pulled up past its end; a comment the server has as good shows on the joke's row. The detail
 * list closes on a slide to the right, also once a rotation recreates it.
 */
@RunWith(RobolectricTestRunner.class)
public class JokeDetailTest {

    @Test
    public void aCommentFromTheDetailPageShowsUnderTheJoke() {
        Account ann = JokeFixture.user("13900000111", "Ann");
        final JsonObject joke = JokeFixture.joke(ann, "a joke to comment on");
        JokeFixture.login("13900000112", "Bob");
        final JokeDetailFragment page = openDetail();
        assertEquals(joke.get("funnyId").getAsInt(), page.funnyId);

        page.getView().findViewById(R.id.comment_edit_text).performClick();
        assertTrue(page.inputDialog.isShowing());
        for (int button : new int[] {R.id.iv_at, R.id.iv_pic, R.id.iv_video}) {
            assertNotNull(((ImageView) page.inputDialog.findViewById(button)).getDrawable());
        }
        // The field with Send at its right, the toolbar of @, photo and video under them.
        View sheet = page.inputDialog.getWindow().getDecorView();
        AppFixture.idleFor(50);
        SocialFixture.assertInARow(sheet, R.id.comment_edit_text, R.id.tv_send);
        SocialFixture.assertInARow(sheet, R.id.iv_at, R.id.iv_pic, R.id.iv_video);
        SocialFixture.assertStacked(sheet, R.id.comment_edit_text, R.id.iv_at);
        assertTrue("no picture attached, no preview to delete", !page.inputDialog.findViewById(R.id.iv_delete).isShown());
        assertNotNull("the bar's preview delete draws", ((ImageView) page.getView().findViewById(R.id.rl_media).findViewById(R.id.iv_delete)).getDrawable());
        // Closed, the box takes no mention picked for another one; opened again, it takes them.
        EditText field = page.inputDialog.findViewById(R.id.comment_edit_text);
        TLUserSelectEvent annPicked = new TLUserSelectEvent(JokeInputDialog.AT_USER_REQUEST_CODE,
                Collections.singletonList(new TLUserBase(ann.uin, "Ann", 0)));
        page.inputDialog.dismiss();
        EventBus.getDefault().post(annPicked);
        assertEquals("", field.getText().toString());
        page.getView().findViewById(R.id.comment_edit_text).performClick();
        EventBus.getDefault().post(annPicked);
        assertTrue(field.getText().toString().contains("Ann"));
        field.setText("nice one");
        page.inputDialog.findViewById(R.id.tv_send).performClick();

        AppFixture.waitUntil("the comment", () -> page.items.stream().anyMatch(
                item -> item instanceof FunnyComment && "nice one".equals(((FunnyComment) item).getContent())));
        assertTrue(JokeFixture.rows(JokePaths.COMMENT).stream().anyMatch(
                row -> row.get("funnyId").getAsInt() == joke.get("funnyId").getAsInt()
                        && "nice one".equals(row.get("content").getAsString())));
        assertEquals(1, joke.get("commentNum").getAsInt());
    }

    @Test
    public void theCommentsComeInPagesOfTwenty() {
        Account ann = JokeFixture.user("13900000114", "Ann");
        JsonObject joke = JokeFixture.joke(ann, "a joke much talked about");
        for (int i = 1; i <= 21; i++) {
            JokeFixture.post(ann, "/pmapi/user/funny/comment", "type=1&id=" + joke.get("funnyId").getAsInt() + "&content=c" + i);
        }
        // the first comment is marked good: the joke's row shows it
        JokeFixture.rows(JokePaths.COMMENT).stream().filter(row -> "c1".equals(row.get("content").getAsString()))
                .forEach(row -> row.addProperty("isGodComment", 1));
        JokeFixture.login("13900000115", "Bob");
        TLMainActivity main = JokeFixture.main();
        View good = JokeFixture.row(JokeFeedTest.recommended(main), 0).findViewById(R.id.fl_god_comment);
        assertEquals("c1", ((TextView) good.findViewById(R.id.tv_content)).getText().toString());
        final JokeDetailFragment page = openDetail(main);
        AppFixture.waitUntil("the first page", () -> comments(page) == 20);
        assertTrue(page.swipeRefreshLayout.isEnableLoadMore());

        page.swipeRefreshLayout.autoLoadMore();
        AppFixture.waitUntil("the second page", () -> comments(page) == 21);
        assertTrue(!page.swipeRefreshLayout.isEnableLoadMore());
    }

    /**
     * The top bar offers its share button while the joke's own action row (with its share) is
     * out of sight, as when the page opens at the comments, and not once it is scrolled back to; a
     * tap on it opens the share sheet.
     */
    @Test
    public void theTopBarSharesWhileTheActionRowIsOutOfSight() {
        Account ann = JokeFixture.user("13900000116", "Ann");
        JsonObject joke = JokeFixture.joke(ann, "a joke with a long talk");
        for (int i = 1; i <= 20; i++) {
            JokeFixture.post(ann, "/pmapi/user/funny/comment", "type=1&id=" + joke.get("funnyId").getAsInt() + "&content=c" + i);
        }
        JokeFixture.login("13900000117", "Bob");
        final JokeDetailFragment page = openDetail();
        AppFixture.waitUntil("the comments", () -> comments(page) == 20);
        RecyclerView list = page.getView().findViewById(R.id.rv_joke_detail);
        View share = page.topBarView.getShareView();
        JokeFixture.laidOut(list);
        assertEquals(View.VISIBLE, share.getVisibility());
        assertTrue("the top bar's Follow reads", JokeFeedTest.followReads(page.topBarView.findViewById(R.id.tv_follow)));
        assertNotNull("the top bar's share draws", ((ImageView) share).getDrawable());
        assertEquals("the page's share is the bar's", share, page.getView().findViewById(R.id.iv_share));
        share.performClick();
        JokeFixture.dialog(JokeShareWindow.class).dismiss();
        int firstComment = page.items.indexOf(page.items.stream().filter(item -> item instanceof FunnyComment).findFirst().get());
        assertNotNull("a comment's share draws", ((ImageView) JokeFixture.row(list, firstComment).findViewById(R.id.iv_share)).getDrawable());
        // once the author is followed, the more button that takes Follow's place draws
        page.topBarView.findViewById(R.id.tv_follow).performClick();
        final ImageView more = page.topBarView.findViewById(R.id.iv_more_info);
        AppFixture.waitUntil("more in Follow's place", more::isShown);
        assertNotNull(more.getDrawable());

        list.scrollToPosition(0);
        JokeFixture.laidOut(list);
        assertEquals(View.INVISIBLE, share.getVisibility());
    }

    /**
     * The joke's video, playing, floats in a small window once the list is scrolled
     * away from it; closing that window there stops it.
     */
    @Test
    public void aVideoScrolledAwayFloatsAndClosingItsWindowStopsIt() {
        Account ann = JokeFixture.user("13900000118", "Ann");
        JsonObject joke = JokeFixture.joke(ann, "a video joke much talked about");
        JsonObject video = new JsonObject();
        video.addProperty("url", Standins.start().api.baseUrl() + "/upload/funny/video.mp4");
        video.addProperty("width", 640);
        video.addProperty("height", 360);
        joke.addProperty("type", 1);
        joke.add("video", video);
        for (int i = 1; i <= 20; i++) {
            JokeFixture.post(ann, "/pmapi/user/funny/comment", "type=1&id=" + joke.get("funnyId").getAsInt() + "&content=c" + i);
        }
        JokeFixture.login("13900000119", "Bob");
        final JokeDetailFragment page = openDetail();
        AppFixture.waitUntil("the comments", () -> comments(page) == 20);
        RecyclerView list = page.getView().findViewById(R.id.rv_joke_detail);
        list.scrollToPosition(0);
        JokeFixture.row(list, 0).findViewById(R.id.list_item_btn).performClick();
        AppFixture.waitUntil("the video to play", () -> GSYVideoManager.instance().isPlaying());

        list.scrollToPosition(page.items.size() - 1);
        JokeFixture.laidOut(list);
        assertTrue(page.videoHelper.isSmall());
        page.videoHelper.getGsyVideoPlayer().getCurrentPlayer().getBackButton().performClick();
        AppFixture.waitUntil("the video to stop", () -> !GSYVideoManager.instance().isPlaying());
    }

    /**
     * A double tap on the joke praises it, with the praise animation; another double tap
     * leaves it praised.
     */
    @Test
    public void aDoubleTapPraisesTheJokeOnce() {
        Account ann = JokeFixture.user("13900000120", "Ann");
        final JsonObject joke = JokeFixture.joke(ann, "a joke to praise");
        Account bob = JokeFixture.login("13900000121", "Bob");
        final JokeDetailFragment page = openDetail();
        RecyclerView list = page.getView().findViewById(R.id.rv_joke_detail);
        list.scrollToPosition(0);
        View text = JokeFixture.row(list, 0).findViewById(R.id.tv_content);

        text.performClick();
        text.performClick();
        AppFixture.waitUntil("the praise", () -> page.funny.isPraise());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof PraiseAnimationWindow);
        text.performClick();
        text.performClick();
        AppFixture.idleFor(500);
        assertTrue(page.funny.isPraise());
        assertEquals(1, JokeFixture.rows(JokePaths.ZAN).stream().filter(row -> row.get("uin").getAsInt() == bob.uin).count());
    }

    /**
     * A picture of the joke opens the gallery, its buttons on screen and drawn; its comment
     * bar gives way to the input dialog when tapped.
     */
    @Test
    public void aPictureOpensTheGalleryWithItsButtonsOnScreen() {
        JsonObject joke = JokeFixture.joke(JokeFixture.user("13900000122", "Ann"), "a picture joke");
        joke.addProperty("type", 2);
        JsonObject picture = new JsonObject();
        picture.addProperty("url", "upload/funny/picture.png");
        picture.addProperty("width", 300);
        picture.addProperty("height", 300);
        joke.getAsJsonArray("imgList").add(picture);
        JokeFixture.login("13900000123", "Bob");
        JokeDetailFragment page = openDetail();
        ViewGroup pictures = JokeFixture.row((RecyclerView) page.getView().findViewById(R.id.rv_joke_detail), 0).findViewById(R.id.photo_contents);
        pictures.getChildAt(0).performClick();
        AppFixture.waitUntil("the gallery", () -> page.getActivity().getSupportFragmentManager().findFragmentByTag("dialog") != null);
        ImageDialogFragment gallery = (ImageDialogFragment) page.getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        AppFixture.waitUntil("the gallery shown", () -> gallery.getDialog() != null && gallery.getDialog().isShowing());
        View screen = gallery.getDialog().getWindow().getDecorView();
        SocialFixture.layOut(screen);
        for (int button : new int[] {R.id.iv_close, R.id.iv_download, R.id.iv_share}) {
            int[] at = new int[2];
            screen.findViewById(button).getLocationInWindow(at);
            assertTrue("on screen: " + screen.getResources().getResourceEntryName(button),
                    at[1] + screen.findViewById(button).getHeight() <= screen.getHeight());
        }
        SocialFixture.assertInARow(screen, R.id.iv_close, R.id.iv_download, R.id.iv_share);
        SocialFixture.assertInARow(screen, R.id.et_content, R.id.iv_at);
        SocialFixture.assertStacked(screen, R.id.iv_close, R.id.et_content);
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_share)).getDrawable());
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_delete)).getDrawable());
        assertTrue("no picture attached, no preview to delete", !screen.findViewById(R.id.iv_delete).isShown());
        View field = screen.findViewById(R.id.et_content);
        assertTrue(field.isShown());
        field.performClick();
        assertTrue("the comment bar gives way to the input dialog", !field.isShown());
    }

    /** The detail list, recreated as after a rotation, still closes on a slide to the right. */
    @Test
    public void aRotatedDetailListClosesOnASlideRight() {
        JokeFixture.joke(JokeFixture.user("13900000128", "Ann"), "a joke to slide away from");
        JokeFixture.login("13900000129", "Bob");
        TLMainActivity main = JokeFixture.main();
        JokeFixture.row(JokeFeedTest.recommended(main), 0).findViewById(R.id.it_comment).performClick();
        Intent toDetail = JokeFixture.nextStarted(main, JokeDetailActivity.class);
        JokeDetailActivity detail = Robolectric.buildActivity(JokeDetailActivity.class, toDetail).setup().recreate().get();
        SocialFixture.layOut(detail.getWindow().getDecorView());
        detail.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 900, 0));
        for (int x = 60; x <= 700 && !detail.isFinishing(); x += 40) {
            detail.dispatchTouchEvent(MotionEvent.obtain(0, x, MotionEvent.ACTION_MOVE, x, 900, 0));
        }
        assertTrue(detail.isFinishing());
    }

    /** The detail page a feed row's comment button opens, with its comments loaded. */
    private static JokeDetailFragment openDetail() {
        return openDetail(JokeFixture.main());
    }

    private static JokeDetailFragment openDetail(TLMainActivity main) {
        JokeFixture.row(JokeFeedTest.recommended(main), 0).findViewById(R.id.it_comment).performClick();
        Intent toDetail = JokeFixture.nextStarted(main, JokeDetailActivity.class);
        JokeDetailActivity detail = Robolectric.buildActivity(JokeDetailActivity.class, toDetail).setup().get();
        final JokeDetailFragment page = JokeFixture.waitFor(detail.getSupportFragmentManager(), JokeDetailFragment.class);
        AppFixture.waitUntil("the comment title", () -> page.commentTitle != null);
        return page;
    }

    private static long comments(JokeDetailFragment page) {
        return page.items.stream().filter(item -> item instanceof FunnyComment).count();
    }
}
