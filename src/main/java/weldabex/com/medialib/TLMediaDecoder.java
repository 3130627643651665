/*
 * Splits incoming media packets into an audio queue and a video queue, and each queue hands items
 * back through onQueueItem. Decoders are created the first time an item arrives; the video decoder
 * needs a Surface from the callback. Queues that grow past their limit are cut back to their
 * newest items. Decoder events are passed on to TLMediaDecoderCallback. Disabling a queue stops
 * it, and onFinished then releases its decoder and clears both fields, so enabling it again starts
 * from scratch.
 */
package weldabex.com.medialib;

import android.media.MediaFormat;
import android.view.Surface;

import java.util.Vector;

import weldabex.com.medialib.Audio.TLAudioCodec;
import weldabex.com.medialib.Audio.TLAudioDecoder;
import weldabex.com.medialib.Model.TLMediaData;
import weldabex.com.medialib.Utils.TLOperationQueue;
import weldabex.com.medialib.Video.TLVideoDecoder;

public class TLMediaDecoder implements TLAudioDecoder.TLAudioDecoderCallback, TLOperationQueue.TLOperationQueueListner<TLMediaData>, TLVideoDecoder.TLVideoDecoderCallback {

    /**
     * 视频解码器
     */
    private TLVideoDecoder videoDecoder;

    /**
     * 音频解码器
     */
    private TLAudioDecoder audioDecoder;

    private static final String TAG = "TLMediaDecoder";

    /**
     * If this is null, no Surface can be obtained, so video is never decoded, and all decoder
     * output is dropped.
     */
    private TLMediaDecoderCallback callback;

    public TLMediaDecoder(TLMediaDecoderCallback callback) {
        this.callback = callback;
    }

    /**
     * When a queue grows past MAX items, it is cut down to its newest KEEP items.
     */
    public static final int VIDEO_QUEUE_MAX = 100;
    public static final int VIDEO_QUEUE_KEEP = 5;
    public static final int AUDIO_QUEUE_MAX =200;
    public static final int AUDIO_QUEUE_KEEP =10;



    private TLOperationQueue videoQueue;
    private TLOperationQueue audioQueue;

    /**
     * A queue must be enabled before queueData is called, or data of that type is silently
     * dropped.
     */
    public void setAudioEnabled(boolean flag) {
        audioQueue = ensureQueue(flag, audioQueue);

    }

    public void setVideoEnabled(boolean flag) {
        videoQueue = ensureQueue(flag, videoQueue);
    }

    /**
     * 如果队列资源已经分配过，flag 为 false，释放资源
     * 如果队列资源还未创建过， flag 为 true，创建队列
     */
    private TLOperationQueue ensureQueue(boolean flag, TLOperationQueue queue) {
        // true creates a queue only if none exists. false stops the queue but returns it, so the
        // field stays set until onFinished clears it.
        if (flag) {
            if (queue == null) {
                queue = new TLOperationQueue<TLMediaData>();
                queue.setListener(this);
                queue.start();
            }
        } else if (queue != null) {
            queue.stop();
        }
        return queue;
    }

    public void queueData(TLMediaData mediaData) {
        if (mediaData == null) {
            return;
        }

        if (mediaData.payload == null) {
            return;
        }

        // ⚠️：视频队列会丢帧
        if (mediaData.dataType == 1) {
            enqueueTo(audioQueue, mediaData);
        } else if (mediaData.dataType == 2) {
            enqueueTo(videoQueue, mediaData);
        }
    }

    private void enqueueTo(TLOperationQueue queue, TLMediaData mediaData) {
        if (queue != null) {
            queue.enqueue(mediaData);
        }
    }

    /******************************   TLOperationQueueListener  ******************************/

    /**
     * 缩小队列长度，只保留最新的数据
     */
    @Override
    public void trimQueue(TLOperationQueue operationQueue, Vector<TLMediaData> queue, TLMediaData added) {

        // Example: the video queue holds 101 items, which is more than 100, so items 96 to 100
        // (the 5 newest) are kept. An audio queue of 201 keeps its last 10 items. An unknown queue
        // gets a max of Integer.MAX_VALUE and is never cut.
        int total = queue.size();
        boolean videoTrimmed = operationQueue == videoQueue;
        boolean trimmed = false;

        int max = videoTrimmed ? VIDEO_QUEUE_MAX : (operationQueue == audioQueue ? AUDIO_QUEUE_MAX : Integer.MAX_VALUE);
        int keep = videoTrimmed ? VIDEO_QUEUE_KEEP : (operationQueue == audioQueue ? AUDIO_QUEUE_KEEP : 0);

        if (total > max) {
            Vector<TLMediaData> video = new Vector<>();
            int index = total - keep;
            for (int i = index; i < total; i++) {
                TLMediaData mediaData = queue.get(i);
                video.add(mediaData);
            }
            queue.clear();
            queue.addAll(video);
            // trimmed is reported only for the video queue; audio trimming is not reported.
            trimmed = videoTrimmed;
        }

        if(videoTrimmed && videoDecoder != null) {
            // Runs for every video enqueue, trimmed or not, so the decoder sees each added frame
            // and whether frames were dropped.
            videoDecoder.computeDelay(trimmed, added);
        }
    }

