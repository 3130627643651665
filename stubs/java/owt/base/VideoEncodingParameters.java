// Stand-in for owt.base.VideoEncodingParameters (Open WebRTC Toolkit; no registry serves it): a codec to send
// video with, and the maximum bitrate (one for all codecs, as in the toolkit).
package owt.base;

public final class VideoEncodingParameters {
    public static int maxBitrate = 0;
    public final VideoCodecParameters codec;

    public VideoEncodingParameters(VideoCodecParameters videoCodecParameters, int maxBitrateKbps) {
        if (videoCodecParameters == null || maxBitrateKbps <= 0) {
            throw new IllegalArgumentException("codec and a positive bitrate are required");
        }
        codec = videoCodecParameters;
        maxBitrate = maxBitrateKbps;
    }
}
