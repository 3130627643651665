// Stand-in for org.webrtc.VideoSink (WebRTC; no registry serves the Android build): what video frames are
// given to.
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
