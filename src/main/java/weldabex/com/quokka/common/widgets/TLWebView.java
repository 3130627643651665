/*
 * Wraps the platform WebView so that it configures itself at construction, passes page, progress,
 * title and console events to an optional WebViewListener and PageLoadListener, and appends an
 * encrypted extendKey query parameter to each URL it loads unless the URL contains "javascript:".
 * The extendKey value is built from the current account, a stored session key, a cached or newly
 * generated device identifier and a device flag. File pickers requested by a page are opened
 * through an attached Fragment or Activity with startActivityForResult. The pending callback is
 * stored until the host forwards its result to handleActivityResult, so attachActivity or
 * attachFragment must be called before a page asks for a file.
 */
package weldabex.com.quokka.common.Widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldabex.natives.TLChatServerBinder;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import weldabex.com.quokka.common.PreferenceStore;
import weldabex.com.quokka.common.util.DeviceInfo;
import weldabex.com.quokka.common.util.Encryptor;
import weldabex.com.quokka.common.util.account.UserAccount;
import weldabex.com.quokka.common.util.cache.device.MacCache;
import weldabex.com.quokka.common.util.log.AppLogger;

/**
 * WebView的一个封装,目前支持常用API的基本封装
 * 将WebView一些常用方法做了更简单方式的调用
 */
public class TLWebView extends WebView {

    private static final String TAG = "TLWebview";
    /**
     * When null, shouldOverrideUrlLoading returns true, so the WebView does not navigate on its
     * own.
     */
    private WebViewListener listener = null;
    private PageLoadListener pageListener;
    /**
     * Held weakly so this view does not keep a finished host alive; openFileChooser tries the
     * fragment first and uses this only as a fallback.
     */
    protected WeakReference<Activity> activityRef;
    protected WeakReference<Fragment> fragmentRef;
    protected static final int DEFAULT_REQUEST_CODE = 0xC8E2;
    /**
     * Shared by both attach methods, so whichever was called last sets the code that
     * handleActivityResult will match.
     */
    protected int requestCode = DEFAULT_REQUEST_CODE;
    /**
     * MIME filter put on every chooser intent that openFileChooser builds.
     */
    protected String acceptType = "image/*";
    /**
     * At most one single-Uri and one Uri-array callback are pending at a time; opening a new
     * chooser answers the old ones with null first.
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

    public TLWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 私有方法，初始化一般设置
     */
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        this.setWebViewClient(new WebClient());
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        chromeClient = new ChromeClient();
        this.setWebChromeClient(chromeClient);
        getSettings().setAllowFileAccess(true);

        getSettings().setBuiltInZoomControls(false);
        getSettings().setSupportZoom(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);

        getSettings().setDomStorageEnabled(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setSaveEnabled(true);

        // Render priority is set only below API 18.
        if(android.os.Build.VERSION.SDK_INT < 18){
            getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        }

        getSettings().setDatabaseEnabled(true);

        //API 21使用的优化
        setMixedContentMode(getSettings(), false);
    }

