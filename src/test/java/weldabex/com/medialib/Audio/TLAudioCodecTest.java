/*
 * Builds an ADTS frame from a header and a 200-byte payload and parses it back. It checks that
 * bytes that are short or lack the sync word parse to null, and checks the two-byte decoder
 * config.
 */
package weldabex.com.medialib.Audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;

import org.junit.Test;

/**
 * The AAC framing the host's encoder writes and the viewer's decoder reads.
 */
public class TLAudioCodecTest {

    @Test
    public void anAdtsFrameReadsBackItsRateChannelsLengthAndPayload() {
        byte[] payload = new byte[200];
        // The one nonzero byte makes the payload comparison fail if the parser copies from the
        // wrong offset.
        payload[0] = 0x21;
        byte[] header = TLAudioCodec.createAdtsHeader(TLAudioCodec.SAMPLE_RATE_INDEX_4, 2, payload.length);
        byte[] frame = new byte[header.length + payload.length];
        System.arraycopy(header, 0, frame, 0, header.length);
        System.arraycopy(payload, 0, frame, header.length, payload.length);

        TLAudioCodec.TLAACRawPacketDes des = TLAudioCodec.parseAdtsPacket(frame, frame.length);

        assertEquals(44100, TLAudioCodec.getSampleRate(des.sampleRateIndex));
        assertEquals(2, TLAudioCodec.getChannelCount(des.channelConfig));
        // 207 is the 7-byte header plus the 200 payload bytes; the payload length excludes the
        // header.
        assertEquals(207, des.frameLength);
        assertEquals(200, des.payloadLength);
        assertArrayEquals(payload, des.payload);
    }

    @Test
    public void bytesWithoutTheSyncWordOrShorterThanAHeaderAreNoFrame() {
        assertNull(TLAudioCodec.parseAdtsPacket(new byte[]{0x21, 0, 0, 0, 0, 0, 0, 0}, 8));
        assertNull(TLAudioCodec.parseAdtsPacket(new byte[]{(byte) 0xFF, (byte) 0xF9, 0}, 3));
    }

    @Test
    public void theDecoderConfigIsAacLcWithTheRateAndChannels() {
        ByteBuffer asc = TLAudioCodec.createAudioSpecificConfig(2, TLAudioCodec.SAMPLE_RATE_INDEX_4, 2);
        assertEquals(2, asc.remaining());
        // The bits are AAC object type 2 in five bits, then rate index 4 and channel config 2 in
        // four bits each, then three zero bits: 00010 0100 0010 000 splits into 0x12 and 0x10.
        assertEquals(0x12, asc.get(0));
        assertEquals(0x10, asc.get(1));
    }
}
