// Stand-in for owt.base.MediaConstraints (Open WebRTC Toolkit; no registry serves it): track kinds and the
// audio track options.
package owt.base;

public abstract class MediaConstraints {

    public enum TrackKind {
        AUDIO("audio"),
        VIDEO("video"),
        AUDIO_AND_VIDEO("av");

        public final String kind;

        TrackKind(String kind) {
            this.kind = kind;
        }
    }

    public static final class AudioTrackConstraints {
        public boolean echoCancellation = false;
        public boolean extendedFilterEchoCancellation = false;
        public boolean delayAgnosticEchoCancellation = false;
    }
}
