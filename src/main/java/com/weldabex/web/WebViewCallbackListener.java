/*
 * Lists the events a web page host reports to its owner: fullscreen, loading, progress, title,
 * opened URL, close and refresh, plus URL override decisions. Only finishLoad has a default, empty
 * body.
 */
package com.weldabex.web;

import com.tencent.smtt.sdk.WebView;

public interface WebViewCallbackListener {
    void onFullscreenChanged(boolean isFullscreen);

    void onLoadingChanged(boolean isLoading);

    void onProgressChanged(int newProgress);

    void onTitleChanged(String title);

    void onTitleSet(String title);

    void onOpenUrl(String url);

    void onClose();

    void onRefresh();

    boolean shouldOverrideUrl(WebView webView, String url);

    /**
     * The page has loaded completely.
     */
    default void finishLoad() {
    }
}
