/*
 * Consumer thread that turns queued PixelBuffers into packets through the native H264SoftEncoder's
 * NV21 path. The renderer calls enqueue. run takes buffers one at a time, encodes each with its
 * quality and keyframe flag, sends non-empty output as a TLVideoSendRtpJob and clears pending so
 * the buffer can be reused. The native encoder is created on the first frame and destroyed when
 * the loop ends. requestStop ends the loop through a marker buffer, after which run drains the
 * queue and clears running.
 */
package weldabex.com.quokka.module.stream.show.push;

import android.content.Context;

import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.H264SoftEncoder;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import weldabex.com.quokka.common.job.TLJobManager;
import weldabex.com.quokka.common.job.av.TLVideoSendRtpJob;

public class EncoderNV21Runnable implements Runnable {
    private static final String TAG = "EncoderRunnable";

    static {
        System.loadLibrary("h264softencoder");
    }

    Context context;
    /**
     * Set true by start before the thread launches and false only after run has destroyed the
     * encoder and drained the queue.
     */
    private boolean running;
    private H264SoftEncoder encoder;
    private Statistics statistics;
    private int width;
    private int height;

    /**
     * Holds at most 16 buffers; enqueue blocks in putLast while it is full.
     */
    private BlockingDeque<PixelBuffer> pixelQueue = new LinkedBlockingDeque<>(16);

    private boolean stopped = false;

    public EncoderNV21Runnable(Context context) {
        this.context = context;
    }

    /**
     * The marker has a null ByteBuffer, which wakes a run blocked in takeFirst; encodeNv21 skips
     * it and the loop then sees stopped. If the queue is full, offer drops the marker without
     * blocking, and the loop exits after its next frame.
     */
    public void requestStop() {
        synchronized (this) {
            if (!stopped) {
                stopped = true;
                PixelBuffer pb = new PixelBuffer(null, 0);
                pixelQueue.offer(pb);
            }
        }
    }

    public void configure(Statistics statistics, int width, int height) {
        this.statistics = statistics;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        while (!stopped) {
            PixelBuffer pb = null;
            try {
                pb = pixelQueue.takeFirst();
            } catch (InterruptedException e) {
                TLLogger.debug(TAG, "dque take first exception " + e);
                e.printStackTrace();
            }
            if (pb != null) {
                // The buffer's quality passes through unchanged, and !pb.released becomes the
                // keyframe argument.
                encodeNv21(pb.buffer, pb.quality, !pb.released);
                // Clearing pending returns the buffer to the renderer's pool, even when a null
                // buffer was skipped.
                pb.pending = false;
            }
        }

        if (encoder != null) {
            encoder.destroy();
            encoder = null;
        }

        if (pixelQueue != null) {
            while (pixelQueue.size() > 0) {
                TLLogger.debug(TAG, " dequeue remove all " + pixelQueue.size());
                pixelQueue.remove();
            }
        }
        running = false;
        TLLogger.debug(TAG, "run exit!");
    }

    public void enqueue(PixelBuffer pixelBuffer) {
        try {
            pixelQueue.putLast(pixelBuffer);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void encodeNv21(ByteBuffer pixelBuffer, int quality, boolean keyframe) {
        if (pixelBuffer == null || pixelBuffer.capacity() == 0) {
            TLLogger.debug(TAG, "encode rgba null data");
            return;
        }

        // The native encoder is built lazily on the first real frame from the size given to
        // configure, so configure must come first.
        if (encoder == null) {
            encoder = new H264SoftEncoder();
            encoder.create(height, width, 15, 800000);
            encoder.config(0, 30, 0, 21,
                    25, true, false);
            encoder.setup();
        }

        long t0 = System.currentTimeMillis();
        TLLogger.debug(TAG, "send rgba cap = " + pixelBuffer.capacity() + " size = " + pixelQueue.size());

        Integer key = new Integer(0);
        byte[] avc = encoder.encodeNV21(pixelBuffer, 0, key, quality, keyframe);

        long t1 = System.currentTimeMillis();
        statistics.addEncodeTime(t1 - t0);

        TLLogger.debug(TAG, "avc len " + avc.length + " key " + key);
        if (avc.length > 0) {
            // Packets go out with timestamp 0; encode fps counts only calls that produced output.
            sendPacket(avc, key == 1);
            statistics.tickEncodeFps();
        }

        long t2 = System.currentTimeMillis();
        statistics.addPushTime(t2 - t1);
    }

    /**
     * 传输给用户端
     */
    void sendPacket(byte[] data, boolean keyFrame) {
        //音视频队列处理工具
        TLJobManager.addJob(new TLVideoSendRtpJob(data, 0, keyFrame, 0));
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The flag is reset so a thread started after a stop request keeps running. running is set
     * before the new thread is started.
     */
    public void start() {
        // While running is still true, including while a stopped thread is still draining, start
        // does nothing.
        if (!running) {
            stopped = false;
            running = true;
            new Thread(this, "Encoder-NV21-Thread").start();
        }
    }
};
