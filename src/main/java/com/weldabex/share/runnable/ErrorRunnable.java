/*
 * Delivers an error callback with the stored platform, action code and throwable. A null listener
 * makes run() a no-op, while a null platform or error is passed through.
 */
package com.weldabex.share.runnable;

import cn.sharesdk.framework.Platform;

import com.weldabex.share.TLPlatformActionListener;

public class ErrorRunnable extends AuthRunnable {
    private Throwable error;

    public ErrorRunnable(TLPlatformActionListener listener, Platform platform, int code, Throwable error) {
        super(listener, platform, code);
        this.error = error;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onError(platform, code, error);
        }
    }

}
