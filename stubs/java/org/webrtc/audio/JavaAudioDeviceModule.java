// Stand-in for org.webrtc.audio.JavaAudioDeviceModule (no registry serves it), with the members the app calls.
package org.webrtc.audio;

public class JavaAudioDeviceModule {
}
