/*
 * Helpers for AAC framing and Android codec setup. They write and parse the 7-byte ADTS header,
 * build the two-byte AudioSpecificConfig that a decoder receives as csd-0, list OMX encoders for a
 * MIME type and build a grid of candidate encoder formats. The index tables at the end turn ADTS
 * sampling-frequency and channel-configuration indices into Hz and channel counts, and the format
 * builder relies on them. All members are static and keep no state, so calls can come in any
 * order.
 */
package weldabex.com.medialib.Audio;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import weldabex.com.medialib.Utils.TLLogger;

public class TLAudioCodec {

    private static final String TAG = "TLAudioCodec";

    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_1B = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;

    public static final int ADTS_PROFILE_0 = 0;
    public static final int ADTS_PROFILE_1 = 1;
    public static final int ADTS_PROFILE_2 = 2;
    public static final int ADTS_PROFILE_3 = 3;
    public static final int ADTS_PROFILE_4 = 4;
    public static final int ADTS_PROFILE_5 = 5;
    public static final int ADTS_PROFILE_6 = 6;
    public static final int ADTS_PROFILE_7 = 7;

    /**
     * Values follow the 4-bit ADTS sampling_frequency_index field; getSampleRate below maps the
     * same indices to Hz and returns -1 for 13 to 15.
     */
    public static final int SAMPLE_RATE_INDEX_0 = 0;//96000
    public static final int SAMPLE_RATE_INDEX_1 = 1;//88200;
    public static final int SAMPLE_RATE_INDEX_2 = 2; //64000;
    public static final int SAMPLE_RATE_INDEX_3 = 3; //48000;
    public static final int SAMPLE_RATE_INDEX_4 = 4; //44100;
    public static final int SAMPLE_RATE_INDEX_5 = 5; //32000;
    public static final int SAMPLE_RATE_INDEX_6 = 6; //24000;
    public static final int SAMPLE_RATE_INDEX_7 = 7; //22050;
    public static final int SAMPLE_RATE_INDEX_8 = 8; //16000;
    public static final int SAMPLE_RATE_INDEX_9 = 9; //12000;
    public static final int SAMPLE_RATE_INDEX_10 = 10; //11025;
    public static final int SAMPLE_RATE_INDEX_11 = 11; //8000;
    public static final int SAMPLE_RATE_INDEX_12 = 12; //7350;
    public static final int SAMPLE_RATE_INDEX_13 = 13; //reserved;
    public static final int SAMPLE_RATE_INDEX_14 = 14; //reserved;
    public static final int SAMPLE_RATE_INDEX_15 = 15; //escape value;

    public static final int DEFAULT_CHANNEL_COUNT = 2;

    /**
     * No CRC is included: createAdtsHeader sets protection_absent, and parseAdtsPacket treats the
     * first 7 bytes as the whole header.
     */
    public static final int ADTS_HEADER_LENGTH = 7;

    /**
     * The decoder uses this as the size given to the native DecodeOpen and as the size of its
     * native decode output buffer.
     */
    public static final int BUFFER_SIZE = 8192;

    /**
     * Result of parseAdtsPacket, and the description the decoder builds its format from; the
     * parser never fills in objectType, so it keeps its default 0 unless a caller sets it.
     */
    public static class TLAACRawPacketDes {
        public byte[] payload; //AAC 数据区
        public int payloadLength; //AAC 数据区大小

        public int frameLength; //AAC 帧长度( 包括 ADTS 头 和 AAC 数据区)
        public int sampleRateIndex; //采样率索引
        public int channelConfig;  // 声道配置

        public int objectType; // AAC 类型
    }

