/*
 * Two ways to turn a song file into PCM entities. downloadAndDecode fetches the gift's mp3 into a
 * cache, then on a new thread opens it in native FfmpegAudio at 44100 Hz mono and runs
 * FfmpegData.decode, forwarding each chunk to the callback. The downloading and decoding flags
 * turn away overlapping requests, and a lock on the class runs the decode threads one at a time.
 * decodeFile instead uses MediaExtractor and MediaCodec on the calling thread, emitting each
 * decoded buffer and an end marker. emitChunks regroups bytes held in pcmChunks into fixed-size
 * entities.
 */
package weldabex.com.quokka.module.stream.live.player;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.support.annotation.NonNull;
import android.util.Log;

import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.FfmpegAudio;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.event.TLTestRecodeSizeEvent;
import weldabex.com.quokka.common.model.TLTaskGift;
import weldabex.com.quokka.common.util.DownLoadUtil;
import weldabex.com.quokka.module.stream.show.audio.TLAudioMixUtil;

public class TLMP3Decode {

    /**
     * Bytes waiting for emitChunks. After each emit, the list holds only the remainder that didn't
     * fill a chunk.
     */
    private ArrayList<byte[]> pcmChunks = new ArrayList<>();
    public boolean downloading = false;
    public boolean decoding = false;

