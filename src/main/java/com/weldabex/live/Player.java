/*
 * Plays a live stream by moving packets through four worker threads that the constructor starts.
 * addPacket sorts each packet into a bounded video or audio packet queue. VideoDecodeThread and
 * AudioDecodeThread take from those queues and feed the decoders, whose callbacks onFrame and
 * onDataDecoded put the results into ten-slot frame queues. VideoRenderThread paces frames with
 * the shared TLPCSync, hands them to the RenderView and requests a GL render. AudioRenderThread
 * passes frames to the TLAudioPlayer built in onFormatChanged. reset stops every loop by setting
 * stopped and pushing an end-of-stream marker into each queue; stopped is never cleared, so a
 * stopped Player cannot be reused.
 */
package com.weldabex.live;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.weldabex.live.Decoder.AudioDecoder;
import com.weldabex.live.Decoder.VideoDecoder;
import com.weldabex.live.Render.RenderView;
import com.weldabex.live.Render.TLAudioPlayer;

import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import weldabex.com.medialib.Model.TLMediaData;

public class Player implements VideoDecoder.Callback, AudioDecoder.Callback, RenderView.Callback {



    private RenderView renderView;

    private GLSurfaceView glSurfaceView;

    private Callback callback;

    private VideoDecoder videoDecoder;

    private AudioDecoder audioDecoder;

    private TLAudioPlayer audioPlayer;

    private boolean stopped = false;

    private boolean firstFrameRendered = false;

    private int codec;

    private final String TAG = "Player";

    /**
     * Bounded at MAX_VIDEO_QUEUE; when full, addPacket trims it by half instead of blocking the
     * caller.
     */
    private BlockingQueue<Packet> videoPacketQueue;

    private BlockingQueue<Packet> audioPacketQueue;

    /**
     * Frame queues hold ten items; when one is full, the decoder callback that puts into it blocks
     * until a render thread takes a frame.
     */
    private BlockingQueue<Frame> videoFrameQueue;

    private BlockingQueue<Frame>   audioFrameQueue;

    /**
     * Timestamp of the last rendered frame, used only in logState output.
     */
    private int videoTimestamp;

    private int audioTimestamp;

    private String name;

    private boolean audioEnabled = true;

	/**
	 * Shared with TLAudioPlayer and read by VideoRenderThread to decide when the next video frame
	 * may be shown.
	 */
	private TLPCSync pcSync;
	
	/**
	 * Set by addPacket after queued video is dropped, then read and cleared by VideoDecodeThread.
	 */
	boolean needKeyFrame = false;
	private final int MAX_AUDIO_QUEUE = 500;
	private final int MAX_VIDEO_QUEUE = 250;
	
	public Player(GLSurfaceView glSurfaceView, Callback callback, boolean enableLog, int codec) {
	    Logger.setEnabled(enableLog);
	    pcSync  = new TLPCSync();
	    this.callback = callback;
	    this.codec = codec;
	    videoPacketQueue = new LinkedBlockingQueue<Packet>(MAX_VIDEO_QUEUE);
	    audioPacketQueue = new LinkedBlockingQueue<Packet>(MAX_AUDIO_QUEUE);
	    videoFrameQueue = new LinkedBlockingQueue<Frame>(10);
	    audioFrameQueue = new LinkedBlockingQueue<Frame>(10);
	    this.glSurfaceView = glSurfaceView;

	    // create render view and binding with glsurface
	    this.glSurfaceView.setEGLContextClientVersion(2);
	    renderView = new RenderView(this);
	    this.glSurfaceView.setRenderer(renderView);
	    this.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

	    this.glSurfaceView.setPreserveEGLContextOnPause(true);

	    videoDecoder = new VideoDecoder(codec, this);
	    audioDecoder = new AudioDecoder(this);

	    // The threads start at once and block on their queues until packets arrive.
	    new Thread(new VideoDecodeThread(), "VideoDecodeThread").start();
	    new Thread(new AudioDecodeThread(), "AudioDecodeThread").start();

	    new Thread(new VideoRenderThread(), "VideoRenderThread").start();
	    new Thread(new AudioRenderThread(), "AudioRenderThread").start();
	}
	
