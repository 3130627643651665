/*
 * Tests the talent gift screens, reached through the live centre fragment from LiveSelfCenterTest.
 * openTalents taps its talent row and builds the started gifts activity, and openPrices goes one
 * step further to the change-price activity. firstPrice waits for the three price rows, lays the
 * list out in a 720 by 1280 box and returns the first row's edit box. prices finds the logged-in
 * account's row in the a_gift_prices table of the fixture's API store, or returns an empty object.
 * The price tests compare that row's gift_1 value and its changes counter.
 */
package weldabex.com.quokka.module.setting.talent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.main.LiveSelfCenterTest;
import weldabex.com.quokka.module.setting.talent.price.TLChangePriceActivity;

/**
 * The talent gifts' price entry shows the three gift prices from the API stand-in in talent
 * beans; a new price sent from it is what the stand-in keeps, an emptied one is refused before it
 * goes out. The talent gifts open from the live centre's talent row; their four entries read what they open.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtGiftPriceTest {

    @Test
    public void aNewGiftPriceReachesTheServer() {
        Account me = AppFixture.login("13900000092", "secret1");
        TLChangePriceActivity change = openPrices();
        EditText first = firstPrice(change);
        // The first entry shows the price in talent beans, while the store keeps a larger unit;
        // see the 5 to 50000 check below.
        assertEquals("1", first.getText().toString());
        ImageView back = change.findViewById(R.id.iv_left);
        assertTrue("the back button draws", back.isShown() && back.getDrawable() != null);
        SocialFixture.layOut(change.getWindow().getDecorView());
        // The decor view is laid out first so the row and stack checks compare real positions
        // rather than zeros.
        SocialFixture.assertInARow(change.getWindow().getDecorView(), R.id.iv_left, R.id.tv_title);
        SocialFixture.assertStacked(change.getWindow().getDecorView(), R.id.iv_left, R.id.lv, R.id.tv_change);
        first.setText("5");
        change.findViewById(R.id.tv_change).performClick();

        // A 5 typed into the first entry is expected in the store as 50000, so the stored value is
        // 10000 times the entered one.
        AppFixture.waitUntil("the new price on the stand-in", () -> prices(me).get("gift_1").getAsLong() == 50000L);
        assertEquals(2, prices(me).get("changes").getAsInt());
    }

    @Test
    public void anEmptiedPriceIsRefusedBeforeItIsSent() {
        Account me = AppFixture.login("13900000097", "secret1");
        TLChangePriceActivity change = openPrices();
        firstPrice(change).setText("");
        change.findViewById(R.id.tv_change).performClick();

        assertEquals(change.getString(R.string.task_gift_price_too_low),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        // Waits 300 ms so that any request sent despite the toast has time to reach the store
        // before the counter is read.
        AppFixture.idleFor(300);
        assertEquals(3, prices(me).get("changes").getAsInt());
    }

    @Test
    public void theTalentsPageShowsItsFourEntries() {
        AppFixture.login("13900000098", "secret1");
        TLArtGiftActivity gifts = openTalents();
        final ViewGroup imitate = gifts.findViewById(R.id.rl_my_imitate);
        // Waits on the last row's height, since the loop below needs every row laid out.
        AppFixture.waitUntil("the entries laid out", () -> imitate.getHeight() > 0);
        int[] rows = {R.id.rl_change_price, R.id.rl_my_music, R.id.rl_my_dance, R.id.rl_my_imitate};
        int[] words = {R.string.change_price, R.string.lib_song, R.string.lib_dance, R.string.lib_imitate};
        for (int i = 0; i < rows.length; i++) {
            ViewGroup row = gifts.findViewById(rows[i]);
            assertTrue(row.getHeight() > 0);
            // Each row's first child is its label; the two arrays pair row ids with label strings
            // index by index.
            assertEquals(gifts.getString(words[i]), ((TextView) row.getChildAt(0)).getText().toString());
        }
        assertNotNull(((ImageView) gifts.findViewById(R.id.iv_left)).getDrawable());
    }

    private static TLArtGiftActivity openTalents() {
        Fragment centre = LiveSelfCenterTest.liveCentre();
        centre.getView().findViewById(R.id.tlsiv_talent).performClick();
        return Robolectric.buildActivity(TLArtGiftActivity.class,
                AppFixture.nextStarted(centre.getActivity(), TLArtGiftActivity.class)).setup().get();
    }

    private static TLChangePriceActivity openPrices() {
        TLArtGiftActivity gifts = openTalents();
        gifts.findViewById(R.id.rl_change_price).performClick();
        return Robolectric.buildActivity(TLChangePriceActivity.class,
                AppFixture.nextStarted(gifts, TLChangePriceActivity.class)).setup().get();
    }

    private static EditText firstPrice(TLChangePriceActivity change) {
        RecyclerView list = change.findViewById(R.id.lv);
        // getAdapter is read inside the lambda on each poll; 3 is the number of gift prices the
        // entry lists.
        AppFixture.waitUntil("the prices", () -> list.getAdapter().getItemCount() == 3);
        // measure(0, 0) passes UNSPECIFIED in both directions; laying out in a 720 by 1280 box
        // then gives the RecyclerView bounds, so it attaches its row views and getChildAt(0) has a
        // row to return.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(0).findViewById(R.id.edt_price);
    }

    /**
     * Matches on uin, so each test's freshly logged-in account has its own row; with no such row
     * an empty object comes back, and get on it returns null.
     */
    private static JsonObject prices(Account me) {
        for (JsonObject row : AppFixture.standins().api.store().table("a_gift_prices")) {
            if (row.get("uin").getAsInt() == me.uin) {
                return row;
            }
        }
        return new JsonObject();
    }
}
