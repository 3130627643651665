// Stand-in for org.webrtc.audio.AudioDeviceModule (WebRTC; no registry serves the Android build).
package org.webrtc.audio;

public interface AudioDeviceModule {
    void release();
}
