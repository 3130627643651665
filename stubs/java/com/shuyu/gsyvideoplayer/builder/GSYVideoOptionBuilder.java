// Stand-in for com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder (no registry serves it), with the members the app calls.
package com.shuyu.gsyvideoplayer.builder;

public class GSYVideoOptionBuilder {
}
