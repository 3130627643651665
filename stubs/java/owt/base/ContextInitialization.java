// Stand-in for owt.base.ContextInitialization (Open WebRTC Toolkit; no registry serves it): the settings the
// WebRTC runtime is started with. The stand-in starts no runtime; it keeps the settings.
package owt.base;

import android.content.Context;

import org.webrtc.EglBase;
import org.webrtc.audio.AudioDeviceModule;

public class ContextInitialization {

    private static ContextInitialization instance;
    static Context context;
    static EglBase.Context localContext;
    static EglBase.Context remoteContext;
    static AudioDeviceModule adm;
    private static boolean initialized;

    private ContextInitialization() {
    }

    public static ContextInitialization create() {
        if (instance == null) {
            instance = new ContextInitialization();
        }
        return instance;
    }

    public ContextInitialization setApplicationContext(Context ctx) {
        context = ctx;
        return this;
    }

    public ContextInitialization setVideoHardwareAccelerationOptions(EglBase.Context localEglContext,
            EglBase.Context remoteEglContext) {
        localContext = localEglContext;
        remoteContext = remoteEglContext;
        return this;
    }

    public ContextInitialization setCustomizedAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
        adm = audioDeviceModule;
        return this;
    }

    public void initialize() {
        initialized = true;
    }
}
