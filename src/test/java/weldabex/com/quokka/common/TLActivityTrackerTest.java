/*
 * Registers a tracker as the application's lifecycle callbacks and drives two activities through
 * it. The stack grows on create and shrinks on destroy, with the oldest at index 0 and the newest
 * on top. The foreground flag holds only while one of these activities is started.
 */
package weldabex.com.quokka.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class TLActivityTrackerTest {

    @Test
    public void stackFollowsActivitiesAndForegroundFollowsStarts() {
        TLActivityTracker tracker = new TLActivityTracker();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker);

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create().start();
        // Created but never started, so it counts toward the stack and not toward the foreground.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create();
        assertEquals(2, tracker.getActivityStack().size());
        assertEquals(first.get(), tracker.getActivityStack().get(0));
        assertEquals(second.get(), tracker.getActivityStack().peek());
        assertTrue(tracker.isInForeground());

        first.stop();
        // Stopping the only started activity leaves none in the foreground.
        assertFalse(tracker.isInForeground());
        first.destroy();
        assertEquals(1, tracker.getActivityStack().size());
        assertEquals(second.get(), tracker.getActivityStack().get(0));
    }
}
