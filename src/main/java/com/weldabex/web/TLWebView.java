/*
 * Sets up the X5 settings and clients in init(), which both constructors call. Listener fields are
 * shared between the outer view and its inner clients: ChromeClient forwards progress and title to
 * callbackListener and routes file choosers to openFileChooser, JsBridge forwards page calls to
 * jsCallBack, and ScrollClient reports scrolling. A page's file chooser callback waits in
 * filePathCallback or filePathCallbacks until handleActivityResult answers it for requestCode. If
 * setListener was not called, no chooser starts, and the callback waits until the next chooser
 * answers it with null.
 */
package com.weldabex.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewCallbackClient;
import com.tencent.sonic.sdk.SonicSession;
import com.weldabex.common.util.TLLogger;

import java.lang.ref.WeakReference;

/**
 * The app's web view (X5, or the system web view where X5 is absent). JavaScript is on, links go
 * through {@link MyWebViewClient}, loading, progress and title go to the
 * {@link WebViewCallbackListener}, and the page calls the app with
 * {@code nativeBridge.JavaScriptCallOC(name, params, callbackId)}, which reaches the
 * {@link WebJsCallBack}. File choosers open from the activity or fragment given to setListener;
 * their result comes back through {@link #handleActivityResult}.
 */
public class TLWebView extends TLWebViewBase {

    private static final String TAG = "TLWebView";
    /**
     * Name of the object the page calls the app through.
     */
    public static final String JS_BRIDGE = "nativeBridge";
    /**
     * handleActivityResult ignores results that carry any other code than requestCode, which
     * starts at this value.
     */
    protected static final int DEFAULT_REQUEST_CODE = 0xC8E2;

    /**
     * Replaced whenever setUserSonicWebViewClient runs, and kept so that a listener set later
     * reaches the current client.
     */
    private MyWebViewClient webViewClient;
    private WebViewCallbackListener callbackListener;
    private WebJsCallBack jsCallBack;
    private OnScrollChangedCallback scrollChangedCallback;
    private SonicSession sonicSession;

    /**
     * Weak references keep the view from holding a finished activity or fragment. If the referent
     * has been collected, openFileChooser starts nothing.
     */
    protected WeakReference<Activity> activityRef;
    protected WeakReference<Fragment> fragmentRef;
    protected int requestCode = DEFAULT_REQUEST_CODE;
    protected String acceptType = "image/*";
    /**
     * The callers shown set one of these two fields and clear the other: the single-Uri form for
     * the older openFileChooser entry, and the array form for onShowFileChooser.
     */
    protected ValueCallback<Uri> filePathCallback;
    protected ValueCallback<Uri[]> filePathCallbacks;

    public TLWebView(Context context) {
        super(context);
        init();
    }

    public TLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Settings, clients and the JavaScript bridge. Subclasses that extend it call super.init().
     */
    protected void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load fetch from the network rather than from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setSaveEnabled(true);

