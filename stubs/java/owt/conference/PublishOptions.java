// Stand-in for owt.conference.PublishOptions (Open WebRTC Toolkit; no registry serves it): the video
// encodings a LocalStream may be published with.
package owt.conference;

import owt.base.VideoEncodingParameters;

import java.util.ArrayList;
import java.util.List;

public final class PublishOptions {

    final List<VideoEncodingParameters> videoEncodingParameters;

    private PublishOptions(List<VideoEncodingParameters> videoParameters) {
        videoEncodingParameters = videoParameters;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        final List<VideoEncodingParameters> videoEncodingParameters = new ArrayList<>();

        Builder() {
        }

        public Builder addVideoParameter(VideoEncodingParameters parameter) {
            if (parameter == null) {
                throw new IllegalArgumentException("parameter");
            }
            videoEncodingParameters.add(parameter);
            return this;
        }

        public PublishOptions build() {
            return new PublishOptions(videoEncodingParameters);
        }
    }
}
