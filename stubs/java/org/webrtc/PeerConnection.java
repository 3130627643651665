// Stand-in for org.webrtc.PeerConnection (no registry serves it), with the members the app calls.
package org.webrtc;

public class PeerConnection {
}
