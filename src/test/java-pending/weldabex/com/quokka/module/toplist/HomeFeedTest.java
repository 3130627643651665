package weldabex.com.quokka.module.toplist;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.PartA;
import weldabex.com.quokka.module.PartC;
import weldabex.com.quokka.module.toplist.fragment.TLHomeFragment;
import weldabex.com.quokka.module.toplist.widget.TLHomeHotView;

/**
 * C13: the live tab takes its tabs from /mapi/nav/index.html and its hot page lists the live
 * another user started, with the host's name on the card.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Test
    public void liveTabHasTheServersTabsAndTheStartedLive() {
        PartC.startedLive("13900000311", "Host311", "v311");
        PartA.login("13900000312", "viewer312");

        TLHomeFragment home = PartC.openLiveTab();
        LinearLayout tabs = home.getView().findViewById(R.id.ll_tab);
        assertEquals(4, tabs.getChildCount());
        assertEquals("Nearby", ((TextView) tabs.getChildAt(2)).getText().toString());

        ViewPager pager = home.getView().findViewById(R.id.vp_top);
        pager.setCurrentItem(1);
        TLHomeHotView hot = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof TLHomeHotView) {
                hot = (TLHomeHotView) pager.getChildAt(i);
            }
        }
        final RecyclerView list = hot.findViewById(R.id.lv);
        // Position 0 is the banner row.
        PartA.waitUntil("the started live", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("Host311", ((TextView) list.getChildAt(1).findViewById(R.id.item_live_name_tv)).getText().toString());
    }
}
