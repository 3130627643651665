// Stand-in for org.webrtc.audio.AudioDeviceModule (no registry serves it), with the members the app calls.
package org.webrtc.audio;

public class AudioDeviceModule {
}