	public void setAudioEnabled(boolean enable) {
	    // Calls made before onFormatChanged creates the audio player are ignored, not
	    // remembered.
	    if (audioPlayer == null) {
	        return;
	    }
	    audioEnabled = enable;
	    audioPlayer.setPlaying(enable);
	}
	
	public void setViewSize(int w, int h) {
	    renderView.requestCapture(w, h);
	}
	
	public void reset() {

	    // Set first so each loop exits after waking on its marker instead of waiting for more
	    // data.
	    stopped = true;
	
	    try {
	        // Each queue is cleared before its marker is put, so put finds room and does not
	        // block; the marker wakes any thread blocked in take().
	        videoPacketQueue.clear();
	        videoPacketQueue.put(new Packet(null, 0));
	        audioPacketQueue.clear();
	        audioPacketQueue.put(new Packet(null, 0));
	
	        videoFrameQueue.clear();
	        videoFrameQueue.put(new Frame(null, 0));
	        audioFrameQueue.clear();
	        audioFrameQueue.put(new Frame(null, 0));
	    } catch (InterruptedException e) {
	        e.printStackTrace();
	    }
	
	    // Zeroing systemClock makes shouldWait return false until the render loop sets the clock
	    // again.
	    pcSync.anchorTime = 0;
	    pcSync.systemClock = 0;
	
	    pcSync.audioTimestamp = 0;
	    pcSync.videoTimestamp = 0;
	}
	
	private void logState(String trace) {
	    String state = "";
	    state += String.format(" At(%d) Vt(%d) Ap(%d) Vp(%d) Af(%d) Vf(%d)",
	            audioTimestamp, videoTimestamp,
	            audioPacketQueue.size(), videoPacketQueue.size(),
	            audioFrameQueue.size(), videoFrameQueue.size()
	    );
	
	    state += String.format(" stop(%d)", stopCount);
	    state += "  ";
	    state += trace;
	
	    Logger.log(TAG, state);
	}
	
	public void addPacket(int width, int height, int type, byte[] data, int flags, int timestamp, int duration, int size) {
	
	    Packet packet  = new Packet(width, height, type, data, flags, timestamp, duration, size);

	    logState("addPacket-->"+timestamp+" "+type);
	
	    // Packets that are neither video nor audio fall through both branches and are dropped
	    // without being queued.
	    try {
	        if (packet.isVideo()) {
	            if (videoPacketQueue.size() >= MAX_VIDEO_QUEUE) {
	                int size1 = videoPacketQueue.size();
	                Logger.log(TAG, "cut video packet start " + size1);
	                // drainTo removes from the head, so the oldest half is discarded: with 250
	                // queued video packets, 125 are dropped and adding the new one leaves 126.
	                videoPacketQueue.drainTo(new Vector(), MAX_VIDEO_QUEUE / 2);
					// Later packets may depend on the dropped ones, so the decode thread is told
					// to skip ahead to a key frame.
					needKeyFrame = true;
	            }
	            videoPacketQueue.put(packet);
	
	            logState("add video packet");
	        } else if (packet.isAudio()) {
	            if (audioPacketQueue.size() >= MAX_AUDIO_QUEUE) {
	                int size1 = audioPacketQueue.size();
	                Logger.log(TAG, "cut audio packet start " + size1);
	                // Audio is trimmed the same way, 250 of 500, without any key-frame handling.
	                audioPacketQueue.drainTo(new Vector(), MAX_AUDIO_QUEUE / 2);
	            }
	            audioPacketQueue.put(packet);
	            logState("add audio packet");
	        }
	    } catch (InterruptedException e) {
	        e.printStackTrace();
	    }

	}
	
