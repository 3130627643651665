/*
 * Shows a web page inside a pull-to-refresh layout as one home page view. The constructor inflates
 * the layout and then builds the web view in code, adding it to the refresh layout at full size
 * and wiring its scroll, page-callback and refresh listeners. setData joins the navigation entry's
 * path onto the base target URL and loads it. refresh, loadPage(1) and refreshData reload the
 * current page, and refreshData does so only when forced or when the last load is at least a
 * minute old. lastLoadTime is the state these methods share, and destroyWebView detaches and
 * destroys the web view when the host is done with it.
 */
package weldabex.com.quokka.module.toplist.widget;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.weldabex.common.util.TLLogger;
import com.weldabex.web.TLWebView;
import com.weldabex.web.WebJsCallBack;
import com.tencent.smtt.sdk.WebView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLNavIndex;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.widgets.EmptyWebViewCallbackListener;
import weldabex.com.quokka.module.earnings.MultipleTitleListBean;

public class TLHomeWebView extends HomeViewImpl {
    private static final String TAG = "TLHomeWebView";
    private HomeViewImpl.Callback callback;
    private Fragment fragment;
    /**
     * Wall-clock milliseconds when a load was last started. It is 0 until then, so the first
     * unforced refreshData always reloads.
     */
    private long lastLoadTime;
    private Activity activity;
    SwipeRefreshLayout refreshLayout = null;
    TLTopWebView webView = null;
    private TLNavIndex navIndex;

    /**
     * fragment may be null. In that case the activity becomes the web view's listener instead.
     */
    public TLHomeWebView(@NonNull Activity activity, Fragment fragment, @NonNull HomeViewImpl.Callback callback) {
        super(activity, callback);
        this.fragment = fragment;
        this.activity = activity;
        this.callback = callback;
        initView();
    }

    private void initView() {
        inflate(activity, R.layout.nearby_view, this);
        initHooks();
        initWebView();
    }

    private void initHooks() {

    }

    private void initWebView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.llListView);
        refreshLayout.setColorSchemeResources(R.color.red);
        // -1 is MATCH_PARENT, so the web view fills the refresh layout in both directions.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        webView = new TLTopWebView(activity);
        // -1 as an ARGB int is 0xFFFFFFFF, opaque white.
        webView.setBackgroundColor(-1);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        refreshLayout.addView(webView, layoutParams);
        // The listener is the fragment when there is one, otherwise the activity.
        if (fragment == null) {
            webView.setListener(activity);
        } else {
            webView.setListener(fragment);
        }
        webView.setOnScrollChangedCallback(new TLWebView.OnScrollChangedCallback() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
                TLLogger.debug("WebviewScroll", scrollX + " " + scrollY + " " + clampedX + "   " + clampedY);
                // stop the refresh indicator once the page is back at the top
                if (clampedY && refreshLayout != null && scrollY == 0) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onOverScrolled(int scrollX, int scrollY) {
            }
        });
        webView.setOnWebViewCallbackListener(new WebViewCallbackListener());
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The indicator is hidden right after the reload is issued, not when the page
                // finishes loading.
                webView.reload();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    public TLTopWebView getTLWebView() {
        return webView;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void setRefreshing2(boolean refreshing) {
    }

    /**
     * refreshLayout is not null-checked here because initWebView assigns it before webView, so a
     * non-null webView implies a non-null layout.
     */
    public void reloadWebView() {
        if (webView != null) {
            webView.reload();
            refreshLayout.setRefreshing(false);
        }
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
            lastLoadTime = System.currentTimeMillis();
        }
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        if (webView != null) {
            webView.setOnTouchListener(onTouchListener);
        }
    }

    public void setOnWebJsCallBack(WebJsCallBack webJsCallBack) {
        if (webView != null) {
            webView.setOnWebJsCallBack(webJsCallBack);
        }
    }

    /**
     * Returns true only when the web view had history and stepped back in it. Returning false
     * leaves the back press to the caller.
     */
    public boolean handleBackPress() {
        if (webView == null) {
            return false;
        }
        if (!webView.canGoBack()) {
            return false;
        }
        webView.goBack();
        return true;
    }

    /**
     * Only type 1 does anything. Every other type is ignored.
     */
    @Override
    public void loadPage(int type) {
        if (type == 1) {
            lastLoadTime = System.currentTimeMillis();
            setRefreshing(true);
            // reloadWebView turns the indicator off again straight after the reload, so the true
            // set just before is cleared at once.
            reloadWebView();
        }
    }

    @Override
    public void refresh() {
        lastLoadTime = System.currentTimeMillis();
        setRefreshing(true);
        reloadWebView();
    }

    @Override
    public void onLiveUpdated(TLLiveEntity entity) {
    }

    @Override
    public void onLiveReplayUpdated(TLLiveEntity entity) {
    }

    @Override
    public void removeLive(TLLiveEntity entity) {
    }

    @Override
    public void setRoomData(MultipleTitleListBean bean) {
    }

    /**
     * A null navIndex is ignored, and the previous page stays loaded.
     */
    @Override
    public void setData(TLNavIndex navIndex) {
        if (navIndex != null) {
            this.navIndex = navIndex;
            setRefreshing(true);
            String url = navIndex.getUrl();
            // avoid a double slash when joining with the target base url
            if (url.startsWith("/") && TLUrlManager.getUrlEntity().urlTarget.endsWith("/")) {
                // Example: with url "/live/index.html" and a target ending in "/", indexOf returns
                // 0, so the substring drops the first character and gives "live/index.html".
                url = url.substring(url.indexOf("/") + 1, url.length());
            }
            loadUrl(TLUrlManager.getUrlEntity().urlTarget + url);
        }
    }

    @Override
    public boolean refreshData(boolean force, boolean scrollToTop) {
        // Example: a load 30000 ms ago with force false skips the reload, while one 60000 ms ago
        // reloads. The result is false in both cases.
        if (force || System.currentTimeMillis() - lastLoadTime >= 60000) {
            loadPage(1);
        }
        return false;
    }

    /**
     * The web view is removed from its parent before destroy, and the fields keep their references
     * afterwards.
     */
    public void destroyWebView() {
        if (refreshLayout != null && webView != null) {
            refreshLayout.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Hands results of activities started by the page back to the web view.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    private class WebViewCallbackListener extends EmptyWebViewCallbackListener {
        @Override
        public void onTitleChanged(String title) {
            TLLogger.debug(TAG, "onWebTitle " + title);
        }

        @Override
        public void onTitleSet(String title) {
            // Hides the indicator once the page reports its title.
            refreshLayout.setRefreshing(false);
        }

        @Override
        public boolean shouldOverrideUrl(WebView webView, String url) {
            // Returns true for every URL without inspecting it. What true means is decided by the
            // web view that calls this listener.
            return true;
        }
    }
}
