// Stand-in for tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager (no registry serves it). Empty so far: its callers stay out of the build until the members they call are written.
package tv.danmaku.ijk.media.exo2;

public class ExoPlayerCacheManager {
}
