// Stand-in for com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer (no registry serves it), with the members the app calls.
package com.shuyu.gsyvideoplayer.video;

public class StandardGSYVideoPlayer {
}