        // The client exists from construction on, so setOnWebViewCallbackListener can always hand
        // the listener to it.
        webViewClient = new MyWebViewClient(this);
        setWebViewClient(webViewClient);
        setWebChromeClient(new ChromeClient());
        // Registered under JS_BRIDGE, so each @JavascriptInterface method of JsBridge can be
        // called by pages loaded in this view.
        addJavascriptInterface(new JsBridge(), JS_BRIDGE);
    }

    public void setOnWebViewCallbackListener(WebViewCallbackListener listener) {
        callbackListener = listener;
        // Stored here as well, for ChromeClient and for setUserSonicWebViewClient, which builds a
        // new client and must hand the listener on again.
        webViewClient.setCallbackListener(listener);
    }

    public void setOnWebJsCallBack(WebJsCallBack callBack) {
        jsCallBack = callBack;
    }

    /**
     * Uses the app's web view client for a page that a sonic session (may be null) delivers.
     */
    public void setUserSonicWebViewClient(SonicSession session) {
        sonicSession = session;
        // The new client replaces the old one, so the stored callbackListener is applied to it; a
        // listener set before this call is kept.
        webViewClient = new MyWebViewClient(this);
        webViewClient.setCallbackListener(callbackListener);
        setWebViewClient(webViewClient);
    }

    public SonicSession getSonicSession() {
        return sonicSession;
    }

    /**
     * Opens url here, or with newPage in a new web page screen.
     */
    public void openUrl(String url, boolean newPage) {
        if (newPage) {
            getContext().startActivity(TLWebViewActivity.createIntent(getContext(), url));
        } else {
            loadUrl(url);
        }
    }

    /**
     * File choosers are opened from this activity.
     */
    public void setListener(Activity activity) {
        activityRef = activity == null ? null : new WeakReference<>(activity);
        // Clearing fragmentRef lets an activity set later take over from an earlier fragment. The
        // fragment setter leaves activityRef alone, and openFileChooser prefers the fragment.
        fragmentRef = null;
    }

    /**
     * File choosers are opened from this fragment.
     */
    public void setListener(Fragment fragment) {
        fragmentRef = fragment == null ? null : new WeakReference<>(fragment);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        scrollChangedCallback = callback;
        // The scroll client is installed only while a callback exists; passing null removes it,
        // and scrolling is then no longer reported.
        setWebViewCallbackClient(callback == null ? null : new ScrollClient());
    }

    public void onHostResume() {
        onResume();
    }

    public void onHostPause() {
        onPause();
    }

    /**
     * Same as {@link #handleActivityResult}.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        handleActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Hands a chosen file (or none) back to the page's file chooser.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for other request codes are left untouched, and any pending callback keeps
        // waiting.
        if (requestCode != this.requestCode) {
            return;
        }
        // A cancelled pick, or an OK result without an intent, still answers the page, with null,
        // so the page is not left waiting.
        Uri uri = resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uri);
            filePathCallback = null;
        } else if (filePathCallbacks != null) {
            // The array form receives null, not an empty array, when nothing was chosen.
            filePathCallbacks.onReceiveValue(uri == null ? null : new Uri[]{uri});
            filePathCallbacks = null;
        }
    }

    @SuppressLint("NewApi")
    protected void openFileChooser(ValueCallback<Uri> filePathCallback, ValueCallback<Uri[]> filePathCallbacks) {
        // A callback still pending from an earlier chooser is answered with null before it is
        // replaced, so no callback is dropped without an answer.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;
        if (this.filePathCallbacks != null) {
            this.filePathCallbacks.onReceiveValue(null);
        }
        this.filePathCallbacks = filePathCallbacks;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType);
        Intent chooser = Intent.createChooser(intent, "Choose a file");
        // The fragment is tried first. Its startActivityForResult delivers the result to the
        // fragment's onActivityResult, which has to forward it here.
        if (fragmentRef != null && fragmentRef.get() != null) {
            fragmentRef.get().startActivityForResult(chooser, requestCode);
        } else if (activityRef != null && activityRef.get() != null) {
            activityRef.get().startActivityForResult(chooser, requestCode);
        }
    }

    public interface OnScrollChangedCallback {
        void onScrollChanged(int scrollX, int scrollY, boolean clampedX, boolean clampedY);

        void onOverScrolled(int scrollX, int scrollY);
    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            TLLogger.debug(TAG, "onJsAlert,url:" + url + ";message:" + message);
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (callbackListener != null) {
                callbackListener.onProgressChanged(newProgress);
                // finishLoad fires on every progress report at 100 or above, not only on the
                // first.
                if (newProgress >= 100) {
                    callbackListener.finishLoad();
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (callbackListener != null) {
                callbackListener.onTitleChanged(title);
            }
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // The older entry hands over a single-Uri callback; the accept type passed by the page
            // is not forwarded, and the field acceptType is used instead.
            TLWebView.this.openFileChooser(uploadMsg, null);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            TLWebView.this.openFileChooser(null, filePathCallback);
            // Returning true tells the web view that the chooser is handled and that the callback
            // will be answered.
            return true;
        }
    }

    /**
     * The page's calls to the app.
     */
    private class JsBridge {

        @JavascriptInterface
        @Keep
        public void JavaScriptCallOC(String name, String params, String callbackId) {
            TLLogger.debug(TAG, "JavaScriptCallOC() name = [" + name + "], params = [" + params + "]");
            // Read once into a local: bridge calls arrive off the main thread, while
            // setOnWebJsCallBack may change the field, and a second read could then see null.
            WebJsCallBack callBack = jsCallBack;
            if (callBack != null) {
                callBack.onJsCall(name, params, callbackId);
            }
        }
    }

    /**
     * Passes X5's scrolling on as it would run without a client, and reports it.
     */
    private class ScrollClient implements WebViewCallbackClient {

        @Override
        public boolean onTouchEvent(MotionEvent event, View view) {
            return super_onTouchEvent(event);
        }

        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                    int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                    boolean isTouchEvent, View view) {
            return super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event, View view) {
            return super_dispatchTouchEvent(event);
        }

        @Override
        public void computeScroll(View view) {
            super_computeScroll();
        }

        @Override
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
            // Reports through the callback's onScrollChanged with the clamp flags, before the
            // view's own handling runs.
            OnScrollChangedCallback callback = scrollChangedCallback;
            if (callback != null) {
                callback.onScrollChanged(scrollX, scrollY, clampedX, clampedY);
            }
            super_onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event, View view) {
            return super_onInterceptTouchEvent(event);
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
            // Reports through the callback's onOverScrolled with only the new position l and t,
            // before the view's own handling runs.
            OnScrollChangedCallback callback = scrollChangedCallback;
            if (callback != null) {
                callback.onOverScrolled(l, t);
            }
            super_onScrollChanged(l, t, oldl, oldt);
        }

        @Override
        public void invalidate() {
        }
    }
}
