// Stand-in for com.shuyu.gsyvideoplayer.utils.Debuger (no registry serves it), with the members the app calls.
package com.shuyu.gsyvideoplayer.utils;

public class Debuger {
}
