/*
 * Base class for the media decoders: it holds the queue, codec, worker thread and running flag,
 * plus static audio-video sync checks shared by every instance. Each check records its own
 * stream's latest timestamp and compares it against the other stream's last value, returning
 * SYNC_DROP when the gap is too large. Consecutive drops are counted, and once a count passes
 * SYNC_COUNT_LIMIT, the other stream's timestamp is forgotten.
 */
package weldabex.com.quokka.common.util.codec.decoder;

import android.media.MediaCodec;

import com.weldabex.common.util.TLLogger;

import java.util.Vector;

import weldabex.com.quokka.common.model.TLOrenRecvEntity;

public class TLMediaDecoder {
	public static final int SYNC_OK = 0;
	public static final int SYNC_DROP = 1;
	public static final int SYNC_RESET = 2;
	public static final int AUDIO_DELAY_HIGH = 400;
	public static final int AUDIO_DELAY_LOW = 200;
	public static final int MAX_QUEUE_SIZE = 500;
	public static final int TRIM_QUEUE_SIZE = 250;
	public static final long SYNC_STEP = 10;
	public static final int SYNC_COUNT_LIMIT = 300;
	private static final String TAG = "TLMediaDecoder";
    protected Vector<TLOrenRecvEntity> queue;
    protected MediaCodec codec;
    protected MediaCodec.BufferInfo bufferInfo;
    protected boolean running;
    protected Thread thread;
    
    /**
     * -1 means no timestamp has arrived yet from that stream, which makes the other check return
     * SYNC_OK.
     */
    private static long lastAudioTimestamp = -1;
    private static long lastVideoTimestamp = -1;
    // When set, the next overflow of the audio drift counter reports SYNC_RESET
    private static boolean resetPending = false;
    
    private static final Object syncLock = new Object();
    private static long videoDriftCount = 0;
    private static long audioDriftCount = 0;

    /**
     * Stops the worker loop, discards the queue and frees the codec. stop and release run under
     * the codec's monitor, and any exception they throw is only printed.
     */
    public void release() {
        running = false;
        if (thread != null) {
            thread = null;
        }

        if (queue != null) {
            queue.clear();
            queue = null;
        }

        if (codec != null) {
        	try{
                synchronized(codec){
                    codec.stop();
                    codec.release();
                }
            }catch(Exception e)
            {
                e.printStackTrace();
            }
            codec = null;
        }
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
    
    public static void setResetPending (boolean rst) {
    	resetPending = rst;
    }
    
	/**
	 * Example: audio at 1500 against video at 1350 gives offset 150, so SYNC_DROP is returned and
	 * the counter rises; audio at 1420 gives 70, which returns SYNC_OK and resets the counter.
	 * After more than 300 drops, the video timestamp is cleared, and if setResetPending(true) was
	 * called, SYNC_RESET is returned once.
	 */
	public static int checkAudioSync(long ts) {
		long toff = -1;

		synchronized (syncLock) {
			lastAudioTimestamp = ts;

			if (audioDriftCount > SYNC_COUNT_LIMIT) {
				audioDriftCount = 0;
				lastVideoTimestamp = -1;

				if (resetPending) {
					resetPending = false;
					return SYNC_RESET;
				}
			}
			toff = lastVideoTimestamp;
		}

		if (-1 == toff)
			return SYNC_OK;

		long offset = ts - toff;
		if (offset < 100) {
			audioDriftCount = 0;
			return SYNC_OK;
		}
		TLLogger.debug(TAG, "AV audio Time difference" + offset);

		++audioDriftCount;
		return SYNC_DROP;
	}

	/**
	 * Video passes when it leads the last audio timestamp by less than 100 or by more than 10000.
	 * Any gap in between returns SYNC_DROP.
	 */
	public static int checkVideoSync(long ts) {
		long toff = -1;
		synchronized(syncLock) {
			if (videoDriftCount > SYNC_COUNT_LIMIT) {
				videoDriftCount = 0;
				lastAudioTimestamp = -1; 
			}
			toff = lastAudioTimestamp;
			lastVideoTimestamp = ts;
		}
		if (-1 == toff)
			return SYNC_OK;
						
		long offset = ts - toff;
		TLLogger.debug(TAG, "AV Time difference" + offset);
		if (offset > 10000 || offset < 100) {
			videoDriftCount = 0;
			return SYNC_OK;
		}

		++videoDriftCount;
		return SYNC_DROP;

	}
}
