/*
 * Implements the authorization listener by writing each callback's platform, action code and the
 * result map, throwable or nothing to the debug log. It passes nothing on, so a caller using it
 * gets no outcome beyond the log.
 */
package com.weldabex.share;

import cn.sharesdk.framework.Platform;

import com.weldabex.share.util.LogUtil;

import java.util.HashMap;

public class SamplePlatformActionListener implements TLPlatformActionListener {
    private static final String TAG = "SamplePlatformActionLis";

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        LogUtil.logDebug(TAG, "onComplete() called with: var1 = [" + platform + "], var2 = [" + action + "], var3 = [" + res + "]");

    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        LogUtil.logDebug(TAG, "onError() called with: var1 = [" + platform + "], var2 = [" + action + "], var3 = [" + t + "]");

    }

    @Override
    public void onCancel(Platform platform, int action) {
        LogUtil.logDebug(TAG, "onCancel() called with: var1 = [" + platform + "], var2 = [" + action + "]");

    }
}
