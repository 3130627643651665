// Stand-in for tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager (GSYVideoPlayer's ExoPlayer 2 cache; no
// registry serves it). The app only names the class for CacheFactory; the stand-in caches nothing.
package tv.danmaku.ijk.media.exo2;

import com.shuyu.gsyvideoplayer.cache.ICacheManager;

public class ExoPlayerCacheManager implements ICacheManager {
}
