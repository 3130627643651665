/*
 * Runs jobs on a real JobManager with the test itself subscribed on the default EventBus. The
 * connect job must post one event carrying its code. The like job must send its message to a
 * handler the given number of times without posting any event. Each test gets a fresh manager,
 * which is stopped and unsubscribed after it.
 */
package weldabex.com.quokka.common.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.event.chat.TLChatServerConnectEvent;
import weldabex.com.quokka.common.job.chat.TLChatServerConnectJob;
import weldabex.com.quokka.common.job.zan.TLliveGiveZanJob;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TLEasyJobTest {

    /**
     * Events arrive on the thread that posts them, a job's worker, while the test thread reads
     * this list.
     */
    private final List<TLBaseEvent> events = new CopyOnWriteArrayList<>();
    /**
     * Released by the first event, so the test thread can wait for the job instead of sleeping.
     */
    private final CountDownLatch received = new CountDownLatch(1);
    private JobManager jobManager;

    @Subscribe
    public void onEvent(TLBaseEvent event) {
        events.add(event);
        received.countDown();
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        jobManager = new JobManager(RuntimeEnvironment.getApplication(),
                new Configuration.Builder(RuntimeEnvironment.getApplication()).id("test_jobs").build());
    }

    @After
    public void tearDown() {
        // The manager is stopped before the test unsubscribes, so this test's queue stops taking
        // jobs before the next test builds its own.
        jobManager.stop();
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void queuedConnectJobPostsItsEventWithTheCode() throws Exception {
        jobManager.addJob(new TLChatServerConnectJob(7));

        assertTrue(received.await(5, TimeUnit.SECONDS));
        assertEquals(1, events.size());
        assertEquals(7, ((TLChatServerConnectEvent) events.get(0)).getCode());
    }

    @Test
    public void zanJobSendsTheMessageCountTimesAndPostsNoEvent() throws Exception {
        // The handler runs on its own thread, because the test thread blocks in await and could
        // not process messages itself.
        HandlerThread thread = new HandlerThread("zan");
        thread.start();
        final CountDownLatch messages = new CountDownLatch(3);
        final List<Object> seen = new CopyOnWriteArrayList<>();
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                seen.add(msg.what + ":" + msg.obj);
                messages.countDown();
            }
        };

        // 3 is the number of messages, 2 their what and "1001" their obj, as the assertions below
        // read them.
        jobManager.addJob(new TLliveGiveZanJob(handler, 3, 2, "1001"));

        assertTrue(messages.await(5, TimeUnit.SECONDS));
        assertEquals(3, seen.size());
        assertEquals("2:1001", seen.get(2));
        assertEquals(0, events.size());
        thread.quit();
    }
}
