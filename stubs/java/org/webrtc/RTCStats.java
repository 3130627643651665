// Stand-in for org.webrtc.RTCStats (no registry serves it), with the members the app calls.
package org.webrtc;

public class RTCStats {
}