    /**
     * Builds a 7-byte ADTS header for a payload of packetLen bytes, marked AAC LC and MPEG-2 with
     * no CRC. The 13-bit frame length covers header plus payload, so packetLen must stay at or
     * below 8184, and channelCount must fit the 3-bit config field. Example: index 4, channels 2
     * and packetLen 100 give frame length 107 and the bytes FF F9 50 80 0D 7F FC.
     */
    public static byte[] createAdtsHeader(int sampleRateIndex, int channelCount, int packetLen) {
        int ADTS_HEADER_LENGTH = 7;
        byte[] packet = new byte[ADTS_HEADER_LENGTH];
        // fill in ADTS data
        int frameLength = ADTS_HEADER_LENGTH + packetLen;
        packet[0] = (byte)0xFF;                            // 所有位都是 1
        packet[1] = (byte)0xF9;                            // 0 1 MPEG2 = 1
        // The 2-bit profile field holds object type minus one, so ADTS_PROFILE_2 (LC) is stored as
        // 1; the index must lie in 0..15 to stay in its 4 bits.
        packet[2] = (byte)(((ADTS_PROFILE_2 - 1) << 6) + (sampleRateIndex << 2) + (channelCount >> 2)); // profile(LC)、采样率索引、声道配置最高位
        packet[3] = (byte)(((channelCount & 3) << 6) + (frameLength >> 11));
                                                                                     // 声道配置低2位在高2位上， frameLength 共 13位 只取高2位装在最后2位上
        packet[4] = (byte)((frameLength & 0x7FF) >> 3);                      //剩余11位的高8位在第二字节上
        packet[5] = (byte)(((frameLength & 7) << 5) + 0x1F);                 //低3位加在第三字节高3位上，最后5位全为1
        // The low six bits of buffer fullness are all ones (with the five in byte 5 this makes
        // 0x7FF, variable bit rate), and a raw-data-block count of 0 means one AAC frame per
        // header.
        packet[6] = (byte)0xFC;
        return packet;
    }

    /**
     * Builds the two-byte AudioSpecificConfig: 5 bits of object type, 4 bits of sampling index, 4
     * bits of channel config and 3 zero bits. Example: index 4 with channelConfig 2 gives 0x12
     * 0x10.
     */
    public static ByteBuffer createAudioSpecificConfig(int objectType, int sampleRateIndex, int channelConfig) {
        ByteBuffer data = ByteBuffer.allocate(2);
        data.put((byte)(0x10 | (sampleRateIndex >> 1)));// 前5位固定为 AAC LC (2)，后3位为采样率索引的高3位
        data.position(1);
        data.put((byte)(((sampleRateIndex << 7) & 0x80) | (channelConfig << 3)));// 采样率索引最低位 + 4位声道配置，最后3位为0
        // flip sets the limit to 2 and the position back to 0, so whoever reads csd-0 sees both
        // bytes from the start.
        data.flip();
        return data;
    }

