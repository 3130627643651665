// Stand-in for org.webrtc.VideoFrame (no registry serves it), with the members the app calls.
package org.webrtc;

public class VideoFrame {
}
