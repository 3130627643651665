// Stand-in for org.webrtc.SurfaceViewRenderer (no registry serves it), with the members the app calls.
package org.webrtc;

public class SurfaceViewRenderer {
}
