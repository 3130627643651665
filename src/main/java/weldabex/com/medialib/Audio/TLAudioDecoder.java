/*
 * Decodes AAC packets to PCM and reports each chunk, and any format change, through
 * TLAudioDecoderCallback. Each packet is parsed as ADTS, and one without a valid header is treated
 * as raw LC at 44100 Hz, mono. A MediaCodec decoder is built on demand from the parsed rate and
 * channels and rebuilt when they change, with sampleRate and channelCount holding the current
 * setup; the HE object type goes to the native decoder instead. Construct with a callback, feed
 * packets through decode, then call release.
 */
package weldabex.com.medialib.Audio;

import static android.media.MediaCodecInfo.CodecProfileLevel.AACObjectHE;
import static android.media.MediaCodecInfo.CodecProfileLevel.AACObjectLC;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.Arrays;

import weldabex.com.medialib.Model.TLMediaData;
import weldabex.com.medialib.TLMediaCodecer;
import weldabex.com.medialib.Utils.TLLogger;
import weldabex.com.natives.TLHEAACNativeTools;

public class TLAudioDecoder extends TLMediaCodecer {

    private final String tag = "TLAudioDecoder";

    private TLAudioDecoderCallback callback = null;

    /**
     * Stays -1 until decodeFrames opens the native decoder; it is then the handle given to every
     * native Decode call and PCM callback.
     */
    private int decoderHandle = -1;

    public interface TLAudioDecoderCallback {
        int onOpenRequested(int handle);
        void onHeaderParsed(TLAudioCodec.TLAACRawPacketDes header);
        void onPcmDecoded(final byte[] pcm, int timestamp, int handle);
        void onOutputFormatChanged(MediaFormat format);
    }

    public TLAudioDecoder(TLAudioDecoderCallback cb) {
        super();
        callback = cb;
        bufferInfo = new MediaCodec.BufferInfo();
    }

    /**
     * Reads the sampleRate and channelCount fields rather than adts, so decodePacket must assign
     * them first; csd-0 carries the AudioSpecificConfig built from the parsed header.
     */
    private MediaFormat createCodecFormat(TLAudioCodec.TLAACRawPacketDes adts) {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
        ByteBuffer buffer = TLAudioCodec.createAudioSpecificConfig(adts.objectType, adts.sampleRateIndex, adts.channelConfig);
        format.setByteBuffer("csd-0", buffer);
        return format;
    }

    /**
     * Packets with no data or no payload are dropped, and the long timestamp is narrowed to int.
     */
    public void decode(final TLMediaData data) {
        if (null == data || null == data.payload) return ;
        decodePacket(data.dataType, data.payload, data.size, (int)data.timestamp, data.index);
    }

