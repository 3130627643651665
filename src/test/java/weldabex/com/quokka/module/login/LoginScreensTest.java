/*
 * Covers two login paths. The first sets TL_PRODUCT_MODE to live, starts the splash from the
 * launcher intent and follows it to TLLoginActivity. It checks that both field hints carry an
 * AbsoluteSizeSpan of at least 12 sp, logs in, and waits for SuiboMainFragment in rl_content. The
 * second builds TLNewLoginActivity with force_login and checks that the Weibo button only shows
 * the agreement toast until setCanLogin enables it. Once enabled, it expects the main screen and
 * an account whose openId ends with the Weibo suffix.
 */
package weldabex.com.quokka.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.login.view.ThirdPartyLoginLayout;
import weldabex.com.quokka.module.main.SuiboMainFragment;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.splash.SplashActivity;

/**
 * In live mode the splash opens the live login screen, whose form (its phone and password hints
 * drawn at a readable size) logs in to the live main screen; the Weibo button asks for the
 * agreement, and once enabled signs in through the sign-in stand-in and the API's third-party
 * login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    @Test
    public void liveModeLogsInOnTheLiveLoginScreen() {
        // Set before any activity is built, so the splash starts in live mode.
        AppFixture.setMetaData("TL_PRODUCT_MODE", "live");
        Account account = AppFixture.registerPhone("13900000041", "secret1");
        AppFixture.grantStartPermissions();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppFixture.launcherIntent()).setup().get();
        TLLoginActivity login = Robolectric.buildActivity(TLLoginActivity.class, AppFixture.nextStarted(splash, TLLoginActivity.class)).setup().get();
        TLLoginFragment form = (TLLoginFragment) login.getSupportFragmentManager().findFragmentByTag("login");
        // The area code is filled in asynchronously; waiting for it keeps the form from being used
        // before it is ready.
        AppFixture.waitUntil("the area code", () -> ((EditText) form.loginView.findViewById(R.id.login_area_et)).length() > 0);
        for (int field : new int[] {R.id.login_phone_et, R.id.login_password_et}) {
            Spanned hint = (Spanned) ((EditText) form.loginView.findViewById(field)).getHint();
            // Only the first AbsoluteSizeSpan of each hint is checked; its size is in pixels, so
            // 12 sp is converted with the display metrics before comparing.
            float size = hint.getSpans(0, hint.length(), AbsoluteSizeSpan.class)[0].getSize();
            assertTrue("the hint is drawn " + size + " px high", size >= TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 12, login.getResources().getDisplayMetrics()));
        }
        ((EditText) form.loginView.findViewById(R.id.login_phone_et)).setText("13900000041");
        ((EditText) form.loginView.findViewById(R.id.login_password_et)).setText("secret1");
        form.loginView.findViewById(R.id.login_login_tv).performClick();

        // The click must start TLMainActivity, and by then TLUserManager must already hold the
        // account's uin as its identifier.
        Intent toMain = AppFixture.nextStarted(login, TLMainActivity.class);
        assertEquals(String.valueOf(account.uin), TLUserManager.getUserInfo().identifier);
        TLMainActivity main = Robolectric.buildActivity(TLMainActivity.class, toMain).setup().get();
        // The content fragment is attached after setup, so the test polls until it is the live
        // mode's SuiboMainFragment.
        AppFixture.waitUntil("the live main fragment", () -> main.getSupportFragmentManager().findFragmentById(R.id.rl_content) instanceof SuiboMainFragment);
    }

    @Test
    public void weiboButtonWaitsForTheAgreementThenSignsInThroughTheThirdPartyLogin() {
        AppFixture.grantStartPermissions();
        // Built straight from an explicit intent with force_login set to true, rather than through
        // the splash.
        Intent forced = new Intent(RuntimeEnvironment.getApplication(), TLNewLoginActivity.class).putExtra("force_login", true);
        TLNewLoginActivity login = Robolectric.buildActivity(TLNewLoginActivity.class, forced).setup().get();
        TLNewLoginFragment form = (TLNewLoginFragment) login.getSupportFragmentManager().findFragmentByTag("login");
        form.loginView.findViewById(R.id.iv_weibo).performClick();
        // While the layout's login is not enabled, the click must only show the agreement toast.
        assertEquals(login.getString(R.string.agree_toast), ShadowToast.getTextOfLatestToast());

        // No screen of the app enables the buttons (nothing calls setCanLogin); once enabled, the
        // sign-in stand-in answers and the API's third-party login opens the main screen.
        ((ThirdPartyLoginLayout) form.loginView.findViewById(R.id.third_party_login_layout)).setCanLogin(true);
        form.loginView.findViewById(R.id.iv_weibo).performClick();
        AppFixture.nextStarted(login, TLMainActivity.class);
        // The uin is parsed back from the user info's identifier to find the account in the store;
        // its openId doubles as the failure message.
        Account account = AppFixture.standins().api.store().accountByUin(Integer.parseInt(TLUserManager.getUserInfo().identifier));
        assertTrue(account.openId, account.openId.endsWith(":standin-sinaweibo-user"));
    }
}
