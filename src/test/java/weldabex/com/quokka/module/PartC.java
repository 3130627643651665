package weldabex.com.quokka.module;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.main.SeekMainFragment;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.stream.TLStreamActivity;
import weldabex.com.quokka.module.stream.chatpanel.TLAudienceChatFragment;
import weldabex.com.quokka.module.toplist.fragment.TLHomeFragment;
import weldabex.com.quokka.module.toplist.widget.TLHomeHotView;

/**
 * What the tests of part C share: a live a host started (as the live start path stores it) and
 * the live tab of the main screen, reached as the user reaches it.
 */
public final class PartC {

    private PartC() {
    }

    /**
     * A host with this name and a live of theirs that has not ended.
     */
    public static Account startedLive(String phone, String name, String vid) {
        Account host = PartA.registerPhone(phone, "pw" + phone);
        host.name = name;
        JsonObject live = new JsonObject();
        live.addProperty("vid", vid);
        live.addProperty("uin", host.uin);
        live.addProperty("title", name + "'s live");
        live.addProperty("state", 0);
        PartA.standins().api.store().insert("live", live);
        return host;
    }

    /**
     * Main screen, then the live tab (the home feed); the tabs are preloaded as the splash does.
     */
    public static TLHomeFragment openLiveTab() {
        // The phone is on a Wi-Fi network, as the start-up device report reads it.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        TLHomeFragment.loadNavConfig(true);
        PartA.waitUntil("the server's tabs", () -> TLHomeFragment.navIndexList != null && TLHomeFragment.navIndexList.size() == 4);
        final TLMainActivity main = Robolectric.buildActivity(TLMainActivity.class).setup().get();
        PartA.waitUntil("the main fragment", () -> main.getSupportFragmentManager().findFragmentById(R.id.rl_content) instanceof SeekMainFragment);
        final Fragment shell = main.getSupportFragmentManager().findFragmentById(R.id.rl_content);
        shell.getView().findViewById(R.id.rl_live).performClick();
        PartA.waitUntil("the live tab", () -> shell.getChildFragmentManager().findFragmentByTag("top") != null
                && shell.getChildFragmentManager().findFragmentByTag("top").getView() != null);
        return (TLHomeFragment) shell.getChildFragmentManager().findFragmentByTag("top");
    }

    /**
     * The card of the host's live on the live tab's hot page (position 0 is the banner row).
     */
    public static View hotCard(TLHomeFragment home, final String hostName) {
        ViewPager pager = home.getView().findViewById(R.id.vp_top);
        pager.setCurrentItem(1);
        TLHomeHotView hot = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof TLHomeHotView) {
                hot = (TLHomeHotView) pager.getChildAt(i);
            }
        }
        final RecyclerView list = hot.findViewById(R.id.lv);
        final View[] card = new View[1];
        PartA.waitUntil("the live of " + hostName, () -> {
            for (int i = 1; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.item_live_name_tv);
                if (name != null && hostName.equals(name.getText().toString())) {
                    card[0] = list.getChildAt(i);
                }
            }
            return card[0] != null;
        });
        return card[0];
    }

    /**
     * The logged-in viewer taps the host's live on the hot page; the viewer panel of the room.
     */
    public static TLAudienceChatFragment enterLiveFromHotPage(String hostName) {
        TLHomeFragment home = openLiveTab();
        hotCard(home, hostName).performClick();
        Intent toRoom = PartA.nextStarted(home.getActivity(), TLStreamActivity.class);
        final TLStreamActivity room = Robolectric.buildActivity(TLStreamActivity.class, toRoom).setup().get();
        final TLAudienceChatFragment[] panel = new TLAudienceChatFragment[1];
        PartA.waitUntil("the viewer panel", () -> {
            for (Fragment f : room.getSupportFragmentManager().getFragments()) {
                if (f instanceof TLAudienceChatFragment && f.getView() != null) {
                    panel[0] = (TLAudienceChatFragment) f;
                }
            }
            return panel[0] != null;
        });
        return panel[0];
    }
}
