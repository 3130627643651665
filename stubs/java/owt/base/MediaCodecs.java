// Stand-in for owt.base.MediaCodecs (no registry serves it), with the members the app calls.
package owt.base;

public class MediaCodecs {
}
