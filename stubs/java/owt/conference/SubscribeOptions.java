// Stand-in for owt.conference.SubscribeOptions (Open WebRTC Toolkit; no registry serves it): which tracks of a
// RemoteStream to receive, and how.
package owt.conference;

import owt.base.AudioCodecParameters;
import owt.base.VideoCodecParameters;

import java.util.ArrayList;
import java.util.List;

public final class SubscribeOptions {

    public final AudioSubscriptionConstraints audioOption;
    public final VideoSubscriptionConstraints videoOption;

    private SubscribeOptions(AudioSubscriptionConstraints audioOption, VideoSubscriptionConstraints videoOption) {
        this.audioOption = audioOption;
        this.videoOption = videoOption;
    }

    public static Builder builder(boolean subAudio, boolean subVideo) {
        return new Builder(subAudio, subVideo);
    }

    public static class AudioSubscriptionConstraints {
        final List<AudioCodecParameters> codecs;

        private AudioSubscriptionConstraints(List<AudioCodecParameters> codecs) {
            this.codecs = codecs;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private final List<AudioCodecParameters> codecs = new ArrayList<>();

            Builder() {
            }

            public Builder addCodec(AudioCodecParameters codec) {
                codecs.add(codec);
                return this;
            }

            public AudioSubscriptionConstraints build() {
                return new AudioSubscriptionConstraints(codecs);
            }
        }
    }

    public static class VideoSubscriptionConstraints {
        final List<VideoCodecParameters> codecs;
        int resolutionWidth;
        int resolutionHeight;
        int frameRate;

        private VideoSubscriptionConstraints(List<VideoCodecParameters> codecs) {
            this.codecs = codecs;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private final List<VideoCodecParameters> codecs = new ArrayList<>();
            private int resolutionWidth;
            private int resolutionHeight;
            private int frameRate;

            Builder() {
            }

            public Builder setResolution(int width, int height) {
                resolutionWidth = width;
                resolutionHeight = height;
                return this;
            }

            public Builder setFrameRate(int frameRate) {
                this.frameRate = frameRate;
                return this;
            }

            public Builder addCodec(VideoCodecParameters codec) {
                codecs.add(codec);
                return this;
            }

            public VideoSubscriptionConstraints build() {
                VideoSubscriptionConstraints constraints = new VideoSubscriptionConstraints(codecs);
                constraints.resolutionWidth = resolutionWidth;
                constraints.resolutionHeight = resolutionHeight;
                constraints.frameRate = frameRate;
                return constraints;
            }
        }
    }

    public static class Builder {
        private final boolean subAudio;
        private final boolean subVideo;
        private AudioSubscriptionConstraints audioOption;
        private VideoSubscriptionConstraints videoOption;

        Builder(boolean subAudio, boolean subVideo) {
            this.subAudio = subAudio;
            this.subVideo = subVideo;
        }

        public Builder setAudioOption(AudioSubscriptionConstraints audioOption) {
            this.audioOption = audioOption;
            return this;
        }

        public Builder setVideoOption(VideoSubscriptionConstraints videoOption) {
            this.videoOption = videoOption;
            return this;
        }

        /** Audio (or video) options are required when that track is to be received. */
        public SubscribeOptions build() {
            if (subAudio && audioOption == null || subVideo && videoOption == null) {
                throw new IllegalStateException("options missing for a track to subscribe");
            }
            return new SubscribeOptions(subAudio ? audioOption : null, subVideo ? videoOption : null);
        }
    }
}
