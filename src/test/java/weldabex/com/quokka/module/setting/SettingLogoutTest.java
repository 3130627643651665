package weldabex.com.quokka.module.setting;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.module.PartA;
import weldabex.com.quokka.module.login.TLNewLoginActivity;

/**
 * A12: settings' logout asks in an action sheet; confirmed, it ends the session on the API
 * stand-in, forgets the stored session and opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingLogoutTest {

    @Test
    public void confirmedLogoutEndsTheSessionAndOpensLogin() {
        Account account = PartA.login("13900000081", "secret1");
        TLSettingActivity settings = Robolectric.buildActivity(TLSettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_logout).performClick();

        Dialog sheet = ShadowDialog.getLatestDialog();
        row((ViewGroup) sheet.findViewById(android.R.id.content), settings.getString(R.string.sure)).performClick();
        PartA.nextStarted(settings, TLNewLoginActivity.class);
        assertEquals("", TLCommonVariables.getInstance().getString("key_request_session_key", ""));
        PartA.waitUntil("the logout on the stand-in", () -> account.sessionKey == null);
    }

    private static View row(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = child instanceof ViewGroup ? row((ViewGroup) child, text)
                    : child instanceof TextView && text.contentEquals(((TextView) child).getText()) ? child : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
