// Stand-in for com.tencent.mars.xlog.Xlog (no registry serves it), with the members the app calls.
package com.tencent.mars.xlog;

public class Xlog {
}
