/*
 * Checks the ad splash, TLSecondActivity. launchAd puts one a_open_style row, holding the ad page,
 * image and limitTime seconds, into the fixture's API store. Two tests set TL_PRODUCT_MODE to live
 * and walk the launcher path through each started intent until TLSecondActivity is the next
 * activity started. Without a session that path is splash then login; with a logged-in account it
 * is splash, login, main and recommend. The other two tests build the splash directly, wait for
 * the countdown row, and then either tap the ad or let the timer run out.
 */
package weldabex.com.quokka.module.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldabex.web.TLWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.login.TLLoginActivity;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.recommend.TLRecommendActivity;

/**
 * At the app's start (live mode) the login screen opens the ad splash, or, with a kept
 * session, the recommend page the main screen opens does; it shows the configured ad with its
 * countdown; a tap on the ad opens its page, and without a tap the countdown closes the screen. A
 * newer URL version is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSplashTest {
    /**
     * The tap test compares this string with the web view's EXTRA_URL, so the ad page must pass
     * through unchanged.
     */
    private static final String AD_PAGE = "https://www.site.example/m/ad/2.html";

    @Test
    public void theAppsStartOpensTheAdSplash() {
        AppFixture.setMetaData("TL_PRODUCT_MODE", "live");
        AppFixture.grantStartPermissions();
        TLCommonVariables.getInstance().removeKey("key_request_session_key"); // no session kept from another test
        SplashActivity start = Robolectric.buildActivity(SplashActivity.class, AppFixture.launcherIntent()).setup().get();
        // Each nextStarted call hands over the intent the previous screen started, and building
        // the next activity from it is how the start chain advances.
        TLLoginActivity login = Robolectric.buildActivity(TLLoginActivity.class, AppFixture.nextStarted(start, TLLoginActivity.class)).setup().get();
        AppFixture.nextStarted(login, TLSecondActivity.class);
    }

    @Test
    public void aKeptSessionsStartOpensTheAdOverTheRecommendPage() {
        AppFixture.setMetaData("TL_PRODUCT_MODE", "live");
        // The login comes before the launcher starts so the stored session is already there when
        // the login screen runs.
        AppFixture.login("13900000053", "secret1");
        AppFixture.grantStartPermissions();
        SplashActivity start = Robolectric.buildActivity(SplashActivity.class, AppFixture.launcherIntent()).setup().get();
        // The kept session takes the login screen on to the main screen, which opens the recommend page.
        TLLoginActivity login = Robolectric.buildActivity(TLLoginActivity.class, AppFixture.nextStarted(start, TLLoginActivity.class)).setup().get();
        TLMainActivity main = Robolectric.buildActivity(TLMainActivity.class, AppFixture.nextStarted(login, TLMainActivity.class)).setup().get();
        TLRecommendActivity recommend = Robolectric.buildActivity(TLRecommendActivity.class,
                AppFixture.nextStarted(main, TLRecommendActivity.class)).setup().get();
        AppFixture.nextStarted(recommend, TLSecondActivity.class);
    }

    @Test
    public void tapOnTheAdOpensItsPage() {
        AppFixture.login("13900000051", "secret1");
        launchAd(3);
        TLSecondActivity splash = Robolectric.buildActivity(TLSecondActivity.class).setup().get();
        AppFixture.waitUntil("the countdown", () -> splash.findViewById(R.id.ll_time).getVisibility() == View.VISIBLE);
        // The countdown starts at limitTime, 3 here, shown as count_down formatted with 3.
        assertEquals(splash.getString(R.string.count_down, 3), ((TextView) splash.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(1, TLCommonVariables.getInstance().getInt(TLConst.urlVersion, 0));

        splash.findViewById(R.id.iv_ad).performClick();
        Intent page = AppFixture.nextStarted(splash, TLWebViewActivity.class);
        assertEquals(AD_PAGE, page.getStringExtra(TLWebViewActivity.EXTRA_URL));
        // isFinishing is read right after the click, so the splash closes in the same step that
        // opens the page.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void countdownClosesTheScreen() {
        AppFixture.login("13900000052", "secret1");
        // A 2 second limit keeps the wait short, and waitUntil polls until the timer finishes the
        // activity.
        launchAd(2);
        TLSecondActivity splash = Robolectric.buildActivity(TLSecondActivity.class).setup().get();
        AppFixture.waitUntil("the countdown", () -> splash.findViewById(R.id.ll_time).getVisibility() == View.VISIBLE);
        // Checked as soon as the countdown shows, before the 2 seconds run out, so the later
        // finish can only come from the timer.
        assertFalse(splash.isFinishing());
        AppFixture.waitUntil("the end of the countdown", splash::isFinishing);
    }

    private static void launchAd(int seconds) {
        JsonObject ad = new JsonObject();
        ad.addProperty("jumpUrl", AD_PAGE);
        ad.addProperty("jumpUin", "");
        ad.addProperty("imgUrl", "http://avatar.example/upload/ad/2.png");
        // limitTime is the countdown length in seconds that the tests read back in tv_time.
        ad.addProperty("limitTime", seconds);
        AppFixture.standins().api.store().insert("a_open_style", ad);
    }
}
