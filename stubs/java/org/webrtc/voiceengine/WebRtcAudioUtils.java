// Stand-in for org.webrtc.voiceengine.WebRtcAudioUtils (WebRTC; no registry serves the Android build): the
// global audio settings, and whether the device has low-latency audio input (its package manager says).
package org.webrtc.voiceengine;

import android.content.Context;
import android.content.pm.PackageManager;

public final class WebRtcAudioUtils {

    private static boolean useWebRtcBasedNoiseSuppressor;
    private static int defaultSampleRateHz = 16000;

    private WebRtcAudioUtils() {
    }

    public static boolean isLowLatencyInputSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);
    }

    public static synchronized void setWebRtcBasedNoiseSuppressor(boolean enable) {
        useWebRtcBasedNoiseSuppressor = enable;
    }

    public static synchronized boolean useWebRtcBasedNoiseSuppressor() {
        return useWebRtcBasedNoiseSuppressor;
    }

    public static synchronized void setDefaultSampleRateHz(int sampleRateHz) {
        defaultSampleRateHz = sampleRateHz;
    }

    public static synchronized int getDefaultSampleRateHz() {
        return defaultSampleRateHz;
    }
}
