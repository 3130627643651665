// Stand-in for owt.base.VideoEncodingParameters (no registry serves it), with the members the app calls.
package owt.base;

public class VideoEncodingParameters {
}
