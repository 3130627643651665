/*
 * Runs the forgotten-password flow from TLNewLoginActivity through TLSetPwdActivity to
 * TLMainActivity. The phone typed on the login form must reach the check screen. The SMS code is
 * read from the API store once the send button has produced one, and the next button brings up the
 * password page on the same activity. A mismatched pair must only raise an AlertDialog, while a
 * matched pair must start the main screen with the user info's identifier equal to the account's
 * uin.
 */
package weldabex.com.quokka.module.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.api.Account;
import standin.api.Store;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.passwd.TLSetPwdActivity;

/**
 * "forgot password" on the login page opens the phone check with the typed phone; its SMS
 * code leads to the new password, whose two entries must match; then the user is signed in and
 * the main screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest {

    @Test
    public void smsCodeThenMatchingNewPasswordSignsIn() {
        String phone = "13900000071";
        Account account = AppFixture.registerPhone(phone, "secret1");
        account.name = "Ann";
        Store store = AppFixture.standins().api.store();
        AppFixture.grantStartPermissions();
        TLNewLoginActivity login = Robolectric.buildActivity(TLNewLoginActivity.class).setup().get();
        TLNewLoginFragment form = (TLNewLoginFragment) login.getSupportFragmentManager().findFragmentByTag("login");
        ((EditText) form.loginView.findViewById(R.id.login_phone_et)).setText(phone);
        form.loginView.findViewById(R.id.login_forget_tv).performClick();

        Intent forget = AppFixture.nextStarted(login, TLSetPwdActivity.class);
        TLSetPwdActivity check = Robolectric.buildActivity(TLSetPwdActivity.class, forget).setup().get();
        // The check screen may group the digits with spaces, so they are removed before comparing.
        assertEquals(phone, ((EditText) check.findViewById(R.id.et_mobile)).getText().toString().replace(" ", ""));
        check.findViewById(R.id.tv_sms_send).performClick();
        // The code is made by an asynchronous request; the store is polled until it holds one for
        // this phone, and that code is then typed in.
        AppFixture.waitUntil("the SMS code", () -> store.smsCode(phone) != null);
        ((EditText) check.findViewById(R.id.et_sms_input)).setText(store.smsCode(phone));
        check.findViewById(R.id.tv_next).performClick();
        // The confirm field exists only once the code is accepted, so its presence marks that step
        // as done.
        AppFixture.waitUntil("the new password page", () -> check.findViewById(R.id.login_password_et_valid) != null);

        ((EditText) check.findViewById(R.id.login_password_et)).setText("secret2");
        ((EditText) check.findViewById(R.id.login_password_et_valid)).setText("secret3");
        check.findViewById(R.id.login_login_tv).performClick();
        // "secret2" and "secret3" differ, so the latest dialog's message must be the not-equal
        // string and no screen opens.
        assertEquals(check.getString(R.string.forget_reset_pwd_not_eq),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        ((EditText) check.findViewById(R.id.login_password_et_valid)).setText("secret2");
        check.findViewById(R.id.login_login_tv).performClick();
        AppFixture.nextStarted(check, TLMainActivity.class);
        // The identifier is a String, so the uin is converted before comparing.
        assertEquals(String.valueOf(account.uin), TLUserManager.getUserInfo().identifier);
    }
}
