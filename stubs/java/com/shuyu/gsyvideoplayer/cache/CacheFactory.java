// Stand-in for com.shuyu.gsyvideoplayer.cache.CacheFactory (no registry serves it), with the members the app calls.
package com.shuyu.gsyvideoplayer.cache;

public class CacheFactory {
}
