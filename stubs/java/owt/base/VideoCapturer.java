// Stand-in for owt.base.VideoCapturer (Open WebRTC Toolkit; no registry serves it): a source of video for a
// LocalStream, with the size and rate it captures at.
package owt.base;

public interface VideoCapturer {
    int getWidth();

    int getHeight();

    int getFps();
}
