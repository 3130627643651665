// Stand-in for tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager (no registry serves it), with the members the app calls.
package tv.danmaku.ijk.media.exo2;

public class ExoPlayerCacheManager {
}
