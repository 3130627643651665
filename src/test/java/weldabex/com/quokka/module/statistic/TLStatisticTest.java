/*
 * Launches the splash with a MAIN/LAUNCHER intent over JokeFixture's store. It then polls the
 * STATISTICS rows until one entry carries the APP_LAUNCH event id, and checks that entry's type,
 * its content Class and the appLaunch flag. launch scans every row's entry object and returns the
 * first match, or null while none has arrived.
 */
package weldabex.com.quokka.module.statistic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.JokePaths;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.JokeFixture;
import weldabex.com.quokka.module.splash.SplashActivity;

/**
 * The app-launch action the splash screen reports is held as a low-level entry and sent by
 * the statistics writer job to the report path, in the envelope the server reads.
 */
@RunWith(RobolectricTestRunner.class)
public class TLStatisticTest {

    @Test
    public void theLaunchIsReported() {
        JokeFixture.store();
        AppFixture.grantStartPermissions();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashActivity.class, launch).setup();

        // Polled, since the report goes out from the statistics writer job rather than within the
        // activity's setup.
        AppFixture.waitUntil("the launch report", () -> launch() != null);
        JsonObject entry = launch();
        assertEquals("Android_Anycast", entry.get("type").getAsString());
        // Class holds the numeric value of the ACTION statistic type, compared through the enum
        // rather than as a literal.
        assertEquals(TLStatisticEnum.StatisticType.ACTION.getValue(), entry.getAsJsonObject("content").get("Class").getAsInt());
        assertEquals(1, entry.getAsJsonObject("content").get("appLaunch").getAsInt());
    }

    private static JsonObject launch() {
        for (JsonObject row : JokeFixture.rows(JokePaths.STATISTICS)) {
            JsonObject entry = row.getAsJsonObject("entry");
            if (entry.get("eventId").getAsInt() == TLStatisticEnum.Action.APP_LAUNCH.getValue()) {
                return entry;
            }
        }
        return null;
    }
}
