// Stand-in for owt.base.AudioCodecParameters (Open WebRTC Toolkit; no registry serves it).
package owt.base;

public final class AudioCodecParameters {
    public final MediaCodecs.AudioCodec name;

    public AudioCodecParameters(MediaCodecs.AudioCodec codecName) {
        name = codecName;
    }
}
