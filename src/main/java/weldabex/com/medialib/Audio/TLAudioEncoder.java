/*
 * Encodes PCM to AAC and hands each frame to OnAudioEncodeListener.onEncodedData. The constructor
 * picks the path: the two-argument one starts an OMX MediaCodec encoder whose frames get an ADTS
 * header, and the four-argument one opens the native HE-AAC encoder. encode then dispatches on
 * whether codec is null, and the native path gathers PCM in pendingPcm and encodes fixed 8192-byte
 * blocks. Set the listener before encoding, and call release when done.
 */
package weldabex.com.medialib.Audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import weldabex.com.medialib.TLMediaCodecer;
import weldabex.com.medialib.Utils.TLLogger;
import weldabex.com.natives.TLHEAACNativeTools;

public class TLAudioEncoder extends TLMediaCodecer{

    private final String tag = "TLAudioEncoder";

    /**
     * Indices into the TLAudioCodec tables; they choose the codec format and are written unchanged
     * into every ADTS header.
     */
    private int sampleRateIndex = TLAudioCodec.SAMPLE_RATE_INDEX_4;
    private int channelConfigIndex = 1;

    private int encoderHandle = -1;

    /**
     * PCM left over on the native path, always shorter than 8192 bytes, waiting to be joined with
     * the next input.
     */
    private byte[] pendingPcm = null;

    public interface OnAudioEncodeListener {

        int onOpen(int handle);
        void onEncodedData(final byte[] data);
    }

    public TLAudioEncoder(int sri, int chc) throws Exception {
        super();
        bufferInfo = new MediaCodec.BufferInfo();
        this.sampleRateIndex = sri;
        this.channelConfigIndex = chc;
        initCodec();
    }

    /**
     * Opens the native encoder with the rate and channel count looked up from the indices and the
     * given bit rate; a non-zero result throws, and codec stays null, so encode takes the native
     * path.
     */
    public TLAudioEncoder(int sri, int chc, int bitRate, int handle) throws Exception {
        super();
        int sampleRate = TLAudioCodec.getSampleRate(sri);
        int channelCount = TLAudioCodec.getChannelCount(chc);

        if (null != listener) {
            handle = listener.onOpen(handle);
        }
        int ret = TLHEAACNativeTools.EncodeOpen(sampleRate, channelCount, bitRate, handle);
        if (0 != ret) throw new IllegalArgumentException("HEAAC 编码初始化失败!!!!!!");
        encoderHandle = handle;
    }

    private TLAudioEncoder.OnAudioEncodeListener listener;

    public void setListener(TLAudioEncoder.OnAudioEncodeListener l) {
        listener = l;
    }

