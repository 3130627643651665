// Stand-in for owt.base.MediaCodecs (Open WebRTC Toolkit; no registry serves it): the codec names.
package owt.base;

public final class MediaCodecs {

    public enum VideoCodec {
        VP8("VP8"), VP9("VP9"), H264("H264"), H265("H265"), INVALID("");

        final String name;

        VideoCodec(String codecName) {
            name = codecName;
        }
    }

    public enum AudioCodec {
        PCMU("PCMU"), PCMA("PCMA"), OPUS("opus"), G722("G722"), ISAC("ISAC"), ILBC("ILBC"),
        AAC("AAC"), AC3("AC3"), ASAO("ASAO"), INVALID("");

        final String name;

        AudioCodec(String codecName) {
            name = codecName;
        }
    }
}
