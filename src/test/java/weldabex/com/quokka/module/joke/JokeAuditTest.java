/*
 * Both tests seed jokes by Ann, log Bob in, start the main activity and then build
 * JokeAuditActivity, whose pager fragment loads the jokes Bob may audit. The first test also lays
 * the window out at 1080x1920 and drags the tips' pull door up. It then reports, dislikes and
 * likes from page fragments found through page. The second test only moves the pager on by one.
 * Each vote is matched in the audit rows by Bob's uin, the joke's funnyId and a status code.
 */
package weldabex.com.quokka.module.joke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import standin.api.JokePaths;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.JokeFixture;
import weldabex.com.quokka.module.joke.bean.JokeTextBean;

/**
 * The audit screen shows the tips once, which a pull up (as they say) closes over the jokes; it
 * then pages through the jokes of others not audited yet;
 * a report gives one of the server's reasons; a dislike is sent to the stand-in as that user's vote
 * (status 1) and the pager moves on; a like plays the pass animation, then is sent as the vote
 * (status 3); a joke swiped past with no vote is sent as seen (status 2).
 */
@RunWith(RobolectricTestRunner.class)
public class JokeAuditTest {

    @Test
    public void aDislikeIsTheUsersVoteAndThePagerMovesOn() {
        Account ann = JokeFixture.user("13900000141", "Ann");
        // The joke made second is expected first in the pager, as checked below, so this earlier
        // one is the next page and the one that gets liked.
        final JsonObject liked = JokeFixture.joke(ann, "a joke to like");
        final JsonObject joke = JokeFixture.joke(ann, "a joke to audit");
        final Account bob = JokeFixture.login("13900000142", "Bob");
        // This joke is added so the check below can show that no joke with Bob's uin reaches the
        // pager.
        JokeFixture.joke(bob, "Bob's own joke is not his to audit");
        JokeFixture.reportReason("Spam", 3);
        JokeFixture.main();
        // The audit activity is built only once a JokeTextBean has been stored under sp_joke_text.
        AppFixture.waitUntil("the joke texts", () -> TLCommonVariables.getInstance().getObject("sp_joke_text", JokeTextBean.class) != null);

        JokeAuditActivity audit = Robolectric.buildActivity(JokeAuditActivity.class).setup().get();
        JokeAuditTipsFragment tips = JokeFixture.find(audit.getSupportFragmentManager(), JokeAuditTipsFragment.class);
        final JokeAuditPagerFragment pager = JokeFixture.waitFor(audit.getSupportFragmentManager(), JokeAuditPagerFragment.class);
        View door = tips.getView().findViewById(R.id.pull_door_view);
        View screen = audit.getWindow().getDecorView();
        // The decor view is measured and laid out by hand so that the pull door has a size and the
        // touch coordinates fall on it.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        // A down at y 1500, a move to 900 and an up at 300, all at x 540, make one 1200-pixel
        // upward drag on the door.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 1500}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 300}}) {
            door.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 540, touch[1], 0));
        }
        AppFixture.waitUntil("the tips closed", () -> JokeFixture.find(audit.getSupportFragmentManager(), JokeAuditTipsFragment.class) == null);
        assertTrue(pager.getView().isShown());
        // At least two jokes are waited for so that there is a next page for the pager to move to.
        AppFixture.waitUntil("the jokes to audit", () -> pager.jokes.size() > 1);
        assertEquals(joke.get("funnyId").getAsInt(), pager.jokes.get(0).getFunnyId());
        assertTrue(pager.jokes.stream().noneMatch(bean -> bean.getUin() == bob.uin));

        JokeAuditItemFragment first = page(pager, joke.get("funnyId").getAsInt());
        first.getView().findViewById(R.id.tv_report).performClick();
        // The type "3" checked below is the one reportReason gave to Spam.
        JokeFixture.pick("Spam");
        AppFixture.waitUntil("the report", () -> JokeFixture.rows(JokePaths.REPORT).stream().anyMatch(row -> row.get("uin").getAsInt() == bob.uin
                && "3".equals(row.get("type").getAsString()) && joke.get("funnyId").getAsString().equals(row.get("content_id").getAsString())));
        first.getView().findViewById(R.id.tv_dislike).performClick();

        AppFixture.waitUntil("the vote", () -> JokeFixture.rows(JokePaths.AUDIT).stream().anyMatch(
                row -> row.get("uin").getAsInt() == bob.uin && row.get("funnyId").getAsInt() == joke.get("funnyId").getAsInt()
                        && row.get("status").getAsInt() == 1));
        AppFixture.waitUntil("the next joke", () -> pager.pager.getCurrentItem() == 1);

        final int next = liked.get("funnyId").getAsInt();
        // The like is waited for as a status-3 row rather than checked at once, because it is sent
        // only after the pass animation.
        page(pager, next).getView().findViewById(R.id.tv_like).performClick();
        AppFixture.waitUntil("the like vote", () -> JokeFixture.rows(JokePaths.AUDIT).stream().anyMatch(
                row -> row.get("uin").getAsInt() == bob.uin && row.get("funnyId").getAsInt() == next && row.get("status").getAsInt() == 3));
    }

    @Test
    public void aJokeSwipedPastWithoutAVoteIsSentAsSeen() {
        Account ann = JokeFixture.user("13900000144", "Ann");
        JokeFixture.joke(ann, "a joke under it");
        final JsonObject joke = JokeFixture.joke(ann, "a joke to swipe past");
        final Account bob = JokeFixture.login("13900000145", "Bob");
        JokeFixture.main();

        JokeAuditActivity audit = Robolectric.buildActivity(JokeAuditActivity.class).setup().get();
        final JokeAuditPagerFragment pager = JokeFixture.waitFor(audit.getSupportFragmentManager(), JokeAuditPagerFragment.class);
        AppFixture.waitUntil("the jokes to audit", () -> pager.jokes.size() > 1);
        assertEquals(joke.get("funnyId").getAsInt(), pager.jokes.get(0).getFunnyId());
        // The swipe from the first joke to the next, with no vote on the first.
        pager.pager.setCurrentItem(1);

        // The swiped-past joke is matched by Bob's uin and its funnyId, with the pager's
        // ACTION_REPORT constant as the expected status.
        AppFixture.waitUntil("the first joke sent as seen", () -> JokeFixture.rows(JokePaths.AUDIT).stream().anyMatch(
                row -> row.get("uin").getAsInt() == bob.uin && row.get("funnyId").getAsInt() == joke.get("funnyId").getAsInt()
                        && row.get("status").getAsInt() == JokeAuditPagerFragment.ACTION_REPORT));
    }

    /**
     * Waits until the pager's child fragment manager holds a JokeAuditItemFragment with a view for
     * the given funnyId, then scans the fragments again and returns that page. Pages are made by
     * the pager, so a page not yet created is waited for rather than missed.
     */
    private static JokeAuditItemFragment page(final JokeAuditPagerFragment pager, final int funnyId) {
        AppFixture.waitUntil("the page", () -> pager.getChildFragmentManager().getFragments().stream().anyMatch(
                fragment -> fragment instanceof JokeAuditItemFragment && fragment.getView() != null
                        && ((JokeAuditItemFragment) fragment).joke.getFunnyId() == funnyId));
        for (Fragment fragment : pager.getChildFragmentManager().getFragments()) {
            if (fragment instanceof JokeAuditItemFragment && ((JokeAuditItemFragment) fragment).joke.getFunnyId() == funnyId) {
                return (JokeAuditItemFragment) fragment;
            }
        }
        throw new AssertionError("no page for " + funnyId);
    }
}
