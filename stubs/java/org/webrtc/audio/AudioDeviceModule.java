// Stand-in for org.webrtc.audio.AudioDeviceModule (no registry serves it). Empty so far: its callers stay out of the build until the members they call are written.
package org.webrtc.audio;

public class AudioDeviceModule {
}
