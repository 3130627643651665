/*
 * Seeds the fixture server with one user's live video and a type-2 ad, logs in a second user, and
 * follows the banner on the live home's second page to the column screen. The store state is
 * refreshed and awaited before the live tab opens. The started intent is checked for the ad's id,
 * then used to build the column activity directly. The column's list is read as a header row
 * holding the description, followed by the live rows.
 */
package weldabex.com.quokka.module.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zhouwei.mzbanner.MZBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.StoreHelper;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.LiveFixture;
import weldabex.com.quokka.module.JokeFixture;
import weldabex.com.quokka.module.toplist.fragment.TLHomeFragment;
import weldabex.com.quokka.module.toplist.widget.TLHomeHotView;

/**
 * The server's column banner on the live home's hot page (type 2) opens the column screen
 * with its title and description, listing the lives on now, fetched with the column's id.
 */
@RunWith(RobolectricTestRunner.class)
public class TLColumnActivityTest {

    @Test
    public void theColumnBannerOpensTheColumnWithTheLivesOnNow() {
        Account ann = JokeFixture.user("13900000181", "Ann");
        // Posts the first user's video through the fixture's HTTP endpoint, so the column list has
        // a row for her name at index 1.
        JokeFixture.post(ann, "/mapi/video/update.html", "vid=column-live&flag=1&v_flag=3&title=Ann+sings");
        JsonObject ad = new JsonObject();
        ad.addProperty("types", 2);
        ad.addProperty("imgurl", "upload/ads/singers.png");
        ad.addProperty("content", "Singers");
        ad.addProperty("title", "Singers");
        ad.addProperty("special_content", "Who sings tonight");
        ad.add("special_url", new JsonArray());
        // The insert gives the ad an id on this same object, which the intent check below reads
        // with ad.get("id").
        JokeFixture.store().insert("c_ads", ad);
        JokeFixture.login("13900000182", "Bob");
        // the splash's check of the store state, which the hot page's banners need
        StoreHelper.refreshStoreState();
        AppFixture.waitUntil("the store state", StoreHelper::isStoreChannel);

        TLHomeFragment home = LiveFixture.openLiveTab();
        ViewPager pages = home.getView().findViewById(R.id.vp_top);
        // Index 1 selects the hot page. The loop then finds it by type among the pager's children
        // instead of by index, keeping the last match; if none matches, hot stays null and reading
        // its banner throws.
        pages.setCurrentItem(1);
        TLHomeHotView hot = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            hot = pages.getChildAt(i) instanceof TLHomeHotView ? (TLHomeHotView) pages.getChildAt(i) : hot;
        }
        final MZBannerView banner = hot.bannerView;
        // Waits for both visibility and at least one page child, since clicking child 0 needs a
        // page to exist.
        AppFixture.waitUntil("the banner", () -> banner.getVisibility() == View.VISIBLE && banner.getViewPager().getChildCount() > 0);
        banner.getViewPager().getChildAt(0).performClick();
        // Only the intent is taken here; the column screen is then built from it, with setup()
        // taking it through create, start and resume.
        Intent toColumn = AppFixture.nextStarted(home.getActivity(), TLColumnActivity.class);
        assertEquals(ad.get("id").getAsInt(), toColumn.getIntExtra("id", 0));
        TLColumnActivity column = Robolectric.buildActivity(TLColumnActivity.class, toColumn).setup().get();

        assertEquals("Singers", ((TextView) column.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull("the back button draws", ((ImageView) column.findViewById(R.id.iv_left)).getDrawable());
        final RecyclerView list = column.findViewById(R.id.rv_special);
        // More than one row means the header at index 0 plus at least one live row.
        AppFixture.waitUntil("the lives", () -> JokeFixture.rowCount(list) > 1);
        assertEquals("Who sings tonight", ((TextView) JokeFixture.row(list, 0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("Ann", ((TextView) JokeFixture.row(list, 1).findViewById(R.id.tv_name)).getText().toString());
    }
}