    /**
     * Returns the names of encoders whose supported types include mime, ignoring case, keeping
     * only names that begin with OMX. push adds at the head, so the list runs in reverse of
     * MediaCodecList order; it is empty when nothing matches.
     */
    public static List<String> listEncoderNames(String mime) {
        LinkedList<String> names = new LinkedList<String>();
        int nbCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < nbCodecs; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) continue;
            if (!info.getName().startsWith("OMX.")) {
                TLLogger.d(TAG, "skipping '"+ info.getName()+"'.");
                continue;
            }
            String[] types = info.getSupportedTypes();
            boolean found = false;
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mime)) {
                    found = true;
                    break;
                }
            }
            if (!found) continue;
            names.push(info.getName());
        }
        return names;
    }

    /**
     * Splits one ADTS packet into header fields and payload. Returns null when packetLen is below
     * 7 or the sync word is wrong; a frameLength that disagrees with packetLen is only logged, and
     * the payload is still taken as bytes 7 up to packetLen. Example: a 107-byte packet gives a
     * 100-byte payload.
     */
    public static TLAACRawPacketDes parseAdtsPacket(byte[] data, int packetLen) {
        final int ADTS_HEADER_LENGTH = 7;
        if (ADTS_HEADER_LENGTH > packetLen) return null;
        byte[] header = Arrays.copyOfRange(data, 0, ADTS_HEADER_LENGTH);
        TLAACRawPacketDes des = parseAdtsHeader(header, header.length);
        if (des == null) return null;
        if (packetLen != des.frameLength) {
            TLLogger.d(TAG, "????What the fuck   ADTS_HEADER_LENGTH   ????");
        }
        des.payload = Arrays.copyOfRange(data, ADTS_HEADER_LENGTH, packetLen);
        des.payloadLength = packetLen - ADTS_HEADER_LENGTH;
        return des;
    }

    /**
     * Reads the bit fields spread over bytes 2 to 5, carrying partial bits forward in adtsHeader;
     * byte 6 is skipped and objectType is left untouched. Example with bytes FF F9 50 80 0D 7F:
     * index 4, channel config 2, frame length 107.
     */
    private static TLAACRawPacketDes parseAdtsHeader(byte[] adtsData, int size) {
        TLAACRawPacketDes des = new TLAACRawPacketDes();
        int adtsHeader = 0;
        int value = 0;
        for (int i = 0; i < size; i++) {
            value = adtsData[i] & 0xFF;
            switch (i) {
                case 0: {
                        if (0xFF != value) {
                            //Syncword
                            return null;
                        }
                    break;
                }
                case 1: {
                        // Only the high nibble is compared; the ID, layer and protection bits in
                        // the low nibble are not examined.
                        if (0xF != (value >> 4)) {
                            //Syncword 第二部分
                            return null;
                        }
                    break;
                }
                case 2: {
                    // 中间4位为采样率索引，留下最低位作为声道配置的最高位
                    adtsHeader = value & 0b00111101;
                    // The mask kept bits 5..2 (the index) and bit 0 (the channel high bit) while
                    // dropping the profile and private bits; shifting by 2 discards bit 0 for the
                    // index.
                    des.sampleRateIndex = (adtsHeader >> 2);
                    // Removes the index bits, so adtsHeader holds only the channel high bit, 0 or
                    // 1, for byte 3.
                    adtsHeader -= value & 0b00111100;
                    break;
                }
                case 3: {
                    // Makes room for the two channel bits at the top of byte 3, giving a 3-bit
                    // config 0..7; the low two bits then start the 13-bit frame length.
                    adtsHeader <<= 2;
                    des.channelConfig = adtsHeader | (value >> 6);
                    adtsHeader = 0b11 & value;

                    break;
                }
                case 4: {
                    // Two bits from byte 3 plus these eight give 10 bits of frame length so far.
                    adtsHeader <<= 8;
                    adtsHeader |= value;
                    break;
                }
                case 5:{
                    // The top 3 bits of byte 5 complete the 13 bits; its low 5 bits belong to
                    // buffer fullness and are dropped.
                    adtsHeader <<= 3;
                    des.frameLength = adtsHeader | (value >> 5);
                    break;
                }
                default: break;
            }
        }

        return des;
    }

    /**
     * Builds every combination of the LC profile, three sample rates, three bit rates and two
     * channel counts, 18 formats in all. push puts each new one at the head, so the list starts
     * with the last built, 44100 Hz at 32000 bps with 2 channels, and the encoder tries matching
     * formats in that order.
     */
    public static List<MediaFormat> createEncoderFormats(String mime) {
        MediaFormat format;
        LinkedList<MediaFormat> formats = new LinkedList<MediaFormat>();
        int[] profiles = new int[] { MediaCodecInfo.CodecProfileLevel.AACObjectLC};
        int[] sampleRates = new int[] {
                getSampleRate(TLAudioCodec.SAMPLE_RATE_INDEX_10), // 11025
                getSampleRate(TLAudioCodec.SAMPLE_RATE_INDEX_7), // 22050
                getSampleRate(TLAudioCodec.SAMPLE_RATE_INDEX_4), // 44100
        };
        int[] channelCounts = new int[] { getChannelCount(1), getChannelCount(2) };
        int[] bitRates = new int[] {128000, 64000, 32000};
        for (int profile : profiles) {
            for (int sampleRate : sampleRates) {
                for (int bitRate : bitRates) {
                    for (int channelCount : channelCounts) {
                        format = new MediaFormat();
                        format.setString(MediaFormat.KEY_MIME, mime);
                        format.setInteger(MediaFormat.KEY_AAC_PROFILE, profile);
                        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
                        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
                        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
                        formats.push(format);
                    }
                }
            }
        }
        return formats;
    }

    /**
     * Maps an ADTS channel configuration to a channel count; config 7 means 8 channels, and 0, 8
     * to 15 or any other value give -1.
     */
    public static int getChannelCount(int index) {
        switch (index) {
            case 0: return -1;
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            case 5: return 5;
            case 6: return 6;
            case 7: return 8;
            case 8: return -1;
            case 9: return -1;
            case 10: return -1;
            case 11: return -1;
            case 12: return -1;
            case 13: return -1;
            case 14: return -1;
            case 15: return -1;
        }

        return -1;
    }

    /**
     * Returns Hz for an ADTS sampling index 0..12, and -1 for 13 to 15 or anything outside 0..15.
     */
    public static int getSampleRate(int index) {
        switch (index) {
            case 0: return 96000;
            case 1: return 88200;
            case 2: return 64000;
            case 3: return 48000;
            case 4: return 44100;
            case 5: return 32000;
            case 6: return 24000;
            case 7: return 22050;
            case 8: return 16000;
            case 9: return 12000;
            case 10: return 11025;
            case 11: return 8000;
            case 12: return 7350;
            case 13: return -1;
            case 14: return -1;
            case 15: return -1;
        }
        return -1;
    }
}
