/*
 * Base for the runnables that carry one authorization callback to a TLPlatformActionListener. It
 * stores the listener, platform and action code given at construction, and subclasses read them in
 * run().
 */
package com.weldabex.share.runnable;

import cn.sharesdk.framework.Platform;

import com.weldabex.share.TLPlatformActionListener;

public abstract class AuthRunnable implements Runnable {
    protected TLPlatformActionListener listener;
    protected Platform platform;
    protected int code;

    protected AuthRunnable(TLPlatformActionListener listener, Platform platform, int code) {
        this.listener = listener;
        this.platform = platform;
        this.code = code;
    }

    public TLPlatformActionListener getListener() {
        return listener;
    }

    public Platform getPlatform() {
        return platform;
    }

    public int getCode() {
        return code;
    }
}
