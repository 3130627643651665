/*
 * Registers an SMSContentObserver for SMS_URI on the application's content resolver, fires a
 * change and idles the main looper, then expects the counter callback to have run once. After the
 * observer is unregistered, a second change must leave the count at one.
 */
package weldabex.com.quokka.module.friend;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

import weldabex.com.quokka.common.CoreTestApp;

/**
 * A change in the SMS store while an invite is written counts as the invite sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class SMSContentObserverTest {

    @Test
    public void aChangeOfTheSmsStoreRunsTheCallback() {
        AtomicInteger sent = new AtomicInteger();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The observer's handler runs on the main looper, so every notifyChange is followed by
        // idleMainLooper before the count is read.
        SMSContentObserver observer = new SMSContentObserver(new Handler(Looper.getMainLooper()), sent::incrementAndGet);
        resolver.registerContentObserver(SMSContentObserver.SMS_URI, true, observer);
        resolver.notifyChange(SMSContentObserver.SMS_URI, null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, sent.get());

        resolver.unregisterContentObserver(observer);
        resolver.notifyChange(SMSContentObserver.SMS_URI, null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, sent.get());
    }
}
