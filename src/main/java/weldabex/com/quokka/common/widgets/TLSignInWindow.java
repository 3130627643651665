/*
 * A full-screen popup that hosts a web view for a sign-in page. The caller builds it with an
 * activity and calls loadUrl, which does not show anything by itself. When the page reports a
 * title through onTitleSet, the optional SignCallback fires and the popup shows itself. Scripts in
 * the page can close it with the "webViewClose" action, and the dismiss is posted to the UI
 * thread. destroyWebView detaches and destroys the web view; the popup never calls it itself.
 */
package weldabex.com.quokka.common.widgets;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.weldabex.common.util.TLLogger;
import com.weldabex.web.TLWebView;
import com.weldabex.web.WebJsCallBack;
import com.weldabex.web.WebViewCallbackListener;
import com.tencent.smtt.sdk.WebView;

import weldabex.com.quokka.R;

public class TLSignInWindow extends PopupWindow implements WebJsCallBack{

    private Activity activity;

    private TLWebView webView;

    private LinearLayout container;

    /**
     * The normalized URL from the last loadUrl call, logged by show; it is null before any load.
     */
    private String url;
    /**
     * Optional; it is notified just before the popup is shown.
     */
    SignCallback callback;
    private WebViewCallbackListener webViewListener = new WebViewCallbackListener() {
        @Override
        public void onProgressChanged(int progress) {

        }

        @Override
        public void onTitleChanged(String title) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public boolean shouldOverrideUrl(WebView view, String url) {
            return true;
        }

        // Runs on every title report, so a page that sets its title more than once fires the
        // callback and show again each time.
        @Override
        public void onTitleSet(String title) {
            if(callback!=null){
                callback.onSignSuccess();
            }
            show();
        }

        @Override
        public void onClose() {

        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onFullscreenChanged(boolean fullscreen) {

        }

        @Override
        public void onOpenUrl(String url) {

        }
    };

    public TLSignInWindow(Activity activity) {
        this.activity = activity;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.sign_in_window, null, false);
        container = (LinearLayout) view.findViewById(R.id.ll_web);
        webView = new TLWebView(activity);
        // -1 is MATCH_PARENT, so the web view fills the container in both directions.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        params.gravity = Gravity.CENTER;
        container.addView(webView, params);
        // A transparent background lets the popup's own layout show through the page.
        webView.setBackgroundColor(0);
        webView.setOnWebViewCallbackListener(webViewListener);
        webView.setOnWebJsCallBack(this);
        setContentView(view);
        setAnimationStyle(R.style.AnimScaleCenter_Sign);
        setFocusable(true);
        setOutsideTouchable(true);
        // A BitmapDrawable with no bitmap is an empty but non-null background, which the popup
        // needs so that outside touches can dismiss it.
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Any exception from showing is logged and printed, so show returns normally.
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            TLLogger.debug("MyException", " Fuck");
            e.printStackTrace();
        }
    }

    public void loadUrl(String url) {
        // The URL is normalized before it is stored and loaded, so the logged value is the one the
        // web view receives.
        this.url = normalizeUrl(url);
        TLLogger.debug("webUrl", this.url);
        webView.loadUrl(this.url);
    }

    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        TLLogger.debug("webUrl", this.url);
    }

    private String normalizeUrl(String url) {
        int index = url.indexOf(":");
        if(index == -1) {
            url = "http://" + url;
        } else {
            String protocol = url.substring(0, index);
            if(!"http".equals(protocol.toLowerCase()) && !"https".equals(protocol.toLowerCase())) {
                url = "http://" + url;
            }
        }
        return url;
    }
    /**
     * The popup keeps its reference afterwards, so a later loadUrl reaches a destroyed view.
     */
    public void destroyWebView() {
        container.removeView(webView);
        if(webView!=null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onJsCall(String action, String js_callback, String js_param) {
        // A null action throws in this string switch.
        switch (action) {
            case "webViewClose":
                // The dismiss is posted to the UI thread, since script callbacks are not
                // guaranteed to arrive on it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
                break;

            // Recognized but has no effect.
            case "showUserCard":
                break;

            default:
                break;
        }
    }

    public void setCallback(SignCallback callback) {
        this.callback = callback;
    }

    public static interface SignCallback{
        public void onSignSuccess();
    }
}
