/*
 * Builds TLUserCoverActivity from newIntent with a bare caller Activity and the current user info,
 * then waits for exactly four wallpapers. After one layout pass it checks the row height, the top
 * bar and the two-column grid through SocialFixture.at positions, and waits for the fourth
 * picture. It then selects adapter position 1, saves with tv_right, and reads the user's
 * "a_profile" row once the screen finishes.
 */
package weldabex.com.quokka.module.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.SocialFixture;

/**
 * The cover screen lists the server's wallpapers (a row each, of its own height); the one picked and saved becomes my cover on
 * the server, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverTest {

    @Test
    public void thePickedWallpaperBecomesMyCover() {
        Account me = AppFixture.login("13900000001", "secret");
        final TLUserCoverActivity screen = Robolectric.buildActivity(TLUserCoverActivity.class,
                TLUserCoverActivity.newIntent(Robolectric.setupActivity(android.app.Activity.class), TLUserManager.getUserInfo()))
                .setup().get();
        final RecyclerView covers = (RecyclerView) screen.findViewById(R.id.rv_cover);
        // The test expects exactly four wallpapers from the store; child 3 below depends on that
        // count.
        AppFixture.waitUntil("the wallpapers", () -> covers.getAdapter().getItemCount() == 4);
        SocialFixture.layOut(screen.getWindow().getDecorView());
        // For example, a 1400 px grid allows a row of at most 699 px, so a single row that fills
        // the grid fails.
        assertTrue("a wallpaper's row wraps it", covers.getChildAt(0).getHeight() < covers.getHeight() / 2);
        ImageView back = screen.findViewById(R.id.iv_left);
        assertTrue("the back button draws", back.isShown() && back.getWidth() > 0 && back.getDrawable() != null);
        // The bar: back, title and Save on one line above the grid, the wallpapers two a row, each picture shown.
        int[] backAt = SocialFixture.at(back), titleAt = SocialFixture.at(screen.findViewById(R.id.tv_title)), saveAt = SocialFixture.at(screen.findViewById(R.id.tv_right));
        // x order is back, then title, then Save; the title and Save tops differ by less than the
        // back button's height; the grid starts at or below the back button's bottom.
        assertTrue("back, title and Save in a bar", backAt[0] < titleAt[0] && titleAt[0] < saveAt[0]
                && Math.abs(titleAt[1] - saveAt[1]) < back.getHeight() && SocialFixture.at(covers)[1] >= backAt[1] + back.getHeight());
        // Children 0 and 1 share a top and the second lies to the right, so the first two
        // wallpapers sit in one row.
        assertTrue("two wallpapers a row", SocialFixture.at(covers.getChildAt(0))[1] == SocialFixture.at(covers.getChildAt(1))[1]
                && SocialFixture.at(covers.getChildAt(0))[0] < SocialFixture.at(covers.getChildAt(1))[0]);
        // Only the fourth row's picture is awaited; the first three are not checked one by one.
        AppFixture.waitUntil("the wallpapers' pictures", () -> ((ImageView) covers.getChildAt(3).findViewById(R.id.iv_cover)).getDrawable() != null);

        // Position 1 is the second wallpaper, which the profile check below expects to be saved as
        // "wall2.jpg".
        covers.findViewHolderForAdapterPosition(1).itemView.performClick();
        screen.findViewById(R.id.tv_right).performClick();
        // The screen finishing marks the save as answered, so the profile row is read only after
        // this.
        AppFixture.waitUntil("the cover saved", screen::isFinishing);
        // findFirst().get() throws if the store has no profile row with this uin.
        JsonObject profile = AppFixture.standins().api.store().table("a_profile").stream()
                .filter(r -> r.get("uin").getAsInt() == me.uin).findFirst().get();
        assertEquals("wall2.jpg", profile.get("wallpaper").getAsString());
        assertTrue(screen.isFinishing());
    }
}
