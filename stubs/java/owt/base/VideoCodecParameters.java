// Stand-in for owt.base.VideoCodecParameters (no registry serves it), with the members the app calls.
package owt.base;

public class VideoCodecParameters {
}
