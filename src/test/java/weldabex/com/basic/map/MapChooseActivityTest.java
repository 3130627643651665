/*
 * Primes the location helper, opens the map picker from a chat's for-result intent and presses
 * send. It checks that the returned place sits on the helper's coordinates and that the returned
 * path names a non-empty file.
 */
package weldabex.com.basic.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.baidu.mapapi.search.core.PoiInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import weldabex.com.basic.R;
import weldabex.com.basic.location.TLLocationHelper;

/**
 * The map picker a chat opens to send a place starts on the device's fix with it chosen;
 * send returns that place with a snapshot of the map saved as a file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapChooseActivityTest {

    @Test
    public void sendReturnsTheChosenPlaceWithAMapSnapshot() {
        // The helper is initialised and the main looper drained before the picker exists, so the
        // coordinates TLLocationHelper reports are in place when the screen opens.
        TLLocationHelper.getInstance().init(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();

        Activity chat = Robolectric.setupActivity(Activity.class);
        MapChooseActivity.start(chat, 256);
        Intent opened = shadowOf(chat).getNextStartedActivityForResult().intent;
        MapChooseActivity screen = Robolectric.buildActivity(MapChooseActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();

        // Send is enabled without any tap, since the fix is already the chosen place.
        assertTrue(screen.findViewById(R.id.map_choose_send_tv).isEnabled());
        screen.findViewById(R.id.map_choose_send_tv).performClick();
        // The looper is drained before the result is read, so any work the send click queued has
        // run.
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        PoiInfo place = result.getParcelableExtra(MapChooseActivity.EXTRA_ADDRESS);
        assertEquals(TLLocationHelper.getLatitude(), place.location.latitude, 1e-9);
        assertEquals(TLLocationHelper.getLongitude(), place.location.longitude, 1e-9);
        // A length above zero shows the snapshot was written, not just a path returned.
        assertTrue(new File(result.getStringExtra(MapChooseActivity.EXTRA_PATH)).length() > 0);
    }
}
