package com.weldabex.web.sonic;

import android.os.Bundle;

import com.tencent.sonic.sdk.SonicSessionClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Lets a sonic session load its page into the bound web view.
 */
public class SonicSessionClientImpl extends SonicSessionClient {

    private WebView webView;

    public void bindWebView(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void loadUrl(String url, Bundle extraData) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }
}
