// Stand-in for org.webrtc.voiceengine.WebRtcAudioUtils (no registry serves it), with the members the app calls.
package org.webrtc.voiceengine;

public class WebRtcAudioUtils {
}
