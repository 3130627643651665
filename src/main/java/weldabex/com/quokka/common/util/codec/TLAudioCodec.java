package weldabex.com.quokka.common.util.codec;

import android.media.AudioFormat;

import java.nio.ByteBuffer;

/**
 * AAC/ADTS helpers for the chat audio codecs. The header and config arithmetic is the one of
 * {@link weldabex.com.medialib.Audio.TLAudioCodec}; this class keeps the names and the packet type
 * the chat code uses.
 */
public class TLAudioCodec {

    /** One raw AAC frame with the ADTS header fields that describe it. */
    public static class TLAACRawPacketDes {
        public int sampleRateIndex;
        public int channelConfig;
        public byte[] payload;
        public int payloadSize;
    }

    /** ADTS sample-rate index to Hz (4 gives 44100); -1 for reserved indexes. */
    public static int getSampleRate(int index) {
        return weldabex.com.medialib.Audio.TLAudioCodec.getSampleRate(index);
    }

    /** Same as {@link #getSampleRate(int)}. */
    public static int sampleRateFromIndex(int index) {
        return getSampleRate(index);
    }

    /** ADTS channel configuration to channel count (7 gives 8); -1 when undefined. */
    public static int getChannelCount(int channelConfig) {
        return weldabex.com.medialib.Audio.TLAudioCodec.getChannelCount(channelConfig);
    }

    /** Same as {@link #getChannelCount(int)}. */
    public static int channelCountFromConfig(int channelConfig) {
        return getChannelCount(channelConfig);
    }

    /** ADTS channel configuration to the AudioRecord input mask: mono for 1, stereo otherwise. */
    public static int getChannelConfig(int channelConfig) {
        return channelConfig == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
    }

    /** The two-byte AudioSpecificConfig (csd-0) of AAC LC. */
    public static ByteBuffer buildAudioSpecificConfig(int sampleRateIndex, int channelConfig) {
        return weldabex.com.medialib.Audio.TLAudioCodec.createAudioSpecificConfig(2, sampleRateIndex, channelConfig);
    }

    /** The 7-byte ADTS header of an AAC LC frame of packetLen bytes. */
    public static byte[] createAdtsHeader(int sampleRateIndex, int channelConfig, int packetLen) {
        return weldabex.com.medialib.Audio.TLAudioCodec.createAdtsHeader(sampleRateIndex, channelConfig, packetLen);
    }

    /** Splits an ADTS frame into its header fields and payload; null when it is not one. */
    public static TLAACRawPacketDes parseRawPacket(byte[] data, int packetLen) {
        weldabex.com.medialib.Audio.TLAudioCodec.TLAACRawPacketDes adts =
                weldabex.com.medialib.Audio.TLAudioCodec.parseAdtsPacket(data, packetLen);
        if (adts == null) {
            return null;
        }
        TLAACRawPacketDes des = new TLAACRawPacketDes();
        des.sampleRateIndex = adts.sampleRateIndex;
        des.channelConfig = adts.channelConfig;
        des.payload = adts.payload;
        des.payloadSize = adts.payloadLength;
        return des;
    }
}