    /**
     * Blocks until the codec signals end of stream. If the source or codec can't be set up, it
     * releases whatever was created and rethrows.
     */
    public void decodeFile(final String path, TLMP3DecodeCallback callback) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
        } catch (Exception e) {
            extractor.release();
            throw e;
        }

        MediaFormat format = null;
        // The first track whose MIME type starts with audio/ is decoded, and any later tracks are
        // ignored.
        for (int i = 0; i < extractor.getTrackCount(); ++i) {
            MediaFormat trackFormat = extractor.getTrackFormat(i);
            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                format = trackFormat;
                extractor.selectTrack(i);
                break;
            }
        }

        // No audio track: returns before the try/finally, so the callback gets no end entity.
        if (format == null) {
            extractor.release();
            return;
        }

        MediaCodec decoder = null;
        try {
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, null, null, 0);
            decoder.start();
        } catch (Exception e) {
            if (decoder != null) {
                decoder.release();
            }
            extractor.release();
            throw e;
        }

        ByteBuffer[] inputBuffers = decoder.getInputBuffers();
        ByteBuffer[] outputBuffers = decoder.getOutputBuffers();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        boolean endOfStream = false;
        boolean allPumped = false;
        try {
            while (!allPumped) {
                //将数据填充给数据容器
                if (!endOfStream) {
                    // Waits up to 5000 µs for a free input buffer. A negative index skips straight
                    // to draining output.
                    int inputIndex = decoder.dequeueInputBuffer(5000);
                    if (inputIndex >= 0) {
                        int bufferSize = extractor.readSampleData(inputBuffers[inputIndex], 0);

                        // A negative size means the extractor has no more samples. An empty buffer
                        // flagged end-of-stream lets the codec flush what it holds.
                        if (bufferSize < 0) {
                            endOfStream = true;
                            decoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        } else {
                            long presentationTimeUs = extractor.getSampleTime();
                            decoder.queueInputBuffer(inputIndex, 0, bufferSize, presentationTimeUs, 0);
                            extractor.advance();
                        }
                    }
                }

                //取出解码后的数据
                int outputIndex = decoder.dequeueOutputBuffer(info, 5000);
                //如果状态是可用的，说明已经有数据出来了
                if (outputIndex >= 0) {
                    // Codec-config buffers carry setup data, not audio, so they are released
                    // without being passed on.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        decoder.releaseOutputBuffer(outputIndex, false);
                        continue;
                    }
                    if (info.size != 0) {
                        final ByteBuffer buf = outputBuffers[outputIndex];

                        // Limits the buffer to the valid region the codec reported before copying
                        // it out.
                        buf.position(info.offset);
                        buf.limit(info.offset + info.size);
                        byte[] out = new byte[info.size];

                        buf.get(out);
                        int l = out.length;
                        // Each codec output buffer becomes one entity, so entity sizes vary.
                        callback.onEntity(new TLMP3DecodeEntity(out, false));
                        EventBus.getDefault().post(new TLTestRecodeSizeEvent(out.length));
                    }
                    decoder.releaseOutputBuffer(outputIndex, false);
                    // The end-of-stream flag on output ends the loop and sends an end entity.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        allPumped = true;
                        callback.onEntity(new TLMP3DecodeEntity(null, true));
                    }
                    continue;
                }

                // Older API style: the cached output buffer array must be fetched again after this
                // signal, or indexes would point into stale buffers.
                if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = decoder.getOutputBuffers();
                    continue;
                }

                if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat fmt = decoder.getOutputFormat();
                }
            }
        } finally {
            // An end entity is sent whenever the loop is left, including by an exception. The
            // codec and extractor are released afterwards.
            callback.onEntity(new TLMP3DecodeEntity(null, true));
            decoder.stop();
            decoder.release();
            extractor.release();
        }
    }

    public interface Callback {
        /**
         * error code
         */
        int ERROR_CODE = 1;

        void onError(int errorCode, String message);

        void onDownloadFail(TLTaskGift gift, String path);

        void onEntity(TLMP3DecodeEntity entity);
    }

    /**
     * While downloading is set, another request only shows a toast. The flag is cleared on
     * download error, on an open failure, or when the end entity arrives.
     */
    public void downloadAndDecode(@NonNull final Activity activity, @NonNull final TLTaskGift gift, @NonNull final Callback callback) {
        if (downloading) {
            T.showToast(activity, R.string.task_playing_tip);
            return;
        }
        downloading = true;
        // The file is cached under the Song area as the gift id plus .mp3.
        DownLoadUtil.getInstance().downloadToCache("Song", gift.getId() + ".mp3", gift.getSongUrl(), new DownLoadUtil.DownLoadListener() {
            @Override
            public void onStart() {
                downloading = true;
            }

            @Override
            public void onSuccess(final String path) {
                // The path is posted to the UI thread through onDownloadFail before the decode
                // thread starts.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloadFail(gift, path);
                    }
                });
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The lock on the class spans the whole decode, which blocks until the end
                        // or a stop. A second thread from any instance waits here until the first
                        // finishes.
                        synchronized (TLMP3Decode.class) {
                            try {
                                if (!decoding) {
                                    decoding = true;
                                    TLLogger.debug("FfmpegAudio", "before open " + FfmpegData.stopped + "  " + FfmpegData.paused);
                                    // The native decoder and FfmpegData are shared, so this
                                    // busy-waits until any earlier decode loop has exited.
                                    while (!FfmpegData.finished) {
                                        Thread.sleep(1);
                                    }
                                    // Closing first drops any source left open before the new one
                                    // is opened. Open returning 1 is the only result treated as
                                    // success.
                                    FfmpegAudio.Close();
                                    int result = FfmpegAudio.Open(path, 44100, 1, 1);
                                    if (result != 1) {
                                        decoding = false;
                                        downloading = false;
                                        callback.onError(Callback.ERROR_CODE, String.format("id： %d ， name： %s open fail.",
                                                gift.getId(), gift.getSongName()));
                                        return;
                                    }
                                    TLLogger.debug("FfmpegAudio", "before clear " + FfmpegData.stopped + "  " + FfmpegData.paused);
                                    // The flags are cleared because the loop runs while stopped is
                                    // false. A stopped flag left over from an earlier end or stop
                                    // would end the new loop at once.
                                    FfmpegData.stopped = false;
                                    FfmpegData.paused = false;
                                    FfmpegData.reset();
                                    FfmpegData.decode(new TLMP3DecodeCallback() {
                                        @Override
                                        public void onEntity(TLMP3DecodeEntity entity) {
                                            callback.onEntity(entity);
                                            // The end entity clears downloading, so the next
                                            // request is accepted.
                                            if (entity.isEnd()) {
                                                downloading = false;
                                            }
                                        }
                                    });
                                    decoding = false;
                                }
                            } catch (Exception e) {
                                // Any exception, such as an interrupt during the wait, clears
                                // decoding and is reported through onError.
                                decoding = false;
                                TLLogger.logWithThrowable("FfmpegAudio", "Exception ", Log.ERROR, e);
                                callback.onError(Callback.ERROR_CODE, String.format("id： %d ， name： %s decode Exception: %s.",
                                        gift.getId(), gift.getSongName(), e.getMessage()));
                            }
                        }
                    }
                }).start();

            }

            @Override
            public void onError(String msg) {
                // A failed download clears the flag, so a retry is possible.
                downloading = false;
                callback.onError(Callback.ERROR_CODE, String.format("id： %d ， name： %s downloadFail.",
                        gift.getId(), gift.getSongName()));
            }
        });
    }

    /**
     * Splits all bytes in pcmChunks into entities of TLAudioMixUtil.activeMixers bytes and keeps
     * the rest. For example, with a size of 1000 and chunk lengths [700, 800], n is 1500, so one
     * entity of bytes 0 to 999 is emitted and 500 bytes are kept. With fewer than a chunk's worth
     * of bytes, nothing changes.
     */
    public void emitChunks(TLMP3DecodeCallback callback) {
        int chunkSize = TLAudioMixUtil.activeMixers;
        byte[] chunk = new byte[chunkSize];

        int n = 0;
        for (int i = 0; i < pcmChunks.size(); i++) {
            n += pcmChunks.get(i).length;
        }
        if (n < chunkSize) {
            return;
        }

        int times = n / chunkSize;
        int modSize = n % chunkSize;
        byte[] totalByte = new byte[n];
        int srcPos = 0;
        for (int i = 0; i < pcmChunks.size(); i++) {
            System.arraycopy(pcmChunks.get(i), 0, totalByte, srcPos, pcmChunks.get(i).length);
            srcPos += pcmChunks.get(i).length;
        }

        for (int k = 0; k < times; k++) {
            byte[] data = Arrays.copyOfRange(totalByte, k * (chunkSize), (k + 1) * (chunkSize));
            callback.onEntity(new TLMP3DecodeEntity(data, false));
        }
        pcmChunks.clear();
        // keep the bytes left over after the last full chunk
        byte[] buff = Arrays.copyOfRange(totalByte, n - modSize, n);
        pcmChunks.add(buff);
    }

    public void reset() {

    }
}
