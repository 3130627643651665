// Stand-in for tv.danmaku.ijk.media.exo2.Exo2PlayerManager (GSYVideoPlayer's ExoPlayer 2 kernel; no registry
// serves it). The app only names the class for PlayerFactory; the stand-in player decodes nothing.
package tv.danmaku.ijk.media.exo2;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;

public class Exo2PlayerManager implements IPlayerManager {
}