    /**
     * Tries each OMX AAC encoder with each candidate format whose rate and channel count match the
     * indices, and keeps the first that configures and starts. Only 11025, 22050 or 44100 Hz with
     * 1 or 2 channels have candidates, so other indices always end in the exception. Example:
     * index 4 with 2 channels tries 32000, then 64000, then 128000 bps on each encoder.
     */
    private void initCodec() throws Exception {
        int sampleRate = TLAudioCodec.getSampleRate(sampleRateIndex);
        int channelCount = TLAudioCodec.getChannelCount(channelConfigIndex);
        String mime = MediaFormat.MIMETYPE_AUDIO_AAC;
        List<String> encoderNames = TLAudioCodec.listEncoderNames(mime);
        List<MediaFormat> formats = TLAudioCodec.createEncoderFormats(mime);

        for (String name : encoderNames) {
            TLLogger.d(tag, "testing component '" + name + "'");
            for (MediaFormat fmt : formats) {
                int fmtRate = fmt.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                int fmtChannel = fmt.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                if (fmtRate != sampleRate || fmtChannel != channelCount) continue;
                try {
                    codec = MediaCodec.createByCodecName(name);
                    codec.configure(fmt, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    codec.start();
                    return;
                }catch (Exception e) {
                    e.printStackTrace();
                    // The failed instance is released before the next attempt so it does not keep
                    // holding the component.
                    if (null != codec) codec.release();
                    codec = null;
                }
            }
        }

        if (null == codec) {
            throw new IllegalArgumentException("media codec 初始化失败!");
        }
    }

    public void encode(final byte[] pcm) {
        if (null == codec) {
            appendAndEncode(pcm);
            return;
        }
        queueInput(pcm);
    }

    /**
     * Joins pendingPcm with the new samples, encodes whole 8192-byte blocks and keeps the rest for
     * the next call, recursing once for each further block. Example: 3000 pending plus 10000 new
     * makes 13000; one block is encoded and 4808 bytes are kept. Exactly 8192 bytes leaves nothing
     * pending.
     */
    private void appendAndEncode(final byte[] pcm) {
        if (null == pcm) return;
        byte[] actualPcm = pcm;
        if (null != pendingPcm) {
            int orignalLen = pendingPcm.length;
            int appendLen = pcm.length;
            actualPcm = Arrays.copyOf(pendingPcm, orignalLen + appendLen);
            System.arraycopy(pcm, 0, actualPcm, orignalLen, appendLen);
            pendingPcm = null;
        }
        int remainderLen = actualPcm.length - 8192;
        if (remainderLen < 0) {
            pendingPcm = actualPcm;
        } else {
            encodeNative(Arrays.copyOf(actualPcm, 8192));
            if (remainderLen > 0) appendAndEncode(Arrays.copyOfRange(actualPcm, 8192, actualPcm.length));
        }
    }

    /**
     * The native call always reads 8192 bytes and writes at most 8192; only encodedLen[0] bytes
     * are passed on, and only when frameCount[0] is positive. No ADTS header is added on this
     * path.
     */
    private void encodeNative(final byte[] pcm) {

        byte[] encodedData = new byte[8192];
        int[] encodedLen = new int[2];
        int[] frameCount = new int[2];

        TLHEAACNativeTools.Encode(pcm, 8192, encodedData, encodedLen, frameCount, encoderHandle);

        if (frameCount[0] > 0) {
            if (null != listener) {
                byte[] encodedDataCopy = Arrays.copyOf(encodedData, encodedLen[0]);
                listener.onEncodedData(encodedDataCopy);
            }
        }
    }

    /**
     * If no input buffer frees up within timeoutUs, the samples are dropped. Input larger than the
     * buffer is split: the first capacity bytes are queued and drained, and the rest goes back
     * through encode. Example: capacity 4096 and 10000 bytes gives parts of 4096, 4096 and 1808,
     * each with a new value from nextTimestamp.
     */
    private void queueInput(final byte[] pcm) {

        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        ByteBuffer[] outputBuffers = codec.getOutputBuffers();

        int inputBufferId = codec.dequeueInputBuffer(timeoutUs);

        if (inputBufferId < 0) return;

        ByteBuffer inputBuffer = inputBuffers[inputBufferId];
        inputBuffer.clear();

        int capacity = inputBuffer.capacity();
        int pcmSize = pcm.length;
        if (pcmSize > capacity) {
            byte[] one = new byte[capacity];
            byte[] two = new byte[pcmSize - capacity];
            System.arraycopy(pcm, 0, one, 0, one.length);
            inputBuffer.put(one);
            codec.queueInputBuffer(inputBufferId, 0, one.length, nextTimestamp() / 1000, 0);
            drainOutput(outputBuffers);
            System.arraycopy(pcm, capacity, two, 0, two.length);
            encode(two);
        } else {
            inputBuffer.put(pcm);
            codec.queueInputBuffer(inputBufferId, 0, pcmSize, nextTimestamp() / 1000, 0);
            drainOutput(outputBuffers);
        }
    }

    /**
     * Each output frame is copied out, given a 7-byte ADTS header sized for it and handed on, so a
     * 300-byte frame becomes 307 bytes. The first wait uses timeoutUs and later ones 0, and any
     * negative result ends the loop.
     */
    private void drainOutput(ByteBuffer[] outputBuffers) {
        int outputBufferId = codec.dequeueOutputBuffer(bufferInfo, timeoutUs);
        do {
            ByteBuffer buffer = null;
            if (outputBufferId >= 0) {
                buffer = outputBuffers[outputBufferId];
                // Codec config data is dropped by setting its size to 0. Nothing is handed to
                // the listener for it.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    TLLogger.d(tag, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    bufferInfo.size = 0;
                }
                try {
                    byte[] bytes = new byte[bufferInfo.size];
                    buffer.get(bytes);

                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                    byte[] audiocodec = TLAudioCodec.createAdtsHeader(sampleRateIndex, channelConfigIndex, bytes.length);// 添加ADTS头部
                    outStream.write(audiocodec, 0, audiocodec.length);
                    outStream.write(bytes, 0, bytes.length);
                    bytes = outStream.toByteArray();
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        TLLogger.d(tag, "ByteArrayOutputStream cloes exp : " + e.toString());
                    }
                    if (null != listener && bufferInfo.size > 0) {
                        listener.onEncodedData(bytes);
                    }
                    codec.releaseOutputBuffer(outputBufferId, false);
                    outputBufferId = codec.dequeueOutputBuffer(bufferInfo, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            } else if (MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED == outputBufferId) {
                outputBuffers = codec.getOutputBuffers();
            }
        } while (outputBufferId >= 0);
    }

    @Override
    public void release() {
        // Clearing pendingPcm discards samples short of a full block instead of encoding them.
        super.release();
        pendingPcm = null;
    }

}
