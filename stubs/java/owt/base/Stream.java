// Stand-in for owt.base.Stream (Open WebRTC Toolkit; no registry serves it): a stream's tracks, attributes
// and the video sinks attached to it. The stand-in carries no media: a stream knows whether it has an
// audio and a video track and whether each is enabled, and keeps the sinks attached to its video.
package owt.base;

import org.webrtc.VideoSink;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class Stream {

    protected boolean hasVideoTrack;
    protected boolean hasAudioTrack;
    protected boolean videoEnabled = true;
    protected boolean audioEnabled = true;
    protected final Set<VideoSink> sinks = new CopyOnWriteArraySet<>();
    private HashMap<String, String> attributes;

    public abstract String id();

    public boolean hasVideo() {
        return hasVideoTrack;
    }

    public boolean hasAudio() {
        return hasAudioTrack;
    }

    public HashMap<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes == null ? null : new HashMap<>(attributes);
    }

    public void disableVideo() {
        if (hasVideo()) {
            videoEnabled = false;
        }
    }

    public void enableVideo() {
        if (hasVideo()) {
            videoEnabled = true;
        }
    }

    public void disableAudio() {
        if (hasAudio()) {
            audioEnabled = false;
        }
    }

    public void enableAudio() {
        if (hasAudio()) {
            audioEnabled = true;
        }
    }

    /** Attaches a sink to the video track; without one (no media yet) nothing happens. */
    public void attach(VideoSink videoSink) {
        if (!hasVideo()) {
            return;
        }
        if (videoSink == null) {
            throw new IllegalArgumentException("videoSink");
        }
        sinks.add(videoSink);
    }

    public void detach(VideoSink videoSink) {
        if (!hasVideo()) {
            return;
        }
        sinks.remove(videoSink);
    }
}
