/*
 * Covers the app's start path and two prompts the main screen raises. Each test seeds the API
 * Store or stored preferences and builds activities with Robolectric. It follows each hand-off by
 * taking the next started intent through AppFixture.nextStarted and building the target activity
 * from that intent. Anything that finishes in the background is awaited with AppFixture.waitUntil.
 * shownAlert polls the shown dialogs for an AlertDialog holding given text, so a test can press
 * that dialog's buttons.
 */
package weldabex.com.quokka.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.util.TLQRCodeUtil;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.main.SeekMainFragment;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.splash.SplashActivity;

/**
 * From the launcher the splash screen opens the login screen (not live mode); a
 * phone and password registered on the API stand-in log in, and the main screen shows its tabs and
 * makes the user's share poster from the server's share info. In live mode the main screen offers
 * a newer release, and its update button starts the download.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    @Test
    public void launcherSplashLoginMainWithTabs() {
        // The account exists before the splash runs, so the login below checks these credentials
        // against it; its uin is compared with the logged-in user later.
        Account account = AppFixture.registerPhone("13900000001", "secret1");
        AppFixture.grantStartPermissions();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppFixture.launcherIntent()).setup().get();
        Intent toLogin = AppFixture.nextStarted(splash, TLNewLoginActivity.class);

        // The login screen is built from the intent the splash started, so any extras the splash
        // passed reach it.
        TLNewLoginActivity login = Robolectric.buildActivity(TLNewLoginActivity.class, toLogin).setup().get();
        final TLNewLoginFragment form = (TLNewLoginFragment) login.getSupportFragmentManager().findFragmentByTag("login");
        // The form fragment is found by its tag "login"; the wait on "+86" makes the area code's
        // default present before the phone number is typed.
        AppFixture.waitUntil("the area code", () -> "+86".equals(((EditText) form.loginView.findViewById(R.id.login_area_et)).getText().toString()));
        ((EditText) form.loginView.findViewById(R.id.login_phone_et)).setText("13900000001");
        ((EditText) form.loginView.findViewById(R.id.login_password_et)).setText("secret1");
        form.loginView.findViewById(R.id.login_login_tv).performClick();

        // Once the main screen's start is seen, the user manager must already hold this account's
        // uin as the identifier.
        Intent toMain = AppFixture.nextStarted(login, TLMainActivity.class);
        assertEquals(String.valueOf(account.uin), TLUserManager.getUserInfo().identifier);

        final TLMainActivity main = Robolectric.buildActivity(TLMainActivity.class, toMain).setup().get();
        // The main fragment, and after it the first child tab, appear after setup; each is awaited
        // before its views are read.
        AppFixture.waitUntil("the main fragment", () -> main.getSupportFragmentManager().findFragmentById(R.id.rl_content) instanceof SeekMainFragment);
        Fragment shell = main.getSupportFragmentManager().findFragmentById(R.id.rl_content);
        AppFixture.waitUntil("the first tab", () -> !shell.getChildFragmentManager().getFragments().isEmpty());
        // The joke tab's row is visible and its label selected, which marks it as the tab shown at
        // start.
        assertEquals(View.VISIBLE, shell.getView().findViewById(R.id.rl_joke).getVisibility());
        assertTrue(shell.getView().findViewById(R.id.tv_joke).isSelected());
        // The poster file is written in the background; a non-empty file is the sign that it was
        // made.
        AppFixture.waitUntil("the share poster", () -> TLQRCodeUtil.getShareQrcodeFile().length() > 0);
    }

    /**
     * A live that did not end normally (its room title still stored) is offered again when the
     * same account reaches the main screen; Cancel forgets it.
     */
    @Test
    public void anInterruptedLiveIsOfferedToTheSameAccount() {
        AppFixture.login("13900000130", "secret1");
        // A stored room title is what marks a live as not ended, so it is set after login and
        // before the main screen exists.
        TLCommonVariables.getInstance().putString("key_roomtitle", "Ann sings");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TLMainActivity.launch(from, 0, null, true);
        // launch only starts an intent from a plain activity; the main screen is then built from
        // that intent so the launch arguments reach it.
        TLMainActivity main = Robolectric.buildActivity(TLMainActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Cancel is the dialog's negative button; its effect is seen only as the room title being
        // removed from the stored variables.
        shownAlert("the offer to continue", main.getString(R.string.need_continue)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppFixture.waitUntil("the live forgotten", () -> TLCommonVariables.getInstance().getString("key_roomtitle", null) == null);
    }

    @Test
    public void theUpdateButtonStartsTheDownload() {
        // Live mode is set through the manifest metadata before login and before the main screen
        // is built.
        AppFixture.setMetaData("TL_PRODUCT_MODE", "live");
        JsonObject release = new JsonObject();
        release.addProperty("type", "android");
        release.addProperty("url", "http://upload.example/app/suibo.apk");
        // A versionCode of 4 with isForce 0 describes a newer optional release; its description is
        // the text the offer shows and is looked for below.
        release.addProperty("versionCode", 4);
        release.addProperty("description", "Version 0.0.4");
        release.addProperty("isForce", 0);
        AppFixture.standins().api.store().insert("a_releases", release);
        AppFixture.login("13900000002", "secret1");

        TLMainActivity main = Robolectric.buildActivity(TLMainActivity.class).setup().get();
        // In this offer the negative button is the one that updates; pressing it must queue
        // exactly one DownloadManager request.
        shownAlert("the update offer", "Version 0.0.4").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        AppFixture.waitUntil("the download", () -> shadowOf(downloads).getRequestCount() == 1);
    }

    /** The alert on screen that shows this text, once it shows. */
    private static AlertDialog shownAlert(String what, String text) {
        // A one-element array lets the lambda pass the found dialog out, since a local captured by
        // a lambda must be effectively final.
        final AlertDialog[] offer = new AlertDialog[1];
        AppFixture.waitUntil(what, () -> {
            // Every shown dialog is scanned on each poll; if more than one matches, the last one
            // in the list is kept.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && SocialFixture.shows(dialog.getWindow().getDecorView(), text)) {
                    offer[0] = (AlertDialog) dialog;
                }
            }
            return offer[0] != null;
        });
        return offer[0];
    }
}
