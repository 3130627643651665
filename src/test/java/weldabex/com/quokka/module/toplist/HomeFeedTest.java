package weldabex.com.quokka.module.toplist;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.PartA;
import weldabex.com.quokka.module.PartC;
import weldabex.com.quokka.module.toplist.fragment.TLHomeFragment;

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

        PartC.hotCard(home, "Host311");
    }
}
