/*
 * Plays 16-bit PCM through an AudioTrack created lazily on the first write and released when a
 * write arrives while playback is off. setFormat only records the rate and channel mask, so they
 * take effect the next time a track is created.
 */
package com.weldabex.live.Render;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import weldabex.com.medialib.Audio.TLAudioCodec;

public class AudioPlayer {
    private final String tag = "AudioPlayer";
    private boolean playing = true;
    private int sampleRate = TLAudioCodec.getSampleRate(4);
    private int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
    private AudioTrack track = null;

    public AudioPlayer() {
    }

    public void setPlaying(boolean playing) {
        if (playing == this.playing) {
            return;
        }
        this.playing = playing;
    }

    public void setFormat(int sampleRate, int channelConfig) {
        if (this.sampleRate == sampleRate && this.channelConfig == channelConfig) {
            return;
        }
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
    }

    public void write(byte[] data) {
        // Turning playback off frees nothing at once; the next write releases the track and
        // discards its data.
        if (!playing) {
            if (track != null) {
                track.release();
                track = null;
            }
            return;
        }

        if (track == null) {
            int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            // If the framework rejects the format, the size falls back to 6144 times
            // channelConfig.
            if (bufferSize == AudioTrack.ERROR_BAD_VALUE) {
                bufferSize = 2048 * channelConfig * 3;
            }
            track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        }

        int res = -1;
        if (track != null) {
            res = track.write(data, 0, data.length);
            // play is repeated after each non-negative write result so the track starts once data
            // is buffered.
            if (res >= 0) {
                track.play();
            }
        }
    }
}
