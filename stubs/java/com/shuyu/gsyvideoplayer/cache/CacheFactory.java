// Stand-in for com.shuyu.gsyvideoplayer.cache.CacheFactory (GSYVideoPlayer; no registry serves it): keeps the
// cache manager class the app chooses.
package com.shuyu.gsyvideoplayer.cache;

public class CacheFactory {

    private static Class<? extends ICacheManager> cacheManager;

    public static void setCacheManager(Class<? extends ICacheManager> cacheManager) {
        CacheFactory.cacheManager = cacheManager;
    }

    public static ICacheManager getCacheManager() {
        if (cacheManager == null) {
            return null;
        }
        try {
            return cacheManager.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
