/*
 * Share callbacks: start, completion, error with a message, and a result with a message and
 * integer code.
 */
package com.weldabex.share;

import cn.sharesdk.framework.Platform;

public interface ShareListener {
    void onStart();

    void onComplete(Platform platform);

    void onError(Platform platform, String errorMessage);

    void onResult(Platform platform, String message, int errorCode);
}
