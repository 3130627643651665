/*
 * Connects a web page to native screens in both directions. Calls from the page arrive on the
 * @JavascriptInterface methods, which parse or check their arguments and then go through post, so
 * that the Callback runs on the main looper. callJs goes the other way by loading a javascript:
 * URL into the session's web view. The Callback must be set before the page calls in, because
 * calls that arrive while it is null are dropped rather than queued.
 */
package com.weldabex.web.sonic;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.smtt.sdk.WebView;
import com.weldabex.web.bean.NavigationInfo;

import weldabex.com.quokka.module.seeking.bean.Seeking;

/**
 * The "sonic" object of a sonic page: the page sets the navigation bar and opens the app's
 * screens through it, and {@link #callJs} answers the page. Calls reach the {@link Callback} on
 * the main thread.
 */
public class SonicJavaScriptInterface {

    /**
     * May be null or may hold no web view yet; callJs then sends nothing.
     */
    private final SonicSessionClientImpl sessionClient;
    private final Intent intent;
    /**
     * Bound to the main looper, so page callbacks and loadUrl both run on the main thread whatever
     * thread calls in.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Parses the page's JSON arguments and also quotes the two strings that callJs puts into
     * script.
     */
    private final Gson gson = new Gson();
    private Callback callback;

    public SonicJavaScriptInterface(SonicSessionClientImpl sessionClient, Intent intent) {
        this.sessionClient = sessionClient;
        this.intent = intent;
    }

    /**
     * Passing null stops delivery, including calls already posted but not yet run, because post
     * checks the field again on the main thread.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Calls the page's jsBridge.OCCallJavaScript(name, json). Needs the web view of a sonic
     * session.
     */
    public void callJs(final String name, final String json) {
        // The web view is read now, on the caller's thread, so a later bindWebView does not change
        // which view this call targets.
        final WebView webView = sessionClient == null ? null : sessionClient.getWebView();
        if (webView == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // gson.toJson turns each String into a quoted, escaped JSON string literal, which
                // is also a valid JavaScript literal; a name of show is written as "show". The
                // json argument therefore reaches the page as a string, not an object, and a null
                // argument becomes null.
                webView.loadUrl("javascript:jsBridge.OCCallJavaScript(" + gson.toJson(name) + "," + gson.toJson(json) + ")");
            }
        });
    }

    @JavascriptInterface
    @Keep
    public void updateNavigation(String json) {
        final NavigationInfo info;
        try {
            // Gson returns null for a null or empty string and throws JsonSyntaxException for
            // malformed text; in both cases the page call is ignored and the page gets no answer.
            info = gson.fromJson(json, NavigationInfo.class);
        } catch (JsonSyntaxException e) {
            return;
        }
        if (info == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.updateNavigation(info);
            }
        });
    }

    @JavascriptInterface
    @Keep
    public void showAlert(final String text) {
        // A null text is ignored because the Callback declares the parameter @NonNull.
        if (text == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.showAlert(text);
            }
        });
    }

    @JavascriptInterface
    @Keep
    public void openPublicAccount(String json) {
        final Seeking seeking;
        try {
            // Same parsing rule as updateNavigation: malformed, null or empty JSON is ignored.
            seeking = gson.fromJson(json, Seeking.class);
        } catch (JsonSyntaxException e) {
            return;
        }
        if (seeking == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.openPublicAccount(seeking);
            }
        });
    }

    @JavascriptInterface
    @Keep
    public void openQrCode() {
        post(new Runnable() {
            @Override
            public void run() {
                callback.openQrCode();
            }
        });
    }

    @JavascriptInterface
    @Keep
    public void openDetailInfo(final int uid) {
        // The uid is forwarded unchecked, so zero or negative values reach the Callback as given.
        post(new Runnable() {
            @Override
            public void run() {
                callback.openDetailInfo(uid);
            }
        });
    }

    @JavascriptInterface
    @Keep
    public void openMessage(final int uid) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.openMessage(uid);
            }
        });
    }

    @JavascriptInterface
    @Keep
    public void openUserHead() {
        post(new Runnable() {
            @Override
            public void run() {
                callback.openUserHead();
            }
        });
    }

    @JavascriptInterface
    @Keep
    public void openSetInfo(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.openSetInfo(position);
            }
        });
    }

    private void post(final Runnable call) {
        // Checked on the calling thread, so nothing is posted while no Callback is set.
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread because setCallback(null) may have run between
                // posting and running.
                if (callback != null) {
                    call.run();
                }
            }
        });
    }

    public interface Callback {
        void updateNavigation(@NonNull NavigationInfo info);

        void showAlert(@NonNull String text);

        void openPublicAccount(@NonNull Seeking model);

        void openQrCode();

        void openDetailInfo(int uid);

        void openMessage(int uid);

        void openUserHead();

        void openSetInfo(int position);
    }
}
