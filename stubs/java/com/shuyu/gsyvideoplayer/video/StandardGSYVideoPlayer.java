// Stand-in for com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer (no registry serves it). Empty so far: its callers stay out of the build until the members they call are written.
package com.shuyu.gsyvideoplayer.video;

public class StandardGSYVideoPlayer {
}
