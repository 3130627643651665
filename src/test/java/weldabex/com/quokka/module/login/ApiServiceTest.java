/*
 * Puts one daily ad into the a_pop_ads table of the API store, logs in, and runs ApiService twice
 * with the same intent that startActionPop2 started. The first run must open ShowAdActivity with
 * the ad's url in EXTRA_URL; the second, on the same day, must open nothing.
 */
package weldabex.com.quokka.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weldabex.com.quokka.common.ShowAdActivity;
import weldabex.com.quokka.module.AppFixture;

/**
 * After login the pop-up ad service asks for the server's ad and opens it; a daily ad opens
 * once a day only.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    @Test
    public void dailyAdOpensOnceADay() {
        JsonObject popAd = new JsonObject();
        popAd.addProperty("url", "http://www.site.example/m/ad/summer.html");
        popAd.addProperty("isDaily", 1);
        AppFixture.standins().api.store().insert("a_pop_ads", popAd);
        AppFixture.login("13900000031", "secret1");
        Application app = RuntimeEnvironment.getApplication();

        ApiService.startActionPop2(app);
        Intent pop = shadowOf(app).getNextStartedService();
        // Robolectric does not run started services by itself, so the service is built from the
        // captured intent and its command is run with start id 1.
        Robolectric.buildService(ApiService.class, pop).create().startCommand(0, 1);
        final Intent[] ad = new Intent[1];
        // The ad screen is started asynchronously; the lambda keeps the intent it finds in the
        // one-element array so the asserts below can read it.
        AppFixture.waitUntil("the ad screen", () -> (ad[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ShowAdActivity.class.getName(), ad[0].getComponent().getClassName());
        assertEquals("http://www.site.example/m/ad/summer.html", ad[0].getStringExtra(ShowAdActivity.EXTRA_URL));

        // A fresh service with start id 2; the 1500 ms idle gives it time to open an ad, which the
        // daily rule must prevent.
        Robolectric.buildService(ApiService.class, pop).create().startCommand(0, 2);
        AppFixture.idleFor(1500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
