/*
 * Delivers a cancel callback with the stored platform and action code. When the listener is null,
 * run() does nothing.
 */
package com.weldabex.share.runnable;

import cn.sharesdk.framework.Platform;

import com.weldabex.share.TLPlatformActionListener;

public class CancelRunnable extends AuthRunnable {

    public CancelRunnable(TLPlatformActionListener listener, Platform platform, int code) {
        super(listener, platform, code);
    }


    @Override
    public void run() {
        if (listener != null) {
            listener.onCancel(platform, code);
        }
    }

}
