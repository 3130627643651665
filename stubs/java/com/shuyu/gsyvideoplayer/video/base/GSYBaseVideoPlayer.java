// Stand-in for com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer (no registry serves it), with the members the app calls.
package com.shuyu.gsyvideoplayer.video.base;

public class GSYBaseVideoPlayer {
}
