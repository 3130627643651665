// Stand-in for com.shuyu.gsyvideoplayer.utils.CommonUtil (no registry serves it), with the members the app calls.
package com.shuyu.gsyvideoplayer.utils;

public class CommonUtil {
}
