/*
 * Copies PCM chunks into a queue that is created and started on the first encodeAudio call, then
 * encodes each chunk to AAC in onQueueItem. The AAC encoder is built from the first item's
 * parameters, and its output reaches the callback through onEncodedData. After each item, the
 * callback's shouldStop decides whether to stop the queue; once stopped, encodeAudio returns
 * early, and onFinished releases the encoder. createVideoEncoder is a separate helper that returns
 * null on failure.
 */
package weldabex.com.medialib;

import java.util.Vector;

import weldabex.com.medialib.Audio.TLAudioEncoder;
import weldabex.com.medialib.Model.TLEncodeAudioData;
import weldabex.com.medialib.Utils.TLLogger;
import weldabex.com.medialib.Utils.TLOperationQueue;
import weldabex.com.medialib.Video.TLVideoEncoder;

public class TLMediaEncoder implements TLAudioEncoder.OnAudioEncodeListener, TLOperationQueue.TLOperationQueueListner<TLEncodeAudioData> {

    /**
     * 音频编码器
     */
    private TLAudioEncoder audioEncoder;

    private static final String TAG = "TLMediaEncoder";

    /**
     * 编码后，回调编码数据
     */
    private TLMediaEncoderCallback callback;

    /**
     * Set from shouldStop after each item. Once it is true, encodeAudio adds nothing more to the
     * queue.
     */
    private boolean stopped;

    public TLMediaEncoder() {
        stopped = false;
    }

    public void setCallback(TLMediaEncoderCallback callback) {
        this.callback = callback;
    }

    private TLOperationQueue encodeQueue;

    public TLVideoEncoder createVideoEncoder(int width, int height, int bitrate, int iFrameInterval, int frameRate, TLVideoEncoder.TLVideoEncoderListener listener) {
        TLVideoEncoder videoEncoder = null;
        try {
            // Any construction exception is logged and null is returned, so callers must check the
            // result.
            videoEncoder = new TLVideoEncoder(width, height, bitrate, iFrameInterval, frameRate, listener);
        } catch (Exception e) {
            TLLogger.d(TAG,  "video encoder init failed: " + e.toString());
            e.printStackTrace();
        }
        return videoEncoder;
    }

    /**
     * 對 PCM 音频数据进行编码
     */
    public void encodeAudio(byte[] data, int offset, int length, TLEncodeAudioData.TLEncodeAudioFormat audioFormat) {
        boolean lastIsStopped = stopped;
        if (lastIsStopped) {
            return;
        }

        if (data == null) {
            return;
        }

        if (encodeQueue == null) {
            encodeQueue = new TLOperationQueue<TLEncodeAudioData>();
            encodeQueue.setListener(this);
            encodeQueue.start();
        }

        TLEncodeAudioData encodeAudioData = new TLEncodeAudioData();
        // The whole array is copied, not just the offset to offset+length range, so the caller can
        // reuse its buffer. offset and size are stored unchanged.
        byte[] mData = new byte[data.length];
        System.arraycopy(data, 0, mData, 0, mData.length);
        encodeAudioData.data = mData;
        encodeAudioData.offset = offset;
        encodeAudioData.size = length;
        encodeAudioData.format = audioFormat;

        encodeQueue.enqueue(encodeAudioData);
    }


    /**
     * 音频编码
     */
    @Override
    public boolean onQueueItem(TLOperationQueue operationQueue, TLEncodeAudioData input) {
        // The encoder is built once, from the first item's offset, size and optional format. Later
        // items' format and offset values do not rebuild it.
        if (audioEncoder == null) {
            //初始化 AAC 编码器
            try {
                if (input.format == null) {
                    audioEncoder = new TLAudioEncoder(input.offset, input.size);
                }else{
                    audioEncoder = new TLAudioEncoder(input.offset, input.size,input.format.channelCount,input.format.bitsPerSample);
                }
                // 设置监听, 编码结果在 onEncodedData() 中回调
                audioEncoder.setListener(this);
            } catch (Exception e1) {
                TLLogger.d(TAG,  "init audio encoder failed: " + e1.toString());
                e1.printStackTrace();
            }
        }

        // If construction failed, this item is consumed without encoding, and construction is
        // tried again on the next item because the field is still null.
        if (audioEncoder != null) {
            //编码PCM数据
            audioEncoder.encode(input.data);
        }

        // Without a callback, shouldStop is never asked and the queue never stops from here.
        if (callback != null) {
            //是否停止编码
            stopped = callback.shouldStop();
            //停止编码队列的线程
            if (stopped) {
                operationQueue.stop();
            }
        }

        return true;
    }

    /**
     * No trimming happens, so this queue can grow without limit.
     */
    @Override
    public void trimQueue(TLOperationQueue operationQueue, Vector queue, TLEncodeAudioData added) {

    }

    @Override
    public void onFinished(TLOperationQueue queue) {
        // Only the encoder is freed. encodeQueue stays set and stopped stays true.
        if (audioEncoder != null) {
            audioEncoder.release();
            audioEncoder = null;
        }
    }

    /**
     * AAC 编码成功后，将编码的 AAC 数据回调
     */
    @Override
    public void onEncodedData(byte[] data) {
        if (callback != null) {
            //回调AAC数据
            callback.onEncoded(data);
        }
    }

    @Override
    public int onOpen(int offset) {
        // The callback maps the offset; without a callback the offset is returned unchanged.
        if (callback != null) {
            return callback.mapValue(offset);
        } else {
            return offset;
        }
    }

    public interface TLMediaEncoderCallback {
        /**
         * AAC 编码后，通过回调得到编码后的 AAC 数据
         */
        void onEncoded(byte[] data);
        boolean shouldStop();

        int mapValue(int offset);
    }
}
