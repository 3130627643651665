// Stand-in for owt.conference.PublicationSettings (Open WebRTC Toolkit; no registry serves it): the format a
// stream was published in.
package owt.conference;

import owt.base.AudioCodecParameters;
import owt.base.VideoCodecParameters;

public final class PublicationSettings {

    public final AudioPublicationSettings audioPublicationSettings;
    public final VideoPublicationSettings videoPublicationSettings;

    PublicationSettings(AudioPublicationSettings audio, VideoPublicationSettings video) {
        audioPublicationSettings = audio;
        videoPublicationSettings = video;
    }

    public static class AudioPublicationSettings {
        public final AudioCodecParameters codec;

        AudioPublicationSettings(AudioCodecParameters codec) {
            this.codec = codec;
        }
    }

    public static class VideoPublicationSettings {
        public final VideoCodecParameters codec;
        public final int resolutionWidth;
        public final int resolutionHeight;
        public final int frameRate;
        public final int bitrate;
        public final int keyFrameInterval;

        VideoPublicationSettings(VideoCodecParameters codec, int resolutionWidth, int resolutionHeight, int frameRate,
                int bitrate, int keyFrameInterval) {
            this.codec = codec;
            this.resolutionWidth = resolutionWidth;
            this.resolutionHeight = resolutionHeight;
            this.frameRate = frameRate;
            this.bitrate = bitrate;
            this.keyFrameInterval = keyFrameInterval;
        }
    }
}
