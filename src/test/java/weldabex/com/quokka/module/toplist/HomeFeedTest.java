package weldabex.com.quokka.module.toplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.PartA;
import weldabex.com.quokka.module.PartC;
import weldabex.com.quokka.module.PartD;
import weldabex.com.quokka.module.toplist.fragment.TLHomeFragment;
import weldabex.com.quokka.module.toplist.widget.TLHomeAttenView;

/**
 * C13: the live tab takes its tabs from /mapi/nav/index.html; its hot page lists the live
 * another user started, with the host's name on the card, and its following page only the lives
 * of the hosts the viewer follows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Test
    public void liveTabHasTheServersTabsAndTheStartedLive() {
        PartC.startedLive("13900000311", "Host311", "v311");
        Account followed = PartC.startedLive("13900000313", "Host313", "v313");
        Account viewer = PartA.login("13900000312", "viewer312");
        JsonObject follow = new JsonObject();
        follow.addProperty("srcuin", viewer.uin);
        follow.addProperty("dstuin", followed.uin);
        PartA.standins().api.store().insert("f_follows", follow);

        TLHomeFragment home = PartC.openLiveTab();
        LinearLayout tabs = home.getView().findViewById(R.id.ll_tab);
        assertEquals(4, tabs.getChildCount());
        assertEquals("Nearby", ((TextView) tabs.getChildAt(2)).getText().toString());

        PartC.hotCard(home, "Host311");

        ViewPager pager = home.getView().findViewById(R.id.vp_top);
        pager.setCurrentItem(0);
        View following = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            following = pager.getChildAt(i) instanceof TLHomeAttenView ? pager.getChildAt(i) : following;
        }
        final RecyclerView list = following.findViewById(R.id.lv);
        PartA.waitUntil("the followed host's live", () -> PartD.shows(list, "Host313"));
        assertFalse(PartD.shows(list, "Host311"));
    }
}
