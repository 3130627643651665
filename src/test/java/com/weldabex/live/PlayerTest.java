/*
 * Drives the viewer's player with hand-built video packets and checks its callbacks, then tests
 * Packet's key-frame rule and TLPCSync's wait rule on fixed values. A GLSurfaceView subclass
 * replaces real rendering by counting requestRender calls. A callback object counts onPrepared
 * calls and releases a latch on each onRendered, so the test can wait for asynchronous decoding.
 */
package com.weldabex.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The viewer's player: video packets from the media server go through the decoder stand-in
 * to the view; the key-frame and audio/video clock rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerTest {

    private static final byte[] SPS = {0, 0, 0, 1, 0x67, 0x42, 0, 0x1e};
    private static final byte[] SLICE = {0, 0, 0, 1, 0x41, 1, 2, 3};

    @Test
    public void videoPacketsAreDecodedAndRenderedWithOnePrepared() throws Exception {
        GlView view = new GlView(RuntimeEnvironment.getApplication());
        Events events = new Events(3);
        Player player = new Player(view, events, false, 7);

        // SPS goes first, then two SLICE packets. Each of the three is expected to reach the view
        // as one render request, while onPrepared fires only once.
        player.addPacket(1, 0, 2, SPS, SPS.length, 40, 0, 0);
        player.addPacket(1, 0, 2, SLICE, SLICE.length, 80, 0, 0);
        player.addPacket(1, 0, 2, SLICE, SLICE.length, 120, 0, 0);

        assertTrue(events.rendered.await(5, TimeUnit.SECONDS));
        assertEquals(1, events.prepared.get());
        assertEquals(3, view.renderRequests.get());
        player.reset();
    }

    @Test
    public void onlyAVideoPacketStartingWithItsSequenceHeaderIsAKeyFrame() {
        // Only the full SPS array with a third argument of 2 counts as a key frame. SLICE does
        // not, nor do the same SPS bytes with 1, nor SPS cut to five bytes.
        assertTrue(new Packet(1, 0, 2, SPS, SPS.length, 0, 0, 0).isKeyFrame());
        assertFalse(new Packet(1, 0, 2, SLICE, SLICE.length, 0, 0, 0).isKeyFrame());
        assertFalse(new Packet(1, 0, 1, SPS, SPS.length, 0, 0, 0).isKeyFrame());
        assertFalse(new Packet(1, 0, 2, new byte[]{0, 0, 0, 1, 0x67}, 5, 0, 0, 0).isKeyFrame());
    }

    @Test
    public void videoWaitsWhileItLeadsAudioByMoreThanTheTimeElapsedAndResyncsAfterTenSeconds() {
        TLPCSync sync = new TLPCSync();
        // Trace: video leads audio by 1,000. At 10,300 only 300 has passed since the anchor, which
        // is less than the lead, so it waits. At 11,200, 1,200 has passed, so it plays.
        sync.anchorTime = 10_000;
        sync.audioTimestamp = 1_000;
        sync.videoTimestamp = 2_000;

        sync.systemClock = 10_300;
        assertTrue(sync.shouldWait());
        sync.systemClock = 11_200;
        assertFalse(sync.shouldWait());

        // A lead of 29,000 is past ten seconds, so instead of waiting the sync moves the audio
        // timestamp up to the video's 30,000.
        sync.videoTimestamp = 30_000;
        sync.systemClock = 11_300;
        assertFalse(sync.shouldWait());
        assertEquals(30_000, sync.audioTimestamp);
    }

    /** A surface with no GL thread: it counts the renders the player asks for. */
    static class GlView extends GLSurfaceView {
        final AtomicInteger renderRequests = new AtomicInteger();

        GlView(Context context) {
            super(context);
        }

        /**
         * Left empty so no renderer is attached and GLSurfaceView starts no GL thread.
         */
        @Override
        public void setRenderer(Renderer renderer) {
        }

        @Override
        public void setRenderMode(int renderMode) {
        }

        @Override
        public void requestRender() {
            renderRequests.incrementAndGet();
        }
    }

    static class Events implements Player.Callback {
        final AtomicInteger prepared = new AtomicInteger();
        final CountDownLatch rendered;

        Events(int frames) {
            rendered = new CountDownLatch(frames);
        }

        @Override
        public void onPrepared() {
            prepared.incrementAndGet();
        }

        @Override
        public void onSnapshot(Bitmap bitmap) {
        }

        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onRendered() {
            rendered.countDown();
        }
    }
}