    @SuppressLint("NewApi")
    protected void setMixedContentMode(WebSettings settings, boolean lower) {

        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(lower ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    /**
     * 初始化WebViewClient
     */
    private class WebClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(final WebView paramWebView, String url) {
            AppLogger.log(TAG, "网页地址为：" + url);


            return listener != null ? listener.shouldOverrideUrl(paramWebView, url) : true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (listener != null) {
                listener.onPageStarted2();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (listener != null) {
                listener.onBackStateChanged(TLWebView.this.canGoBack());
                listener.onForwardStateChanged(TLWebView.this.canGoForward());
                listener.onPageTitleChanged(view.getTitle());
            }
            if (pageListener != null) {
                pageListener.onUrlLoaded(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            AppLogger.log(TAG, "errorCode:" + errorCode + ";description:" + description + ";failingUrl : " + failingUrl);
        }
    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AppLogger.log(TAG, "onJsAlert,url:" + url + ";message:" + message + ";result:" + result);
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView paramWebView, int newProgress) {
            AppLogger.log(TAG, "progress is " + newProgress);
            if (listener != null) {
                listener.onProgressChanged2(newProgress);
            }
            super.onProgressChanged(paramWebView, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            if (listener != null) {
                listener.onTitleReceived(title);
            }
            super.onReceivedTitle(webView, title);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                if (listener != null) {
                    listener.onConsoleError();
                }
                AppLogger.log(TAG, consoleMessage.message());
            }
            return true;
        }

        // 旧版文件选择入口，统一转到单文件选择
        public void openChooser(ValueCallback<Uri> uploadMsg) {
            openChooserWithType(uploadMsg, null);
        }

        public void openChooserWithType(ValueCallback<Uri> uploadMsg, String acceptType) {
            openChooserWithTypes(uploadMsg, acceptType, null);
        }

        public void openChooserWithTypes(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            TLWebView.this.openFileChooser(filePathCallback, null);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            TLWebView.this.openFileChooser(null, filePathCallback);
            return true;
        }

    }

    @Override
    public void loadUrl(String url) {
        String uin = "";
        String pid = "1";
        if (UserAccount.getCurrent() != null) {
            uin = UserAccount.getCurrent().uin;
            pid = UserAccount.getCurrent().pid;
        }

        String sessionkey = PreferenceStore.getInstance().getString("key_request_session_key", "");
        String mac = MacCache.getMac();
        if (mac == null || mac.equals("")) {
            long timestamp = System.currentTimeMillis();
            mac = TLChatServerBinder.UniqueIdentifierNumeric(timestamp);
            MacCache.saveMac(mac, timestamp);
        }
        String mach = DeviceInfo.getMobileMach();
        int mobileMach = 0;
        if (!TextUtils.isEmpty(mach)) {
            mobileMach = 1;
        }


        boolean has = url.contains("?");
        String queryStr = "uin=" + uin + "&pid=" + pid + "&sessionkey=" + sessionkey + "&mac=" + mac + "&mobile_mach=" + mobileMach;

        // 用户参数加密后作为extendKey附加到地址上
        try {
            if (has) {
                queryStr = "&extendKey=" + URLEncoder.encode(Encryptor.encrypt(queryStr));

            } else {
                queryStr = "?extendKey=" + URLEncoder.encode(Encryptor.encrypt(queryStr));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppLogger.log("TestURL", url + "    " + has);

        // The check matches "javascript:" anywhere in the URL, and such URLs are loaded unchanged,
        // so script calls never get the query suffix.
        if (url.contains("javascript:")) {
            super.loadUrl(url);
        } else {
            super.loadUrl(url + queryStr);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks come from both inner clients: onTitleReceived comes from onReceivedTitle during
     * loading, while onPageTitleChanged comes from onPageFinished.
     */
    public interface WebViewListener {
        void onConsoleError();

        void onProgressChanged2(int progress);

        void onForwardStateChanged(boolean b);

        void onBackStateChanged(boolean canGoBack);

        void onTitleReceived(String title);

        boolean shouldOverrideUrl(WebView view, String url);

        void onPageTitleChanged(String title2);

        void onPageStarted2();
    }

    public void setPageListener(PageLoadListener listener) {
        this.pageListener = listener;
    }

    /**
     * Called after the WebViewListener callbacks in onPageFinished, with the URL that finished
     * loading.
     */
    public interface PageLoadListener {
        void onUrlLoaded(String url);
    }


    private ChromeClient chromeClient;

    @SuppressLint("NewApi")
    protected void openFileChooser(ValueCallback<Uri> filePathCallback, ValueCallback<Uri[]> filePathCallbacks) {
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
        if ((this.fragmentRef != null) && (this.fragmentRef.get() != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
            this.fragmentRef.get().startActivityForResult(Intent.createChooser(intent, getChooserTitle()), this.requestCode);
        } else if ((this.activityRef != null) && (this.activityRef.get() != null)) {
            this.activityRef.get().startActivityForResult(Intent.createChooser(intent, getChooserTitle()), this.requestCode);
        }
    }

    /**
     * Subclasses may override this to change the chooser dialog title.
     */
    protected String getChooserTitle() {
        return "Choose a file";
    }

    public void attachActivity(Activity activity) {
        attachActivityWithCode(activity, DEFAULT_REQUEST_CODE);
    }

    /**
     * A null activity clears the reference, but the request code is updated either way.
     */
    public void attachActivityWithCode(Activity activity, int requestCode) {
        if (activity != null) {
            this.activityRef = new WeakReference<>(activity);
        } else {
            this.activityRef = null;
        }
        setRequestCode(requestCode);
    }

    public void attachFragment(Fragment fragment) {
        attachFragmentWithCode(fragment, DEFAULT_REQUEST_CODE);
    }

    public void attachFragmentWithCode(Fragment fragment, int requestCode) {
        if (fragment != null) {
            this.fragmentRef = new WeakReference<>(fragment);
        } else {
            this.fragmentRef = null;
        }
        setRequestCode(requestCode);
    }

    protected void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * The host must forward its onActivityResult here; results with other request codes are
     * ignored. On RESULT_OK, the single-Uri callback gets intent.getData(); otherwise the array
     * callback gets a one-element array, or null if parsing getDataString() throws. A RESULT_OK
     * with a null intent delivers nothing and leaves the callbacks pending. Any other result code
     * answers with null. The single-Uri callback is checked first, and each callback is cleared
     * after it is answered.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == this.requestCode) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                if (intent != null) {
                    if (this.filePathCallback != null) {
                        this.filePathCallback.onReceiveValue(intent.getData());
                        this.filePathCallback = null;
                    } else if (this.filePathCallbacks != null) {
                        Uri[] results = null;
                        try {
                            results = new Uri[]{Uri.parse(intent.getDataString())};
                        } catch (Exception localException) {
                        }
                        this.filePathCallbacks.onReceiveValue(results);
                        this.filePathCallbacks = null;
                    }
                }
            } else {
                if (this.filePathCallback != null) {
                    this.filePathCallback.onReceiveValue(null);
                    this.filePathCallback = null;
                } else if (this.filePathCallbacks != null) {
                    this.filePathCallbacks.onReceiveValue(null);
                    this.filePathCallbacks = null;
                }
            }
        }
    }

}
