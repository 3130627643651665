// Stand-in for org.webrtc.audio.JavaAudioDeviceModule (WebRTC; no registry serves the Android build): the
// audio module and its builder. The stand-in records and plays no audio; it keeps the settings.
package org.webrtc.audio;

import android.content.Context;

/**
 * The builder keeps the hardware echo-canceller and noise-suppressor flags, true unless set, and
 * hands them to the module; release only sets a flag and frees nothing.
 */
public class JavaAudioDeviceModule implements AudioDeviceModule {

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private boolean useHardwareAcousticEchoCanceler = true;
        private boolean useHardwareNoiseSuppressor = true;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setUseHardwareAcousticEchoCanceler(boolean useHardwareAcousticEchoCanceler) {
            this.useHardwareAcousticEchoCanceler = useHardwareAcousticEchoCanceler;
            return this;
        }

        public Builder setUseHardwareNoiseSuppressor(boolean useHardwareNoiseSuppressor) {
            this.useHardwareNoiseSuppressor = useHardwareNoiseSuppressor;
            return this;
        }

        public AudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(useHardwareAcousticEchoCanceler, useHardwareNoiseSuppressor);
        }
    }

    private final boolean useHardwareAcousticEchoCanceler;
    private final boolean useHardwareNoiseSuppressor;
    private boolean released;

    private JavaAudioDeviceModule(boolean useHardwareAcousticEchoCanceler, boolean useHardwareNoiseSuppressor) {
        this.useHardwareAcousticEchoCanceler = useHardwareAcousticEchoCanceler;
        this.useHardwareNoiseSuppressor = useHardwareNoiseSuppressor;
    }

    @Override
    public void release() {
        released = true;
    }
}