    @Override
    public boolean onQueueItem(TLOperationQueue queue, TLMediaData input) {

        //处理音频数据
        if (queue == audioQueue) {
            if (audioDecoder == null) {
                //创建AAC解码器
                audioDecoder = new TLAudioDecoder(this);
            }
            audioDecoder.decode(input);
        } else if (queue == videoQueue) {
            // The Surface is requested only once, when the first video item arrives. Without a
            // callback no decoder is ever made.
            if (videoDecoder == null && callback != null) {
                //得到Surface, 并创建视频解码器
                Surface surface = callback.createSurface(this);
                videoDecoder = new TLVideoDecoder(surface);
                videoDecoder.setCallback(this);
            }

            if (videoDecoder == null) {
                // Without a decoder, items are returned true without decoding, the same as the
                // audio path.
                return true;
            } else {
                //解码一帧视频
                return videoDecoder.decodeFrame(input);
            }
        }
        return true;
    }

    @Override
    public void onFinished(TLOperationQueue queue) {
        // Clearing the queue field lets a later setAudioEnabled(true) or setVideoEnabled(true)
        // build a new queue and decoder.
        if (queue == audioQueue) {
            //关闭音频解码器
            releaseCodecer(audioDecoder);
            audioDecoder = null;
            audioQueue = null;
        } else if (queue == videoQueue) {
            //关闭视频解码器
            releaseCodecer(videoDecoder);
            videoDecoder = null;
            videoQueue = null;
        }
    }

    //释放编解码器资源
    private void releaseCodecer(TLMediaCodecer codecer) {
        if (codecer != null) {
            codecer.release();
        }
    }

    /******************************   TLVideoDecoderCallback  ******************************/

    @Override
    public boolean shouldDrop(TLVideoDecoder decoder, long renderUs) {

        //在这里消耗解码的视频帧
        if (callback != null) {
            // The decision comes from the callback's onVideoFrame; without a callback it is false.
            return callback.onVideoFrame(decoder, renderUs);
        } else {
            return false;
        }
    }

    @Override
    public void onReset(TLVideoDecoder decoder) {
        if (callback != null) {
            callback.onVideoDecoderReady(decoder);
        }
    }

    @Override
    public void onFormatChanged(MediaFormat format) {
        if (callback != null) {
            callback.onVideoFormat(format);
        }
    }

    /******************************   TLAudioDecoderCallback  ******************************/

    @Override
    public void onPcmDecoded(byte[] pcm, int offset, int size) {
        if (callback != null) {
            //消耗解码的音频帧
            callback.onAudioData(pcm, offset, size);
        }
    }

    @Override
    public void onOutputFormatChanged(MediaFormat mMediaFormat) {
        if (callback != null) {
            callback.onAudioFormat(mMediaFormat);
        }
    }

    @Override
    public void onHeaderParsed(TLAudioCodec.TLAACRawPacketDes des) {
        if (callback != null) {
            callback.onAacPacket(des);
        }
    }

    /**
     * The callback maps the offset; without a callback the offset is returned unchanged.
     */
    @Override
    public int onOpenRequested(int offset) {
        if (callback != null) {
            return callback.mapValue(offset);
        } else {
            return offset;
        }
    }

    /******************************   TLMediaDecoderCallback  ******************************/

    public interface TLMediaDecoderCallback {

        /**
         * 创建 Surface 对象
         */
        Surface createSurface(TLMediaDecoder decoder);

        /**
         * 视频格式
         */
        void onVideoFormat(MediaFormat mediaFormat);

        /**
         * AAC 格式
         */
        void onAacPacket(TLAudioCodec.TLAACRawPacketDes aacHeader);

        /**
         * 视频解码器重置时回调
         */
        void onVideoDecoderReady(TLVideoDecoder decoder);

        /**
         * PCM 音频数据
         */
        void onAudioData(byte[] pcm, int offset, int size);

        /**
         * 视频数据
         * @param presentationTimeUs  渲染时间
         */
        boolean onVideoFrame(TLVideoDecoder decoder, long presentationTimeUs);

        /**
         * 音频格式
         */
        void onAudioFormat(MediaFormat mediaFormat);

        int mapValue(int offset);
    }
}
