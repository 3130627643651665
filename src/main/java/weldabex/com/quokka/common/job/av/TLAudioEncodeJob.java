package weldabex.com.quokka.common.job.av;

import com.path.android.jobqueue.Params;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams;
import com.weldabex.natives.TLChatServerBinder;

import java.io.File;
import java.util.Arrays;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.job.TLEasyJob;
import weldabex.com.quokka.common.util.codec.encoder.TLAudioEncoder;

/**
 * Encodes one block of recorded PCM to AAC. The blocks of a recording share one encoder and are
 * encoded in the order queued; the encoded frames are sent to the media server, or written to the
 * recording's file. The end job releases the encoder.
 */
public class TLAudioEncodeJob extends TLEasyJob {
    private static final String TAG = "TLAudioEncodeJob";

    private static TLAudioEncoder encoder;
    private static int sequence;

    private final byte[] data;
    private final boolean end;
    private final int sampleRate;
    private final int channelConfig;
    private final TLChatParams.AVMediaType mediaType;
    private final int item;
    private final File file;
    private final boolean writeToFile;

    private TLAudioEncodeJob(byte[] data, boolean end, int sampleRate, int channelConfig, TLChatParams.AVMediaType mediaType,
                             int item, File file, boolean writeToFile) {
        super(new Params(90).groupBy("av_audio_encode"));
        this.data = data;
        this.end = end;
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.mediaType = mediaType;
        this.item = item;
        this.file = file;
        this.writeToFile = writeToFile;
    }

    /**
     * A block sent to the media server as stream slot item.
     *
     * @param end           true for the job that ends the recording (data is then null)
     * @param sampleRate    the recorder's ADTS sample-rate index (4: 44100 Hz), as
     *                      TLAudioRecorder hands it to its listener
     * @param channelConfig the recorder's ADTS channel configuration (1: mono)
     */
    public static TLAudioEncodeJob create(byte[] data, boolean end, int sampleRate, int channelConfig,
                                          TLChatParams.AVMediaType mediaType, int item) {
        return create(data, end, sampleRate, channelConfig, mediaType, item, null, false);
    }

    /**
     * A block of a recording that is written to file when writeToFile is set.
     */
    public static TLAudioEncodeJob create(byte[] data, boolean end, int sampleRate, int channelConfig,
                                          TLChatParams.AVMediaType mediaType, int item, File file,
                                          boolean writeToFile) {
        byte[] block = data == null ? null : Arrays.copyOf(data, data.length);
        return new TLAudioEncodeJob(block, end, sampleRate, channelConfig, mediaType, item, file, writeToFile);
    }

    /**
     * Drops the encoder of the last recording, so the next block starts a new one.
     */
    public static synchronized void reset() {
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
        sequence = 0;
    }

    /**
     * Readies the encoding for a new live stream.
     */
    public static void prepare() {
        reset();
    }

    @Override
    protected TLBaseEvent doJob() {
        synchronized (TLAudioEncodeJob.class) {
            if (end) {
                reset();
                return null;
            }
            if (data == null) {
                return null;
            }
            if (encoder == null) {
                try {
                    encoder = new TLAudioEncoder(file == null ? null : file.getAbsolutePath(), sampleRate, channelConfig,
                            writeToFile);
                } catch (Exception e) {
                    TLLogger.debug(TAG, "audio encoder init failed: " + e);
                    return null;
                }
                encoder.setOnAudioEncodeListener(new TLAudioEncoder.OnAudioEncodeListener() {
                    @Override
                    public void onAudioEncoded(byte[] encoded, int chunkLength) {
                        TLChatServerBinder.sendMediaData(mediaType.VALUE, item, encoded, false, encoded.length);
                    }
                });
            }
            encoder.encodeAudio(data, sequence++);
        }
        return null;
    }

    @Override
    protected boolean isEndEventSticky() {
        return false;
    }
}
