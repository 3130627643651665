// Stand-in for com.shuyu.gsyvideoplayer.cache.ICacheManager (GSYVideoPlayer; no registry serves it): the
// type of the cache managers CacheFactory is given. The stand-in caches nothing, so it has no members.
package com.shuyu.gsyvideoplayer.cache;

public interface ICacheManager {
}
