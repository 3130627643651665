// Stand-in for com.shuyu.gsyvideoplayer.GSYVideoManager (no registry serves it), with the members the app calls.
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager {
}
