/*
 * Robolectric test that opens the push switches from the settings screen and waits for the
 * server's state to enable them. It then turns the follow switch off and checks both the server's
 * f_push row for the user and the locally stored flag, with pushRow as the lookup the polls use on
 * the server's store.
 */
package weldabex.com.quokka.module.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLUserSpHelper;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.setting.TLSettingActivity;
import weldabex.com.quokka.module.setting.UISwitchButton;

/**
 * From the settings screen the push switches open with the server's state; turning one off
 * sends it to the server and keeps it for the next visit.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSwitchTest {

    @Test
    public void aSwitchTurnedOffReachesTheServer() {
        final Account me = AppFixture.login("13900000091", "secret");
        TLSettingActivity settings = Robolectric.buildActivity(TLSettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_notice).performClick();
        Intent opened = AppFixture.nextStarted(settings, TLSwitchActivity.class);

        TLSwitchActivity screen = Robolectric.buildActivity(TLSwitchActivity.class, opened).setup().get();
        final UISwitchButton follow = (UISwitchButton) screen.findViewById(R.id.switch_follow_switch);
        // The switch is enabled only once the server's state has loaded, so toggling it earlier
        // would race the load.
        AppFixture.waitUntil("the server's switches", follow::isEnabled);
        assertEquals("Notify me of new followers", follow.getText().toString());
        assertEquals("Notify me when people I follow go live",
                ((UISwitchButton) screen.findViewById(R.id.switch_live_start_switch)).getText().toString());
        assertTrue(follow.isChecked());

        follow.setChecked(false);
        // pushRow is checked for null first, since the row may not exist until the change has been
        // saved.
        AppFixture.waitUntil("the switch on the server", () -> pushRow(me.uin) != null
                && pushRow(me.uin).get("sw_follow").getAsInt() == 0);
        // With true as the default, this passes only if false was really stored.
        assertFalse(TLUserSpHelper.getInstance().getBoolean("push_follow_state", true));
    }

    /**
     * Scans the f_push table in order and returns the first row whose uin matches, or null when
     * the user has none.
     */
    private static JsonObject pushRow(int uin) {
        for (JsonObject row : AppFixture.standins().api.store().table("f_push")) {
            if (row.get("uin").getAsInt() == uin) {
                return row;
            }
        }
        return null;
    }
}
