package weldabex.com.quokka.module;

import android.support.v4.app.Fragment;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.main.SeekMainFragment;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.toplist.fragment.TLHomeFragment;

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
}
