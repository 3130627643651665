/*
 * Decodes AAC audio packets to PCM with a platform MediaCodec, keeping one codec alive for as long
 * as the stream's sample rate and channel count stay the same. Each decode call strips an ADTS
 * header when one parses, compares the derived format with the one stored from the previous call,
 * and either feeds the existing codec or tears it down and builds a new one from an AAC format
 * carrying a csd-0 config. Every queued input is followed by a drain of whatever output is ready,
 * which goes to the Callback along with any output format change. codec and bufferInfo are shared
 * across calls with no locking.
 */
package com.weldabex.live.Decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.weldabex.live.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import weldabex.com.medialib.Audio.TLAudioCodec;

public class AudioDecoder {
    protected Callback callback = null;
    protected MediaCodec codec;
    /**
     * Reused by every drainOutput call; dequeueOutputBuffer fills in the offset and size of the
     * buffer it returns.
     */
    protected MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private final String tag = "AudioDecoder";
    /**
     * Format the current codec was configured with; compared on each decode to decide whether the
     * codec can be reused, and read by createFormat.
     */
    private int sampleRate = 0;
    private int channelCount = 0;

    public AudioDecoder(Callback callback) {
        this.callback = callback;
    }

    /**
     * Only data, size, type and ultimestamp are used; ultimestamp becomes the presentation time,
     * and type is forwarded as the third argument of onDataDecoded.
     */
    public void decode(int index, int type, int timestamp, byte[] data, int size, int ultimestamp, int deltimestamp, int indexTimestamp) {
        TLAudioCodec.TLAACRawPacketDes dec = TLAudioCodec.parseAdtsPacket(data, size);
        int sampleRate = 0;
        int channelCount = 0;
        // Without a parsable ADTS header the raw bytes are fed as they are, and the format falls
        // back to sample-rate index 4 and channel config 1, the same defaults createFormat uses.
        if (dec == null) {
            sampleRate = TLAudioCodec.getSampleRate(4);
            channelCount = TLAudioCodec.getChannelCount(1);
        } else {
            // With a header, only the payload after it goes to the codec.
            data = dec.payload;
            size = dec.payloadLength;
            sampleRate = TLAudioCodec.getSampleRate(dec.sampleRateIndex);
            channelCount = TLAudioCodec.getChannelCount(dec.channelConfig);
        }

        if (codec != null) {
            // A change in either value, such as a stream switching from mono to stereo, stops and
            // drops the codec so the code below configures a fresh one for this same packet.
            if (sampleRate != this.sampleRate || channelCount != this.channelCount) {
                codec.stop();
                codec.release();
                codec = null;
            } else {
                try {
                    queueInput(data, ultimestamp, type);
                } catch (Exception e) {
                    // A failed queue releases the codec without stopping it; the packet is lost
                    // and the next call builds a new codec.
                    codec.release();
                    codec = null;
                }
                return;
            }
        }

        // Stored before createFormat, which builds the MediaFormat from these fields rather than
        // from the locals.
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        MediaFormat format = createFormat(dec);
        if (format != null) {
            try {
                codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
                codec.configure(format, null, null, 0);
                codec.start();
                queueInput(data, ultimestamp, type);
            } catch (Exception e) {
                Logger.debug(tag, "decode codec failure:  " + e.toString());
                e.printStackTrace();
                this.codec = null;
            }
        }


    }


    /**
     * Stops and frees the codec; the next decode builds a new one.
     */
    public void release() {
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
    }

    /**
     * dequeueInputBuffer waits up to 10 ms (the timeout is in microseconds); if no input buffer
     * frees up, this packet is skipped but output is still drained.
     */
    private void queueInput(byte[] data, int ultimestamp, int indexTimestamp) {
        ByteBuffer[] inputBufers = codec.getInputBuffers();
        ByteBuffer[] outputBuffers = codec.getOutputBuffers();

        int iBufId = codec.dequeueInputBuffer(10000);
        if (iBufId >= 0) {
            ByteBuffer iBuf = inputBufers[iBufId];
            iBuf.clear();
            iBuf.put(data);
            // The whole array length is queued, so data must hold exactly the payload.
            codec.queueInputBuffer(iBufId, 0, data.length, ultimestamp, 0);
        }

        drainOutput(outputBuffers, ultimestamp, indexTimestamp);
    }

    private void drainOutput(ByteBuffer[] buffers, int ultimestamp, int indexTimestamp) {
        // Only this first dequeue waits up to 10 ms; later ones use a zero timeout so draining
        // stops as soon as output runs dry.
        int oBufId = codec.dequeueOutputBuffer(bufferInfo, 10000);
        do {
            if (oBufId >= 0) {
                byte[] out;
                ByteBuffer outBuf = buffers[oBufId];
                try {
                    // Position and limit restrict the read to the valid region, e.g. offset 0 and
                    // size 4096 copies exactly 4096 bytes.
                    outBuf.position(bufferInfo.offset);
                    outBuf.limit(bufferInfo.offset + bufferInfo.size);
                    out = new byte[bufferInfo.size];
                    outBuf.get(out);
                    if (callback != null) {
                        callback.onDataDecoded(out, ultimestamp, indexTimestamp);
                    }
                    codec.releaseOutputBuffer(oBufId, false);
                    oBufId = codec.dequeueOutputBuffer(bufferInfo, 0);
                } catch (Exception e) {
                    Logger.debug(tag, "decodeOutput failed -- > " + e.toString());
                    e.printStackTrace();
                    // On error the buffer is not released and draining stops for this call.
                    break;
                }
            } else if (oBufId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                buffers = codec.getOutputBuffers();
            } else if (oBufId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Rate and channel count are read from the codec's output format, not from the
                // parsed header.
                MediaFormat format = codec.getOutputFormat();
                if (callback != null) {
                    int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    callback.onFormatChanged(rate, channelCount);
                }
            }
        } while (oBufId >= 0);
    }

    /**
     * Builds an AAC MediaFormat from the stored rate and channel count plus an AudioSpecificConfig
     * in csd-0; with no parsed header, fixed values 2, 4 and 1 fill object type, rate index and
     * channel config.
     */
    private MediaFormat createFormat(TLAudioCodec.TLAACRawPacketDes des) {
        ByteBuffer asc;
        MediaFormat format =
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
        if (des == null) {
            asc = TLAudioCodec.createAudioSpecificConfig(2, 4, 1);
        } else {
            asc = TLAudioCodec.createAudioSpecificConfig(des.objectType, des.sampleRateIndex, des.channelConfig);
        }
        format.setByteBuffer("csd-0", asc);
        return format;
    }

    public static interface Callback {
        /**
         * Delivers a block of decoded PCM data.
         *
         * @param pcm
         * @param timestamp
         * @param indexTimestamp
         */
        void onDataDecoded(byte[] pcm, int timestamp, int indexTimestamp);

        /**
         * Reports the output sample rate and channel count.
         *
         * @param sampleRate
         * @param channelCount
         */
        void onFormatChanged(int sampleRate, int channelCount);
    }
}
