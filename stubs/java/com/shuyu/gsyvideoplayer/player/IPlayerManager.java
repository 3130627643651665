// Stand-in for com.shuyu.gsyvideoplayer.player.IPlayerManager (GSYVideoPlayer; no registry serves it): the
// type of the playback kernels PlayerFactory is given. The stand-in decodes nothing, so a kernel has no
// members here; GSYVideoManager keeps the playback state itself.
package com.shuyu.gsyvideoplayer.player;

public interface IPlayerManager {
}
