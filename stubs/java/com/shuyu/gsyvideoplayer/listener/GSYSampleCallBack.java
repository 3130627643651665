// Stand-in for com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack (no registry serves it), with the members the app calls.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {
}