	@Override
    public void onFrame(byte[] data, int timestamp) {
        // The first decoded frame sets the render size and fires onPrepared exactly once.
        if (!firstFrameRendered) {
            firstFrameRendered = true;
            renderView.setVideoSize(videoDecoder.getWidth(), videoDecoder.getHeight());

            if (callback != null) {
                callback.onPrepared();
            }
        }

        try {
            videoFrameQueue.put(new Frame(data, timestamp));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
	
	@Override
	public void onDataDecoded(byte[] data, int timestamp, int bytesPerFrame) {
	    try {
	        audioFrameQueue.put(new Frame(data, timestamp));
	    } catch (InterruptedException e) {
	        e.printStackTrace();
	    }
	}
	
	@Override
	public void onFormatChanged(int sampleRate, int channelCount) {
	    // Only the first format report creates the player; later reports are logged but do not
	    // rebuild it.
	    if (audioPlayer == null) {
	        audioPlayer = new TLAudioPlayer(channelCount, sampleRate, pcSync );
	        audioPlayer.setPlaying(true);
	    }
	
	    Logger.log(TAG, "onAudioFormatChanged sample =" + sampleRate + " channel = " + channelCount);
	}
	
	@Override
    public void onBitmap(Bitmap bitmap) {
        if (callback != null) {
            callback.onSnapshot(bitmap);
        }
    }
	
	
	/**
	 * Takes video packets in order and decodes them; after a trim it skips packets until the next
	 * key frame.
	 */
	private class VideoDecodeThread implements Runnable {

        @Override
        public void run() {
            boolean ensureKeyFrame = false;
            while (!stopped) {
                Packet packet = null;
                try {

                    // An interrupt leaves packet null, and the loop takes again.
                    packet = videoPacketQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (packet == null) {
                    continue;
                }
                if (packet.isEndOfStream()) {
                    break;
                }

                if (ensureKeyFrame) {
                    if (packet.isKeyFrame()) {
                        ensureKeyFrame = false;
                    } else {
                        logState("drop video packet, find key frame");
                        continue;
                    }
                }
                videoDecoder.decode(packet.width, packet.height, packet.type, packet.data, packet.flags, packet.timestamp, packet.duration, packet.size);

                // ensureKeyFrame takes effect from the next packet taken, which is dropped unless
                // isKeyFrame holds.
                if (needKeyFrame) {
                    ensureKeyFrame = true;
                    needKeyFrame = false;
                }
            }

            // Runs once the loop ends on stopped or on the end-of-stream marker, and releases the
            // decoder on this thread.
            videoPacketQueue.clear();
            videoDecoder.release();
            Logger.log(TAG, "stop video decode thread");
        }
    }


    /**
     * Decodes audio packets one at a time, in queue order.
     */
    private class AudioDecodeThread implements Runnable {
        private final int BATCH_SIZE = 50;
        private int threshold = 0;
        private boolean waiting = false;


        @Override
        public void run() {

            while (!stopped) {
                // When the queue runs dry after having been above the threshold, stopCount rises
                // and the threshold becomes stopCount × 50, capped at 250. The third time gives
                // 150. stopCount shows up in logState output.
                if (audioPacketQueue.size() == 0 && waiting) {
                    threshold = (++stopCount) * BATCH_SIZE;
                    threshold = Math.min(threshold, MAX_VIDEO_QUEUE);
                    waiting = false;
                }

                if (audioPacketQueue.size() > threshold) {
                    waiting = true;
                    threshold = 0;
                }

                Packet packet = null;
                try {
                    packet = audioPacketQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (packet == null) {
                    continue;
                }

                if (packet.isEndOfStream()) {
                    break;
                }

                TLMediaData media = new  TLMediaData();
                if(packet.isAudio()){
                    media.dataType = 1;
                }
                else if (packet.isVideo()){
                    media.dataType = 2;
                }

                media.payload = packet.data;
                media.timestamp = packet.timestamp;
                media.size = packet.flags;
                media.index = packet.height;

                // Every field of the packet is passed to the audio decoder, whose output comes
                // back through onDataDecoded.
                audioDecoder.decode(packet.width, packet.height, packet.type, packet.data, packet.flags, packet.timestamp, packet.duration, packet.size);
            }
            audioPacketQueue.clear();
            audioDecoder.release();
            Logger.log(TAG, "stop audio decode thread");
        }
    }


	/**
	 * Shows each decoded frame once pcSync reports that its timing allows.
	 */
	private class VideoRenderThread implements Runnable {
	
	    @Override
	    public void run() {
	        while (!stopped) {
	
	            // Refreshed on every pass. shouldWait compares the clock with the timestamp of the
	            // last frame shown, and a true result sleeps 10 ms and checks again before the
	            // next frame is taken.
	            pcSync.systemClock = System.currentTimeMillis();
	            if (pcSync.shouldWait()) {
	                try {
	                    Thread.sleep(10);
	                } catch (InterruptedException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    Log.e(TAG, "run: e", e);
	                    onException("VideoRenderThread->Thread.sleep()", e);
	                }
	                continue;
	            }
	            Frame Frame = null;
	            try {
	
	                Frame = videoFrameQueue.take();
	            } catch (InterruptedException e) {
	                e.printStackTrace();
	            } catch (Exception e) {
	                Log.e(TAG, "run: e", e);
	                onException("VideoRenderThread->VideoFrameQueue.take()", e);
	            }
	            if (Frame == null) {
	                continue;
	            }
	            if (Frame.isEndOfStream()) {
	                break;
	            }

	            // Recorded before rendering, so the next shouldWait call measures from this frame.
	            pcSync.videoTimestamp = Frame.timestamp;

	            renderView.setFrame(Frame.data);

	            // With RENDERMODE_WHEN_DIRTY, this request is what makes the view draw the new
	            // frame.
	            glSurfaceView.requestRender();
	            videoTimestamp = Frame.timestamp;

	            if (callback != null) {
	                callback.onRendered();
	            }
	            logState("video render");
	
	        }
	
	        videoFrameQueue.clear();
	        Logger.log(TAG, "stop video render thread");
	    }
	}
	
	
	/**
	 * Hands decoded audio frames to the audio player in queue order.
	 */
	private class AudioRenderThread implements Runnable {
	    @Override
	    public void run() {
	        while (!stopped) {
	
	            Frame Frame = null;
	            try {
	
	                Frame = audioFrameQueue.take();
	            } catch (Exception e) {
	                Log.e(TAG, "run: e", e);
	                onException("VideoRenderThread->VideoFrameQueue.take()", e);
	            }
	            if (Frame == null) {
	                continue;
	            }
	            if (Frame.isEndOfStream()) {
	                break;
	            }
	
	            // The thread ends for good if a frame arrives before onFormatChanged has
	            // created the player.
	            if (audioPlayer == null) {
	                return;
	            }
	
	            audioPlayer.enqueue(Frame);
				
	            audioTimestamp = Frame.timestamp;
	            logState("audio render");
	
	        }
	
	        // The player is stopped only when the loop ends normally; the early return above skips
	        // this step.
	        if (audioPlayer != null) {
	            audioPlayer.stop();
	        }
	
	        audioFrameQueue.clear();
	        Logger.log(TAG, "stop audio render thread");
	    }
	}
	
	/**
	 * Counted by AudioDecodeThread and shown by logState.
	 */
	private int stopCount = 0;
	/**
	 * onPrepared fires once on the first decoded video frame, onRendered after each frame handed to
	 * the view, and onError through onException.
	 */
	public interface Callback {
	    void onPrepared();
	
	    void onSnapshot(Bitmap bitmap);
	
	    void onError(Exception e);
	
	    void onRendered();
	}

	
	/**
	 * Wraps the cause with the location text, logs it, and passes it to callback.onError when a
	 * callback is set.
	 */
	private void onException(String msg, Throwable e) {
        PlayerException pe = new PlayerException("PlayerException->Player.java->" + msg, e);
        Log.e(TAG, "onException() called with: msg:" + msg, pe);
        if (callback != null) {
            callback.onError(pe);
        }
    }
}
