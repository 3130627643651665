/*
 * Plays queued PCM frames on a background thread through a streaming AudioTrack, recording for
 * each frame written the wall-clock time and frame timestamp in a shared TLPCSync.
 * setPlaying(true) builds the track and starts a new worker; setPlaying(false) or stop ends it,
 * and the worker releases the track when its loop exits. Frames offered before playback first
 * starts are ignored because no worker exists yet.
 */
package com.weldabex.live.Render;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import weldabex.com.medialib.Audio.TLAudioCodec;
import com.weldabex.live.Frame;
import com.weldabex.live.TLPCSync;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TLAudioPlayer {
    private static final String TAG = "TLAudioPlayer";
    /**
     * Queue length above which enqueue discards the oldest half.
     */
    private static final int MAX_QUEUED_FRAMES = 300;
    private static final int RETRY_LIMIT = 10;
    /**
     * volatile because the worker thread reads it through isPlaying on each loop pass.
     */
    private volatile boolean playing = false;
    private TLAudioRunnable runnable = null;
    private int channelConfig = 12;
    private int sampleRate = TLAudioCodec.getSampleRate(4);
    private TLPCSync pcSync;
    public TLAudioPlayer(int channel, int samprate, TLPCSync sync) {
        // A channel value of 1 selects mask 4, anything else 12; the mask goes straight to
        // AudioTrack.
        channelConfig = 1 == channel ? 4 : 12;
        sampleRate = samprate;
        pcSync = sync;
    }

    public void enqueue(Frame frame) {
        if (this.runnable != null) {
            this.runnable.enqueue(frame);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        if (playing == this.playing) {
            return;
        }

        this.playing = playing;
        if (playing) {
            // Each start creates a new track and thread; an earlier worker exits once it sees
            // playing false and is not reused.
            int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                    channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            runnable = new TLAudioRunnable(track);
            runnable.play();
            new Thread(runnable).start();
        } else if (runnable != null) {
            runnable.stop();
        }
    }

    /**
     * Clears the flag without touching the worker; its loop ends on the next isPlaying check.
     */
    public void markStopped() {
        this.playing = false;
    }

    /**
     * Does nothing if playback never started.
     */
    public void stop() {
        if (this.runnable != null) {
            this.runnable.stop();
            markStopped();
        }
    }
    private class TLAudioRunnable implements Runnable {
        private BlockingQueue<Frame> frameQueue = new LinkedBlockingQueue<>();
        private AudioTrack track = null;
        /**
         * Set by stop on the caller's thread and read by run, hence volatile.
         */
        private volatile boolean stopped = false;

        public TLAudioRunnable(AudioTrack track) {
            this.track = track;
        }

        public TLAudioRunnable(Object source, int index, byte[] bytes, int offset, int length, int width, int height, int[] sizes, int flags) {

        }

        public void play() {
            if (track != null) {
                track.play();
            }
        }

        /**
         * The track is stopped here but released only by run once its loop sees the flag.
         */
        public void stop() {
            stopped = true;
            if (frameQueue != null) {
                frameQueue.clear();
            }

            if (track != null) {
                try {
                    track.stop();
                } catch (IllegalStateException e) {
                }
            }
        }

        public void enqueue(Frame frame) {
            if (frame.data == null) {
                return;
            }

            // Drop the older half of the queue when playback falls too far behind
            int size = frameQueue.size();
            // E.g. at 301 queued frames the 150 oldest are drained into a temporary queue and
            // dropped, leaving 151 before the new frame is added.
            if (size > MAX_QUEUED_FRAMES) {
                BlockingQueue<Frame> queue = new LinkedBlockingQueue<>();
                frameQueue.drainTo(queue, size / 2);
            }

            frameQueue.add(frame);
        }

        @Override
        public void run() {
            if (track == null) {
                return;
            }
            // Polls with a 1 ms sleep rather than blocking, so a stop is noticed even when no
            // frames arrive.
            while (isPlaying() && !stopped) {
                if (frameQueue != null && frameQueue.size() > 0) {
                    synchronized (track) {
                        try {
                            Frame frame = frameQueue.take();
                            byte[] pcm = frame.data;

                            // The sync anchor is set just before the write, pairing the current
                            // time with this frame's timestamp.
                            pcSync.anchorTime = System.currentTimeMillis();
                            pcSync.audioTimestamp = frame.timestamp;

                            // In streaming mode write blocks until the track has room, which paces
                            // the loop to playback speed.
                            track.write(pcm, 0, pcm.length);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                }
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The track is released only here, after the loop ends.
            track.release();
            track = null;
        }
    }
}
