// Stand-in for ExoPlayer 1.x relocated to com.google.android.exoplayer1 (no registry serves it), with the
// members the app uses.
// register() reports the capabilities at once (no HDMI output comes or goes here).
package com.google.android.exoplayer1.audio;

import android.content.Context;

public final class AudioCapabilitiesReceiver {

    public interface Listener {
        void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
    }

    private final Listener listener;

    public AudioCapabilitiesReceiver(Context context, Listener listener) {
        this.listener = listener;
    }

    public AudioCapabilities register() {
        listener.onAudioCapabilitiesChanged(AudioCapabilities.DEFAULT_AUDIO_CAPABILITIES);
        return AudioCapabilities.DEFAULT_AUDIO_CAPABILITIES;
    }

    public void unregister() {
    }
}
