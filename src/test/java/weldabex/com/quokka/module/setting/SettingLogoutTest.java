/*
 * Drives the settings screen under Robolectric against the fixture's API. One test logs in, taps
 * the logout row, picks the sure row in the latest dialog, and then checks three things: the login
 * screen starts, the stored session key is empty, and the account's session key becomes null. The
 * other test seeds an android release row, taps check update, runs the started service by hand and
 * reads the notification that service posts. The row helper walks a dialog's view tree depth first
 * for the TextView whose text equals a given string.
 */
package weldabex.com.quokka.module.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.login.TLNewLoginActivity;

/**
 * Settings' logout row, on screen, asks in an action sheet; confirmed, it ends the session on
 * the API stand-in, forgets the stored session and opens the login screen. Check update offers the
 * newer release the server has as a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingLogoutTest {

    @Test
    public void confirmedLogoutEndsTheSessionAndOpensLogin() {
        Account account = AppFixture.login("13900000081", "secret1");
        TLSettingActivity settings = Robolectric.buildActivity(TLSettingActivity.class).setup().get();
        View logout = settings.findViewById(R.id.rl_logout);
        // Waits for layout so the click lands on a visible row with a real height, as a user's tap
        // would.
        AppFixture.waitUntil("the logout row on screen", () -> logout.isShown() && logout.getHeight() > 0);
        logout.performClick();

        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's rows are found by their text rather than by id, so the search starts at the
        // dialog's content root.
        row((ViewGroup) sheet.findViewById(android.R.id.content), settings.getString(R.string.sure)).performClick();
        AppFixture.nextStarted(settings, TLNewLoginActivity.class);
        // The empty default makes a removed key and an empty stored key read the same, so either
        // outcome passes.
        assertEquals("", TLCommonVariables.getInstance().getString("key_request_session_key", ""));
        // Polled rather than asserted: the logout request need not have reached the API by the
        // time the login screen has started.
        AppFixture.waitUntil("the logout on the stand-in", () -> account.sessionKey == null);
    }

    @Test
    public void checkUpdateOffersTheServersNewerRelease() {
        JsonObject release = new JsonObject();
        release.addProperty("type", "android");
        release.addProperty("version", "0.0.4");
        release.addProperty("url", "http://cdn.example/quokka-0.0.4.apk");
        release.addProperty("description", "Faster rooms");
        AppFixture.standins().api.store().insert("a_releases", release);
        AppFixture.login("13900000082", "secret1");
        TLSettingActivity settings = Robolectric.buildActivity(TLSettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_check_update).performClick();

        // Robolectric does not run started services, so the check-update intent is taken from the
        // shadow and its service is built and started by hand, with flags 0 and start id 1.
        Intent check = shadowOf(settings).getNextStartedService();
        Robolectric.buildService(UpdateService.class, check).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted after the service checks the seeded release, so the manager's
        // list is polled until it is no longer empty.
        AppFixture.waitUntil("the update notice", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        // update_found is a format string, so the title must carry the seeded version 0.0.4 in its
        // place.
        assertEquals(settings.getString(R.string.update_found, "0.0.4"), shadowOf(notice).getContentTitle().toString());
        assertEquals("Faster rooms", shadowOf(notice).getContentText().toString());
    }

    /**
     * Returns the first match depth first, or null when no TextView's text equals text;
     * contentEquals compares against the CharSequence, so styled text matches as plain text.
     */
    private static View row(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A ViewGroup child is searched recursively, and only a non-null result from it stops
            // the loop; a TextView child is compared directly, and any other view yields null.
            View found = child instanceof ViewGroup ? row((ViewGroup) child, text)
                    : child instanceof TextView && text.contentEquals(((TextView) child).getText()) ? child : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
