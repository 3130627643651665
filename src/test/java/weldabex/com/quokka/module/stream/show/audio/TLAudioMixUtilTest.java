/*
 * Checks mixRawAudioBytes on little-endian 16-bit PCM: each output sample is the mean of the two
 * inputs, and otherwise the microphone array itself comes back.
 */
package weldabex.com.quokka.module.stream.show.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Background music is mixed into the host's microphone sample by sample.
 */
public class TLAudioMixUtilTest {

    @Test
    public void eachSampleIsTheMeanOfMicrophoneAndMusic() {
        byte[] mic = {(byte) 0xE8, 0x03, (byte) 0xFF, 0x7F};    // 1000, 32767
        byte[] music = {0x47, (byte) 0xF4, (byte) 0xFF, 0x7F};  // -3001, 32767

        byte[] mixed = TLAudioMixUtil.mixRawAudioBytes(mic, music);

        // -1000.5 truncates toward zero to -1000; the full-scale pair stays 32767 without
        // overflowing.
        assertArrayEquals(new byte[]{0x18, (byte) 0xFC, (byte) 0xFF, 0x7F}, mixed); // -1000, 32767
        assertArrayEquals(new byte[]{(byte) 0xE8, 0x03, (byte) 0xFF, 0x7F}, mic);
    }

    @Test
    public void withoutMusicOrWithABlockOfAnotherLengthTheMicrophoneGoesOutAlone() {
        byte[] mic = {1, 2, 3, 4};
        assertSame(mic, TLAudioMixUtil.mixRawAudioBytes(mic, null));
        assertSame(mic, TLAudioMixUtil.mixRawAudioBytes(mic, new byte[]{1, 2}));
    }
}
