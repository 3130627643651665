// Stand-in for owt.conference.SubscriptionCapabilities (Open WebRTC Toolkit; no registry serves it): the
// options besides the published format a stream can be received in. The stand-in server transcodes
// nothing, so the lists are empty.
package owt.conference;

import owt.base.AudioCodecParameters;
import owt.base.VideoCodecParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubscriptionCapabilities {

    public final AudioSubscriptionCapabilities audioSubscriptionCapabilities;
    public final VideoSubscriptionCapabilities videoSubscriptionCapabilities;

    SubscriptionCapabilities(boolean audio, boolean video) {
        audioSubscriptionCapabilities = audio ? new AudioSubscriptionCapabilities() : null;
        videoSubscriptionCapabilities = video ? new VideoSubscriptionCapabilities() : null;
    }

    public static class AudioSubscriptionCapabilities {
        public final List<AudioCodecParameters> audioCodecs = new ArrayList<>();
    }

    public static class VideoSubscriptionCapabilities {
        public final List<VideoCodecParameters> videoCodecs = new ArrayList<>();
        public final List<HashMap<String, Integer>> resolutions = new ArrayList<>();
        public final List<Integer> frameRates = new ArrayList<>();
        public final List<Double> bitrateMultipliers = new ArrayList<>();
        public final List<Integer> keyFrameIntervals = new ArrayList<>();
    }
}
