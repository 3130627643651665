package weldabex.com.medialib.Video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

import weldabex.com.medialib.Model.TLMediaData;
import weldabex.com.medialib.TLMediaCodecer;
import weldabex.com.medialib.Utils.TLLogger;

/**
 * Decodes H.264 packets with a MediaCodec straight onto a Surface. The codec is built on the first
 * packet; each decoded frame is shown unless the callback asks to drop it.
 */
public class TLVideoDecoder extends TLMediaCodecer {

    public interface TLVideoDecoderCallback {
        /**
         * Returns true to drop the frame due at renderUs instead of showing it.
         */
        boolean shouldDrop(TLVideoDecoder decoder, long renderUs);

        void onReset(TLVideoDecoder decoder);

        void onFormatChanged(MediaFormat format);
    }

    private static final String TAG = "TLVideoDecoder";
    private static final int DEFAULT_WIDTH = 360;
    private static final int DEFAULT_HEIGHT = 640;

    private final Surface surface;
    private TLVideoDecoderCallback callback;
    /** Added to every packet timestamp (ms); moved forward when the queue drops frames. */
    private long delayMs = 0;
    private long lastTimestamp = -1;

    public TLVideoDecoder(Surface surface) {
        this.surface = surface;
        bufferInfo = new MediaCodec.BufferInfo();
    }

    public void setCallback(TLVideoDecoderCallback callback) {
        this.callback = callback;
    }

    /**
     * After frames were dropped the next kept frame is shown at once: the delay is reset so that
     * its timestamp lines up with the last one shown.
     */
    public void computeDelay(boolean trimmed, TLMediaData added) {
        if (trimmed && added != null && lastTimestamp >= 0) {
            delayMs = lastTimestamp - added.timestamp;
        }
    }

    /**
     * Returns false when the packet could not be decoded.
     */
    public boolean decodeFrame(TLMediaData data) {
        if (data == null || data.payload == null) {
            return true;
        }
        try {
            if (codec == null) {
                MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME, DEFAULT_WIDTH, DEFAULT_HEIGHT);
                codec = MediaCodec.createDecoderByType(VIDEO_MIME);
                codec.configure(format, surface, null, 0);
                codec.start();
                if (callback != null) {
                    callback.onReset(this);
                }
            }
            int inputId = codec.dequeueInputBuffer(timeoutUs);
            if (inputId >= 0) {
                ByteBuffer input = codec.getInputBuffers()[inputId];
                input.clear();
                int size = data.size > 0 ? data.size : data.payload.length;
                input.put(data.payload, data.offset, size);
                long ptsUs = (data.timestamp + delayMs) * 1000;
                codec.queueInputBuffer(inputId, 0, size, ptsUs, 0);
                lastTimestamp = data.timestamp + delayMs;
            }
            drainOutput();
            return true;
        } catch (Exception e) {
            TLLogger.d(TAG, "decodeFrame failed: " + e);
            release();
            return false;
        }
    }

    private void drainOutput() {
        int outputId = codec.dequeueOutputBuffer(bufferInfo, 0);
        while (outputId >= 0 || outputId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            if (outputId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (callback != null) {
                    callback.onFormatChanged(codec.getOutputFormat());
                }
            } else {
                boolean drop = callback != null && callback.shouldDrop(this, bufferInfo.presentationTimeUs);
                codec.releaseOutputBuffer(outputId, !drop);
            }
            outputId = codec.dequeueOutputBuffer(bufferInfo, 0);
        }
    }
}
