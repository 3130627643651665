/*
 * Starts two hosts live through LiveFixture.startedLive, setting their levels to 4 and 120, then
 * logs in a third account that does the searching. The live tab's search click only records an
 * intent, so the test captures it with AppFixture.nextStarted and builds TLSearchActivity from it.
 * Text set on edt_search drives the result list, and each result is awaited with waitUntil before
 * its row is read. The follow is checked in the store's "f_follows" table. The name search then
 * compares the level badge colours of both hosts through levelBand.
 */
package weldabex.com.quokka.module.toplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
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
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.LiveFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.toplist.fragment.TLHomeFragment;

/**
 * The search button of the live tab opens the search screen; a user's id finds them (in a row
 * of its own height), and the follow button follows them on the server; a name finds the hosts
 * who bear it, each level badge in the colour of its band.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchByIdFindsTheUserAndFollows() {
        Account singer = LiveFixture.startedLive("13900000321", "Singer321", "v321");
        // The level is set on the returned account, and the name search below relies on these two
        // levels falling in different bands.
        singer.level = 4;
        LiveFixture.startedLive("13900000323", "Singer323", "v323").level = 120;
        Account me = AppFixture.login("13900000322", "me322");

        TLHomeFragment home = LiveFixture.openLiveTab();
        home.getView().findViewById(R.id.iv_search).performClick();
        Intent toSearch = AppFixture.nextStarted(home.getActivity(), TLSearchActivity.class);
        TLSearchActivity search = Robolectric.buildActivity(TLSearchActivity.class, toSearch).setup().get();
        assertNotNull("the clear button draws", ((ImageView) search.findViewById(R.id.iv_cancel_edit)).getDrawable());

        // The clear button is hidden while the field is empty; setting the text programmatically
        // is enough to show it.
        assertFalse("no clear button on the empty field", search.findViewById(R.id.iv_cancel_edit).isShown());
        ((EditText) search.findViewById(R.id.edt_search)).setText(String.valueOf(singer.uin));
        assertTrue("the clear button once typed", search.findViewById(R.id.iv_cancel_edit).isShown());
        final RecyclerView list = search.findViewById(R.id.rv_search);
        // The adapter count and the laid-out child count are both awaited, because getChildAt(0)
        // below needs a bound row and not just loaded data.
        AppFixture.waitUntil("the result", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("Singer321", ((TextView) list.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString());
        SocialFixture.layOut(search.getWindow().getDecorView());
        // One short row: the head, then the name beside it.
        View result = list.getChildAt(0);
        // For example, a list 1600 px tall allows a row of at most 199 px, so a row stretched to
        // the page height fails.
        assertTrue("the result's row wraps it: " + result.getHeight() + "px", result.getHeight() < list.getHeight() / 8);
        int[] head = new int[2];
        int[] name = new int[2];
        result.findViewById(R.id.tl_head).getLocationInWindow(head);
        result.findViewById(R.id.tv_user_name).getLocationInWindow(name);
        // The name's left edge must be at or past the head's right edge, and its top above the
        // head's bottom, so the two share a line.
        assertTrue("the name beside the head", name[0] >= head[0] + result.findViewById(R.id.tl_head).getWidth()
                && name[1] < head[1] + result.findViewById(R.id.tl_head).getHeight());

        list.getChildAt(0).findViewById(R.id.iv_state).performClick();
        AppFixture.waitUntil("the follow", () -> {
            // Scans every follow row. Only a row with srcuin equal to the searcher and dstuin
            // equal to the found singer ends the wait.
            for (JsonObject row : AppFixture.standins().api.store().table("f_follows")) {
                if (row.get("srcuin").getAsInt() == me.uin && row.get("dstuin").getAsInt() == singer.uin) {
                    return true;
                }
            }
            return false;
        });
        // The no-data view must not be visible while a result is listed.
        assertTrue(search.findViewById(R.id.rl_no_data).getVisibility() != android.view.View.VISIBLE);

        // A name finds both singers; with the server's level bands read, Lv.4 and Lv.120 (bands 1
        // and 12) draw their badges apart.
        AppFixture.waitUntil("the level bands", () -> !TLCommonVariables.getInstance().getString("level_config", "").isEmpty());
        ((EditText) search.findViewById(R.id.edt_search)).setText("Singer");
        // "Singer" is part of both names, so exactly two results and two laid-out rows are
        // expected.
        AppFixture.waitUntil("both singers", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertNotEquals(levelBand(SocialFixture.rowWith(list, "Singer321")), levelBand(SocialFixture.rowWith(list, "Singer323")));
    }

    /**
     * Reads the badge background as a GradientDrawable and returns the default colour of its
     * ColorStateList. A background of another drawable type throws ClassCastException here.
     */
    private static int levelBand(View row) {
        return ((GradientDrawable) row.findViewById(R.id.tl_user_level).getBackground()).getColor().getDefaultColor();
    }
}
