/*
 * Robolectric test that opens another user's page for a newly registered account, follows him from
 * it, and then walks to his fans list, his follow list and his contribution page. Names set on the
 * Account objects are what the server serves back, so the page and the fans row are checked
 * against them. Each screen is built from the intent the screen before it recorded. The server's
 * follow table and an HTTP request to the contribution URL confirm what reached the server.
 */
package weldabex.com.quokka.module.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weldabex.web.TLWebViewActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.module.AppFixture;

/**
 * Another user's page shows him as the server has him; "follow" follows him on the
 * server, and his fans list (from the page) then lists the follower; the contribution link opens
 * the page the configuration names.
 */
@RunWith(RobolectricTestRunner.class)
public class OthersPageTest {

    @Test
    public void followFromHisPageMakesMeHisFan() throws Exception {
        final Account me = AppFixture.login("13900000071", "secret");
        // The name set here is what the fans row must show later as "Follower".
        me.name = "Follower";
        Account other = AppFixture.registerPhone("13900000072", "secret");
        other.name = "Followed One";

        Activity caller = Robolectric.setupActivity(Activity.class);
        TLUserInfo user = new TLUserInfo();
        // Only the identifier is filled in, so the page has to fetch the rest, the name included,
        // from the server.
        user.identifier = String.valueOf(other.uin);
        TLUserCenterOthersActivity.start(caller, user);
        Intent opened = AppFixture.nextStarted(caller, TLUserCenterOthersActivity.class);
        final TLUserCenterOthersActivity page = Robolectric.buildActivity(TLUserCenterOthersActivity.class, opened).setup().get();
        final TextView name = (TextView) page.findViewById(R.id.tv_user_name);
        // Waiting for the name proves the profile came from the server, since the TLUserInfo
        // passed in carries no name.
        AppFixture.waitUntil("his profile", () -> "Followed One".equals(name.getText().toString()));

        assertTrue("the follow row is laid out", page.findViewById(R.id.rl_atten_state).getHeight() > 0);
        page.findViewById(R.id.rl_atten_state).performClick();
        final TextView state = (TextView) page.findViewById(R.id.tv_atten_state);
        // The state text changes only after the follow request answers, hence the poll.
        AppFixture.waitUntil("the follow", () -> page.getString(R.string.user_is_followed).equals(state.getText().toString()));
        // The store's f_follows rows must hold one from me (srcuin) to him (dstuin).
        assertTrue(AppFixture.standins().api.store().table("f_follows").stream()
                .anyMatch(r -> r.get("srcuin").getAsInt() == me.uin && r.get("dstuin").getAsInt() == other.uin));

        assertTrue("the fans count is laid out", page.findViewById(R.id.ll_fans).getHeight() > 0);
        page.findViewById(R.id.ll_fans).performClick();
        Intent fansIntent = AppFixture.nextStarted(page, TLFollowFansActivity.class);
        TLFollowFansActivity fans = Robolectric.buildActivity(TLFollowFansActivity.class, fansIntent).setup().get();
        assertEquals(fans.getString(R.string.fans), ((TextView) fans.findViewById(R.id.tv_title)).getText().toString());
        final RecyclerView list = (RecyclerView) fans.findViewById(R.id.rv_follow);
        AppFixture.waitUntil("his fans", () -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // A row shorter than the list shows that rows wrap their content rather than fill the
        // page.
        assertTrue(row.getHeight() < list.getHeight());
        assertEquals("Follower", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());

        // his follow page: the list under the title bar, no bare "Back" line over it
        page.findViewById(R.id.ll_follow).performClick();
        TLFollowFansActivity follows = Robolectric.buildActivity(TLFollowFansActivity.class,
                AppFixture.nextStarted(page, TLFollowFansActivity.class)).setup().get();
        AppFixture.waitUntil("the follow list", () -> follows.findViewById(R.id.rv_follow) != null);
        // On his follow page the bare back line must stay hidden.
        assertFalse(follows.findViewById(R.id.tv_back).isShown());

        // the contribution link opens the configuration's page, one the server serves
        page.findViewById(R.id.tlsiv_send_present).performClick();
        String url = AppFixture.nextStarted(page, TLWebViewActivity.class).getStringExtra(TLWebViewActivity.EXTRA_URL);
        // The URL must start with the fourth of the base URLs, followed by the contribution path
        // and a query.
        assertTrue(url, url.startsWith(AppFixture.standins().baseUrls()[3] + "m/rank/contribute.html?"));
        // The liveUin parameter must carry his uin, not mine.
        assertTrue("his contributors, not mine: " + url, url.contains("liveUin=" + other.uin));
        // Opening a real connection checks that the server actually serves the page, with status
        // 200.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }
}
