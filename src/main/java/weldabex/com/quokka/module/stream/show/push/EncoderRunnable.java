/*
 * Consumer thread that turns queued RGBA PixelBuffers into packets through the native
 * H264SoftEncoder. CameraSurfaceRenderer2 fills buffers and calls enqueue. run takes them one at a
 * time, encodes each, sends non-empty output as a TLVideoSendRtpJob stamped with the current
 * timestamp field, and clears pending so the renderer can reuse the buffer. The native encoder is
 * created lazily with the configured size and destroyed after requestStop's marker ends the loop;
 * run then drops any remaining frames and clears running.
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

public class EncoderRunnable implements Runnable {
    private static final String TAG = "EncoderRunnable";

    static {
        System.loadLibrary("h264softencoder");
    }

    Context context;
    private Object lock = new Object();
    private boolean running;
    private boolean encoding;
    private H264SoftEncoder encoder;
    private Statistics statistics;
    private int width;
    private int height;
    /**
     * Milliseconds stamped on each packet; run reads the field per frame, so every frame gets
     * whatever setTimestamp last stored.
     */
    private int timestamp;

    private BlockingDeque<PixelBuffer> pixelQueue = new LinkedBlockingDeque<>(16);

    private boolean stopRequested = false;

    public EncoderRunnable(Context context) {
        this.context = context;
    }

    public void setPaused(boolean paused) {
    }

    public void setTimestamp(int millis) {
        timestamp = millis;
    }

    /**
     * 请求停止编码线程
     */
    public void requestStop() {
        // The null-buffer marker wakes takeFirst, and the loop ends once encodeRgba ignores it;
        // add throws IllegalStateException instead of waiting if all 16 slots are taken.
        synchronized (this) {
            if (!stopRequested) {
                stopRequested = true;
                PixelBuffer pb = new PixelBuffer(null, 0);
                pixelQueue.add(pb);
            }
        }
    }

    public void configure(Statistics statistics, int width, int height) {
        this.statistics = statistics;
        this.width = width;
        this.height = height;
    }

    /**
     * 描述：流体处理
     */
    @Override
    public void run() {
        while (!stopRequested) {
            PixelBuffer pb = null;
            try {
                pb = pixelQueue.takeFirst();
            } catch (InterruptedException e) {
                TLLogger.debug(TAG, "dque take first exception " + e);
                e.printStackTrace();
            }

            encodeRgba(pb.buffer, timestamp);
            // Clearing pending hands the buffer back to the renderer; until then acquireFreeBuffer
            // skips it.
            pb.pending = false;
        }
        if (encoder != null) {
            encoder.destroy();
            encoder = null;
        }

        // Frames still queued behind the marker are removed without encoding, and their pending
        // flags stay set.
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

    public void encodeRgba(ByteBuffer pixelBuffer, int timestamp) {
        if (pixelBuffer == null || pixelBuffer.capacity() == 0) {
            TLLogger.debug(TAG, "encode rgba null data");
            return;
        }

        // Built on the first real frame from the width and height given to configure, so configure
        // must precede start.
        if (encoder == null) {
            encoder = new H264SoftEncoder();
            encoder.create(width, height, 15, 500000);
            encoder.config(0, 30, 0, 21,
                    25, true, false);
            encoder.setup();
        }

        long t0 = System.currentTimeMillis();
        TLLogger.debug(TAG, "send rgba cap = " + pixelBuffer.capacity() + " size = " + pixelQueue.size());

        Integer key = new Integer(0);
        byte[] avc = encoder.encodeRGBA(pixelBuffer, 0, key);

        long t1 = System.currentTimeMillis();
        // Encode time covers only the native call; push time covers only queuing the send job.
        statistics.addEncodeTime(t1 - t0);

        TLLogger.debug(TAG, "avc len " + avc.length + " key " + key);
        if (avc.length > 0) {
            sendPacket(avc, key == 1, timestamp);
            statistics.tickEncodeFps();
        }

        long t2 = System.currentTimeMillis();
        statistics.addPushTime(t2 - t1);
    }

    /**
     * 传输给用户端
     * @param data 编码后的数据
     */
    void sendPacket(byte[] data, boolean keyFrame, int millis) {
        //音视频队列处理工具
        TLJobManager.addJob(new TLVideoSendRtpJob(data, millis, keyFrame, 0));
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Starts a thread only when none is running; running becomes true just after the thread
     * starts, and a stopped thread still draining keeps it true, so start does nothing then.
     */
    public void start() {
        if (!running) {
            stopRequested = false;
            new Thread(this, "Encoder Thread").start();
            running = true;
        }
    }
}
