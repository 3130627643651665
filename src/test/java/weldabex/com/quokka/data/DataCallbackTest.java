/*
 * Checks two DataCallback wrappers: UiDataCallback, which moves results from any thread onto the
 * main thread through AppExecutors, and CachedDataCallback, which hands one result to every
 * callback added before that result arrives. A Recorder captures each call together with its
 * thread, so both the order and the thread can be asserted.
 */
package weldabex.com.quokka.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.weldabex.base.util.AppExecutors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataCallbackTest {

    /** Records each call with the thread it came on. */
    static class Recorder implements DataCallback<String> {
        final List<String> calls = new ArrayList<>();
        /**
         * Runs parallel to calls: entry i is the thread on which call i arrived.
         */
        final List<Thread> threads = new ArrayList<>();

        @Override
        public void onSuccess(String data) {
            calls.add("ok:" + data);
            threads.add(Thread.currentThread());
        }

        @Override
        public void onFailure(int code, String message) {
            calls.add("fail:" + code + ":" + message);
            threads.add(Thread.currentThread());
        }
    }

    @Test
    public void uiCallbackAnswersOnTheMainThreadFromAWorker() throws Exception {
        final Recorder recorder = new Recorder();
        final UiDataCallback<String> ui = new UiDataCallback<>(AppExecutors.getInstance(), recorder);
        final CountDownLatch done = new CountDownLatch(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Called from a separate thread so that the hand-off to the main thread can be
                // observed.
                ui.onSuccess("rows");
                ui.onFailure(-1004, null);
                done.countDown();
            }
        }).start();
        // The worker has returned from both calls by this point, yet the recorder must still be
        // empty.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Nothing reaches the caller before the main looper runs.
        assertTrue(recorder.calls.isEmpty());

        // Running the main looper delivers both posted calls in the order they were made.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, recorder.calls.size());
        assertEquals("ok:rows", recorder.calls.get(0));
        // A null message is passed through as null, not replaced with text.
        assertEquals("fail:-1004:null", recorder.calls.get(1));
        assertSame(Looper.getMainLooper().getThread(), recorder.threads.get(0));
        assertSame(Looper.getMainLooper().getThread(), recorder.threads.get(1));
    }

    @Test
    public void cachedCallbackAnswersEveryWaiterOnceInOrder() {
        CachedDataCallback<String> pending = new CachedDataCallback<>("T0T0P1P10");
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        pending.addCallback(first);
        pending.addCallback(second);

        // This one failure reaches both waiting callbacks, each exactly once.
        pending.onFailure(500, "busy");
        // A second result finds nobody waiting any more.
        pending.onSuccess("late");

        assertEquals(1, first.calls.size());
        assertEquals("fail:500:busy", first.calls.get(0));
        assertEquals(1, second.calls.size());
        assertEquals("fail:500:busy", second.calls.get(0));
    }
}
