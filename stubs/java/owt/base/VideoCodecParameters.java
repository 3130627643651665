// Stand-in for owt.base.VideoCodecParameters (Open WebRTC Toolkit; no registry serves it).
package owt.base;

public final class VideoCodecParameters {
    public final MediaCodecs.VideoCodec name;

    public VideoCodecParameters(MediaCodecs.VideoCodec codecName) {
        name = codecName;
    }
}
