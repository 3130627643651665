// Stand-in for com.tencent.mars.xlog.Log (no registry serves it), with the members the app calls.
package com.tencent.mars.xlog;

public class Log {
}
