/*
 * Delivers a completion callback, passing the stored platform, action code and result map to the
 * listener. run() skips the call if the listener is null.
 */
package com.weldabex.share.runnable;

import cn.sharesdk.framework.Platform;

import com.weldabex.share.TLPlatformActionListener;

import java.util.HashMap;

public class CompleteRunnable extends AuthRunnable {
    private HashMap<String, Object> result;

    public CompleteRunnable(TLPlatformActionListener listener, Platform platform, int code, HashMap<String, Object> result) {
        super(listener, platform, code);
        this.result = result;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onComplete(platform, code, result);
        }
    }
}
