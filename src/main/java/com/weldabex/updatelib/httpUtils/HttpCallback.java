/*
 * Receives a finished request's body, or notice of cancellation, together with its tag.
 */
package com.weldabex.updatelib.httpUtils;

/**
 * Http回调
 */

public interface HttpCallback {
    void onSuccess(String result, String tag);
    void onFailure(String tag);
}
