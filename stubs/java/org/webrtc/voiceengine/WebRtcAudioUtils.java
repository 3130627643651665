// Stand-in for org.webrtc.voiceengine.WebRtcAudioUtils (no registry serves it). Empty so far: its callers stay out of the build until the members they call are written.
package org.webrtc.voiceengine;

public class WebRtcAudioUtils {
}