    /**
     * Each packet is checked against the running codec: if the parsed rate and channel count
     * match, it is queued at once, and otherwise the codec is stopped, released and rebuilt.
     * Example: after 44100 Hz stereo, an ADTS packet with index 7 and config 1 (22050 Hz, mono)
     * tears the codec down and configures a fresh one.
     */
    private void decodePacket(int dataType,final byte[] packet, int packetLen, int timestamp, int handle) {
        TLAudioCodec.TLAACRawPacketDes adtsHeader = TLAudioCodec.parseAdtsPacket(packet, packetLen);
        byte[] buffer = packet;
        int bufferLen = packetLen;
        if (null == adtsHeader) {
            // 没有 ADTS 头时按 AAC LC、44100、单声道处理
            adtsHeader = new TLAudioCodec.TLAACRawPacketDes();
            adtsHeader.channelConfig = 1;
            adtsHeader.sampleRateIndex = TLAudioCodec.SAMPLE_RATE_INDEX_4;
            adtsHeader.objectType = AACObjectLC;
            // onHeaderParsed is called only in this headerless case, with the defaults above, and
            // the whole packet is then decoded as raw AAC.
            callback.onHeaderParsed(adtsHeader);
        } else {
            buffer = adtsHeader.payload;
            bufferLen = adtsHeader.payloadLength;
        }

        int realSampleRate = TLAudioCodec.getSampleRate(adtsHeader.sampleRateIndex);
        int realChannelCount = TLAudioCodec.getChannelCount(adtsHeader.channelConfig);

        if (null != codec) {
            if (realSampleRate != sampleRate || realChannelCount != channelCount
                    ) {
                codec.stop();
                codec.release();
                codec = null;
            }else {
                queueInput(buffer, timestamp, handle);
                return;
            }
        }

        // These are stored before the HE branch and before createCodecFormat, which reads them.
        sampleRate = realSampleRate;
        channelCount = realChannelCount;

        // HE-AAC 交给 native 解码
        if (AACObjectHE == adtsHeader.objectType) {
            decodeFrames(sampleRate, channelCount, buffer, bufferLen, timestamp, handle);
            return;
        }

        MediaFormat format = createCodecFormat(adtsHeader);


        if (null == format) return;
        try {
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format,  null, null, 0);
            codec.start();
            queueInput(buffer, timestamp, handle);
        }catch (Exception e) {
            TLLogger.d(tag, "decode codec failure:  " + e.toString());
            e.printStackTrace();
            codec = null;
        }
    }
    /**
     * If no input buffer frees up within timeoutUs, the packet is dropped, but output is still
     * drained. The whole array is queued with its own length, so it must hold exactly the bytes of
     * one frame.
     */
    private void queueInput(byte[] audioData, int timestamp, int handle) {
        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        ByteBuffer[] outputBuffers = codec.getOutputBuffers();

        int inputBufferId = codec.dequeueInputBuffer(timeoutUs);
        if (inputBufferId >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferId];
            inputBuffer.clear();
            inputBuffer.put(audioData);
            codec.queueInputBuffer(inputBufferId, 0, audioData.length, timestamp, 0);
        }
        drainOutput(outputBuffers, timestamp, handle);
    }

    /**
     * The first dequeue waits up to timeoutUs and later ones use 0, so the loop only collects
     * output that is already ready. Any negative result, including the buffer and format notices
     * once handled, ends the loop until the next packet. Every chunk is reported with the
     * timestamp and handle of the packet just queued.
     */
    private void drainOutput(ByteBuffer[] buffers, int timestamp, int handle) {
        ByteBuffer data;
        byte[] chunk;
        int byteBufferId = codec.dequeueOutputBuffer(bufferInfo, timeoutUs);
        do {
            if (byteBufferId >= 0) {
                data = buffers[byteBufferId];
                try {
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    chunk = new byte[bufferInfo.size];
                    data.get(chunk);
                    if (null != callback) {
                        this.callback.onPcmDecoded(chunk, timestamp, handle);
                    }
                    codec.releaseOutputBuffer(byteBufferId, false);
                    byteBufferId = codec.dequeueOutputBuffer(bufferInfo, 0);
                } catch (Exception e) {
                    TLLogger.d(tag, "decodeOutput failed -- > " + e.toString());
                    e.printStackTrace();
                    break;
                }
            } else if (MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED == byteBufferId) {
                buffers = codec.getOutputBuffers();
            } else if (MediaCodec.INFO_OUTPUT_FORMAT_CHANGED == byteBufferId) {
                MediaFormat format = codec.getOutputFormat();
                if (null != callback) {
                    callback.onOutputFormatChanged(format);
                }
            }
        } while (byteBufferId >= 0);
    }

    @Override
    public void release() {
        super.release();
        TLHEAACNativeTools.DecodeClose(decoderHandle);
    }

    private boolean opened = false;
    private int sampleRate = 0;
    private int channelCount = 0;
    /**
     * The native decoder is opened once; the callback may replace the handle, and that handle is
     * used for every later call in place of the handle argument. If DecodeOpen returns non-zero,
     * opened stays false and the next call tries again. Output is limited to BUFFER_SIZE bytes,
     * and a format with the requested rate and channels is reported before each PCM chunk.
     */
    private void decodeFrames(int reqSampleRate, int reqChannelCount, final byte[] data, int dataLen, int timestamp, int handle) {
        if (!opened) {
            if (null != callback) {
                handle = callback.onOpenRequested(handle);
            }
            int ret = TLHEAACNativeTools.DecodeOpen(reqSampleRate, reqChannelCount, TLAudioCodec.BUFFER_SIZE, handle);
            decoderHandle = handle;
            opened = ret == 0;
        }

        byte[] decodeData = new byte[TLAudioCodec.BUFFER_SIZE];
        int[] sampleSize = new int[2];
        int[] framesCount = new int[2];
        TLHEAACNativeTools.Decode(data, dataLen, decodeData, sampleSize, framesCount, decoderHandle);
        if (framesCount[0] > 0) {
            if (null != callback) {

                MediaFormat format = new MediaFormat();
                format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, reqChannelCount);
                format.setInteger(MediaFormat.KEY_SAMPLE_RATE, reqSampleRate);

                callback.onOutputFormatChanged(format);
                // Only the sampleSize[0] bytes the decoder wrote are handed on.
                callback.onPcmDecoded(Arrays.copyOf(decodeData, sampleSize[0]), timestamp, decoderHandle);
            }
        }
    }

}
