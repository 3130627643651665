// Stand-in for org.webrtc.RTCStatsReport (no registry serves it), with the members the app calls.
package org.webrtc;

public class RTCStatsReport {
}
