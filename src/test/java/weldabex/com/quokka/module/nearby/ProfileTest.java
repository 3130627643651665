/*
 * Robolectric tests drive a nearby user's profile screen through its "more" menu and its bottom
 * bar, checking the results in the fixture's server tables or on the laid-out views. Each test
 * creates the profile's owner, logs another account in and opens the owner's profile through
 * NearbyTest.profileFromNearby. Dialogs are reached with ShadowDialog.getLatestDialog, so each
 * read must follow the click that opened that dialog. Server writes land asynchronously, so they
 * are polled with waitUntil rather than checked once.
 */
package weldabex.com.quokka.module.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.SocialFixture;

/**
 * The profile of a user nearby, from its "more" menu: a report with its reason, then the
 * user put on the blacklist, both kept on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void aUserIsReportedAndBlacked() {
        // Bob is only created; the account logged in next, Ann, is the one who reports and
        // blacklists him.
        Account bob = SocialFixture.user("13900000511", "Bob");
        Account ann = SocialFixture.login("13900000512", "Ann");
        TLDetailInfoActivity profile = NearbyTest.profileFromNearby(bob);

        // The right icon opens the "more" menu as a dialog; the next line reads it as the latest
        // dialog, so this click must come first.
        profile.findViewById(R.id.iv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.black_report_report_tv).performClick();
        // The report dialog's window is see-through around its card.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) ShadowDialog.getLatestDialog().getWindow().getDecorView().getBackground()).getColor());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.verify_et)).setText("spam");
        // Send is tapped only after the reason is typed, so the report carries "spam".
        ShadowDialog.getLatestDialog().findViewById(R.id.verify_send_tv).performClick();
        // A row counts only when reporter, target and reason all match, so an earlier report by
        // someone else cannot satisfy the poll.
        SocialFixture.waitUntil("the report on the server", () -> SocialFixture.store().table("d_tipoffs").stream().anyMatch(row ->
                row.get("uin").getAsInt() == ann.uin && row.get("dstUin").getAsInt() == bob.uin
                        && "spam".equals(row.get("reason").getAsString())));

        // The menu is opened again to reach its blacklist item; getLatestDialog now returns this
        // new menu.
        profile.findViewById(R.id.iv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.black_report_black_tv).performClick();
        // A blacklist row keeps the owner in uin and the blocked user in blackuin.
        SocialFixture.waitUntil("the blacklist on the server", () -> SocialFixture.store().table("f_blacks").stream().anyMatch(row ->
                row.get("uin").getAsInt() == ann.uin && row.get("blackuin").getAsInt() == bob.uin));
    }

    /** A stranger's profile offers "Say hello" and "Add friend" in its bottom bar. */
    @Test
    public void aStrangersProfileOffersHelloAndFriend() {
        Account carl = SocialFixture.user("13900000513", "Carl");
        // Dana is logged in without being befriended, so Carl's profile is a stranger's.
        SocialFixture.login("13900000514", "Dana");
        TLDetailInfoActivity profile = NearbyTest.profileFromNearby(carl);
        View page = profile.getWindow().getDecorView();
        // The view tree is laid out again on each poll, so shows() looks at current sizes once the
        // profile's data arrives.
        SocialFixture.waitUntil("the profile", () -> { SocialFixture.layOut(page); return SocialFixture.shows(page, "Carl"); });
        // A profile without moments says so once.
        SocialFixture.waitUntil("the profile's notice", () -> profile.findViewById(R.id.tv_no_data).isShown());
        SocialFixture.layOut(page);
        // The count covers the whole window, so a second visible copy of the notice would make it
        // 2.
        assertEquals(1, shown(page, "No moments yet"));
        View hello = profile.findViewById(R.id.rl_info_freet);
        View friend = profile.findViewById(R.id.rl_info_add_friend);
        SocialFixture.assertHasRoom(profile, hello);
        assertTrue(hello.isShown() && SocialFixture.shows(hello, "Say hello"));
        assertTrue(friend.isShown() && friend.getWidth() > 0 && SocialFixture.shows(friend, "Add friend"));

        // "More" keeps the bar's right edge, and a tap on back closes the profile.
        View more = profile.findViewById(R.id.tv_right);
        View bar = (View) more.getParent();
        // The parent's width minus its right padding is where its content ends, so equality means
        // "More" sits flush with the bar's inner right edge.
        assertEquals(bar.getWidth() - bar.getPaddingRight(), more.getRight());
        View back = profile.findViewById(R.id.iv_left);
        int[] at = new int[2];
        back.getLocationInWindow(at);
        // A down and an up at the centre of back are dispatched through the window's root view, so
        // the tap goes through hit testing and would reach any view lying over back.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The arguments are down time, event time, action, x, y and meta state; x and y are
            // window coordinates taken from getLocationInWindow.
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + back.getWidth() / 2f, at[1] + back.getHeight() / 2f, 0));
        }
        // isFinishing turns true only when the tap reached back's handler.
        SocialFixture.waitUntil("back to close the profile, not open the More menu", profile::isFinishing);
    }

    /** How many text views on screen show this text. */
    private static int shown(View view, String text) {
        // A view counts 1 only if it is a TextView, is shown (it and every ancestor visible) and
        // its text matches exactly; for example a tree with two visible matching views and one
        // hidden one gives 2.
        int count = view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()) ? 1 : 0;
        // The loop runs only for groups and adds each child's count recursively; for a plain view
        // it runs zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += shown(((ViewGroup) view).getChildAt(i), text);
        }
        return count;
    }
}
