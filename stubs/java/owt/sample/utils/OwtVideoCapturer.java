// Stand-in for owt.sample.utils.OwtVideoCapturer (no registry serves it). Empty so far: its callers stay out of the build until the members they call are written.
package owt.sample.utils;

public class OwtVideoCapturer {
}
