/*
 * Checks the live edition's "me" tab. The test logs in, puts money on the account and one follower
 * row into the Store, and opens the tab through liveCentre. It then waits for the counts and rows
 * that load in the background. liveCentre is public and static so other tests can reach the same
 * tab. text flattens a compound row into one string for contains checks.
 */
package weldabex.com.quokka.module.main;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.setting.TLSettingActivity;

/**
 * In live mode the main screen's own centre tab shows the user's counts and balance from the
 * API stand-in, and its settings row opens the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSelfCenterTest {

    @Test
    public void myCentreShowsTheBalanceAndOpensTheSettings() {
        Account me = AppFixture.login("13900000091", "secret1");
        // The money is set on the Store's account object after login and before the tab exists, so
        // the balance the tab loads reads 25000; its row must then show text containing "2.5".
        me.money = 25000;
        JsonObject fan = new JsonObject();
        // One f_follows row has this account as dstuin and a second registered account as srcuin,
        // which makes one fan. No row has this account as srcuin, so the follow count below stays
        // "0".
        fan.addProperty("srcuin", AppFixture.registerPhone("13900000096", "secret1").uin);
        fan.addProperty("dstuin", me.uin);
        AppFixture.standins().api.store().insert("f_follows", fan);
        Fragment centre = liveCentre();
        // The balance row is a compound view whose text sits in several children; text gathers all
        // of it.
        ViewGroup account = (ViewGroup) centre.getView().findViewById(R.id.tlsiv_account);
        AppFixture.waitUntil("the balance", () -> text(account).contains("2.5"));
        AppFixture.waitUntil("the fans", () -> "1".equals(((TextView) centre.getView().findViewById(R.id.tv_fan_num)).getText().toString()));
        assertEquals("0", ((TextView) centre.getView().findViewById(R.id.tv_follow_num)).getText().toString());
        // The earnings row: the amount, a space, the unit.
        AppFixture.waitUntil("the earnings", () -> text((ViewGroup) centre.getView().findViewById(R.id.tlsiv_receive)).contains("0.00 Lequan"));

        View settings = centre.getView().findViewById(R.id.tlsiv_set);
        // The settings row's title text must be the setting string before the row is tapped.
        assertEquals(centre.getString(R.string.setting), ((TextView) settings.findViewById(R.id.tv_title)).getText().toString());
        settings.performClick();
        // The tap must start TLSettingActivity from the fragment's activity.
        AppFixture.nextStarted(centre.getActivity(), TLSettingActivity.class);
    }

    /**
     * The live edition's main screen, its "me" tab tapped: the live centre.
     */
    public static Fragment liveCentre() {
        // Live mode has to be set before the main activity is built, so its content fragment
        // becomes SuiboMainFragment.
        AppFixture.setMetaData("TL_PRODUCT_MODE", "live");
        TLMainActivity main = Robolectric.buildActivity(TLMainActivity.class).setup().get();
        AppFixture.waitUntil("the live main fragment", () -> main.getSupportFragmentManager().findFragmentById(R.id.rl_content) instanceof SuiboMainFragment);
        Fragment shell = main.getSupportFragmentManager().findFragmentById(R.id.rl_content);
        // Tapping the live user-centre button inside the shell adds the child fragment tagged
        // "live_user".
        shell.getView().findViewById(R.id.rl_live_user_center).performClick();
        // The wait covers both the fragment and its view; returning as soon as the fragment exists
        // could hand callers a fragment whose getView() is still null.
        AppFixture.waitUntil("my centre", () -> shell.getChildFragmentManager().findFragmentByTag("live_user") != null
                && shell.getChildFragmentManager().findFragmentByTag("live_user").getView() != null);
        return shell.getChildFragmentManager().findFragmentByTag("live_user");
    }

    /**
     * Walks the tree depth first and joins the text of every TextView in child order with no
     * separator. For example, children showing "2.5" and "Balance" give "2.5Balance". Views that
     * are neither a group nor a TextView add nothing, and an empty group gives "".
     */
    private static String text(ViewGroup group) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewGroup) {
                all.append(text((ViewGroup) group.getChildAt(i)));
            } else if (group.getChildAt(i) instanceof TextView) {
                all.append(((TextView) group.getChildAt(i)).getText());
            }
        }
        return all.toString();
    }
}
