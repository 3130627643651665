/*
 * No-op WebViewCallbackListener: every callback ignores its arguments and shouldOverrideUrl
 * returns false, so subclasses can override just the callbacks they need.
 */
package weldabex.com.quokka.common.widgets;

import com.weldabex.web.WebViewCallbackListener;
import com.tencent.smtt.sdk.WebView;

public class EmptyWebViewCallbackListener implements WebViewCallbackListener {
    @Override
    public void onClose() {

    }

    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void onTitleChanged(String title) {

    }

    @Override
    public void onLoadingChanged(boolean loading) {

    }

    @Override
    public boolean shouldOverrideUrl(WebView webview, String url) {
        // Returning false lets the WebView load the URL itself instead of the listener handling
        // it.
        return false;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onTitleSet(String title) {

    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {

    }

    @Override
    public void onOpenUrl(String url) {

    }
}
