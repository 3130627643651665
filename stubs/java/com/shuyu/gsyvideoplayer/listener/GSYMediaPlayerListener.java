// Stand-in for com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener (no registry serves it), with the members the app calls.
package com.shuyu.gsyvideoplayer.listener;

public class GSYMediaPlayerListener {
}
