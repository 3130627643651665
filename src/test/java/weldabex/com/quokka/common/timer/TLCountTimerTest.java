/*
 * Runs a 3000 ms TLCountTimer with 1000 ms ticks on the main looper's clock. It checks that ticks
 * are formatted as whole seconds, that a second start begins again from the full time, and that
 * onFinish is called once across both starts.
 */
package weldabex.com.quokka.common.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.CoreTestApp;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class TLCountTimerTest {

    @Test
    public void countsDownInSecondsAndRestartsFromTheFullTime() {
        final List<String> ticks = new ArrayList<>();
        final int[] finished = {0};
        TLCountTimer timer = new TLCountTimer(3000, 1000, new ITimerCallback() {
            @Override
            public void onTick(String text) {
                ticks.add(text);
            }

            @Override
            public void onFinish() {
                finished[0]++;
            }
        });
        timer.start();
        // After half of a tick interval, the first tick, "3s", has arrived, and the timer is
        // restarted before this run can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("3s", ticks.get(0));
        timer.start();
        ticks.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals("3s", ticks.get(0));
        // Only one finish is counted, so the interrupted first run never reached onFinish.
        assertEquals(1, finished[0]);
        assertTrue(ticks.contains("1s"));
    }
}
