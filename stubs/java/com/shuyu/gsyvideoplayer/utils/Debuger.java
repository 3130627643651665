// Stand-in for com.shuyu.gsyvideoplayer.utils.Debuger (no registry serves it). Empty so far: its callers stay out of the build until the members they call are written.
package com.shuyu.gsyvideoplayer.utils;

public class Debuger {
}
