// Stand-in for owt.base.LocalStream (Open WebRTC Toolkit; no registry serves it): the stream made from the
// camera and microphone. It has a video track when made with a capturer and an audio track when made with
// audio constraints, until dispose().
package owt.base;

import java.util.UUID;

public final class LocalStream extends Stream {
    public final int resolutionWidth;
    public final int resolutionHeight;
    public final int frameRate;
    private final String id = UUID.randomUUID().toString();

    public LocalStream(VideoCapturer videoCapturer, MediaConstraints.AudioTrackConstraints audioMediaConstraints) {
        hasVideoTrack = videoCapturer != null;
        hasAudioTrack = audioMediaConstraints != null;
        resolutionWidth = videoCapturer == null ? 0 : videoCapturer.getWidth();
        resolutionHeight = videoCapturer == null ? 0 : videoCapturer.getHeight();
        frameRate = videoCapturer == null ? 0 : videoCapturer.getFps();
    }

    @Override
    public String id() {
        return id;
    }

    /** Releases the tracks; the stream has no media afterwards. */
    public void dispose() {
        sinks.clear();
        hasVideoTrack = false;
        hasAudioTrack = false;
    }
}
