/*
 * Drives the login screen's register form end to end against the API Store. The test types a phone
 * number, taps send and waits until the Store holds an SMS code for that phone. It then types that
 * code and a password and taps register. It expects the profile setup screen to start, with its
 * first fragment asking for the name.
 */
package weldabex.com.quokka.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import standin.api.Store;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.regist.TLRegistNameFragment;
import weldabex.com.quokka.module.regist.TLRegisterSetActivity;

/**
 * The login screen's register page sends an SMS code to a new phone; the code and a password
 * register it on the API stand-in, and the new user, without a name, sex or birthday, goes on to
 * complete the profile, from its name.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void newPhoneRegistersWithItsSmsCodeAndCompletesItsProfile() {
        String phone = "13900000061";
        Store store = AppFixture.standins().api.store();
        AppFixture.grantStartPermissions();
        TLNewLoginActivity login = Robolectric.buildActivity(TLNewLoginActivity.class).setup().get();
        TLNewLoginFragment form = (TLNewLoginFragment) login.getSupportFragmentManager().findFragmentByTag("login");
        // The area code field is filled after setup, so the form is used only once that field has
        // some text.
        AppFixture.waitUntil("the area code", () -> ((EditText) form.registView.findViewById(R.id.et_area_code)).length() > 0);
        ((EditText) form.registView.findViewById(R.id.et_mobile)).setText(phone);
        form.registView.findViewById(R.id.tv_sms_send).performClick();
        // The code is read back from the Store rather than typed from a constant, so the test
        // works with whatever code the server generated for this phone.
        AppFixture.waitUntil("the SMS code", () -> store.smsCode(phone) != null);

        ((EditText) form.registView.findViewById(R.id.et_sms_input)).setText(store.smsCode(phone));
        ((EditText) form.registView.findViewById(R.id.login_password_et)).setText("secret1");
        // Registering must also log the user in, because the user manager's identifier is compared
        // below with the uin the Store gave the new account.
        form.registView.findViewById(R.id.tv_regist_enter).performClick();

        Intent profile = AppFixture.nextStarted(login, TLRegisterSetActivity.class);
        Account account = store.accountByPhone(phone);
        assertEquals(String.valueOf(account.uin), TLUserManager.getUserInfo().identifier);
        // The profile screen is built from the intent the login screen started, so it gets the
        // same extras as in the app.
        TLRegisterSetActivity set = Robolectric.buildActivity(TLRegisterSetActivity.class, profile).setup().get();
        assertTrue(set.getSupportFragmentManager().getFragments().get(0) instanceof TLRegistNameFragment);
    }
}
