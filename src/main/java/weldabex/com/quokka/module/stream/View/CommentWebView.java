/*
 * Provides a WebView for comment pages that has JavaScript turned on and reports each finished
 * page load to an optional PageListener. It also has a static helper that tags a URL with the
 * signed-in user's session. buildUrl gathers the account id, the pid, the stored session key and a
 * device id. It joins them as a query string, encrypts and URL-encodes that string, and appends
 * the result as a single extendKey parameter. The device id is created and cached on first use, so
 * later calls reuse the same value.
 */
package weldabex.com.quokka.module.Stream.View;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldabex.natives.TLChatServerBinder;

import java.net.URLEncoder;

import weldabex.com.quokka.common.PreferenceStore;
import weldabex.com.quokka.common.util.Encryptor;
import weldabex.com.quokka.common.util.DeviceInfo;
import weldabex.com.quokka.common.util.log.AppLogger;
import weldabex.com.quokka.common.util.storage.cache.MacCache;
import weldabex.com.quokka.common.util.account.UserAccount;

public class CommentWebView extends WebView {
    public static final String logTag = CommentWebView.class.getSimpleName();

    public CommentWebView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initWebView();
    }

    public CommentWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    private void initWebView() {
        // JavaScript is needed for the loaded pages' scripts to run; the client set on the next
        // line is what drives the PageListener callbacks.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new PageFinishedClient());
    }

    /**
     * Null until setListener is called, and page-finished events are dropped while it is null.
     */
    private PageListener listener;

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    private class ChromeClient extends WebChromeClient {

    }

    private class PageFinishedClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (listener != null) {
                listener.onPageLoaded(url);
            }
        }
    }

    public interface PageListener {
        void onPageLoaded(String url);
    }

    /**
     * Appends the user's session parameters, encrypted into a single extendKey parameter.
     */
    public static String buildUrl(String originUrl) {

        String account = UserAccount.getInstance().uin;
        String pid = UserAccount.getInstance().pid;
        String sessionkey = PreferenceStore.getInstance().getString("key_request_session_key", null);
        String mac = MacCache.getMac();
        // A null or empty cached id counts as missing, so a new one is derived from the current
        // time and saved together with that time.
        if (mac == null || mac.equals("")) {
            // no stored device id yet: generate one and cache it
            long time = System.currentTimeMillis();
            mac = TLChatServerBinder.UniqueIdentifierNumeric(time);
            MacCache.saveMac(mac, time);
        }
        StringBuilder p = new StringBuilder();
        p.append("uin=").append(account)
                .append("&").append("pid=").append(pid)
                .append("&").append("sessionkey=").append(sessionkey)
                .append("&mac=").append(mac)
                .append("&mobile_mach=").append(!TextUtils.isEmpty(DeviceInfo.getMachineInfo()) ? 1 : 0);
        // The separator depends on whether the URL already has a query part: a URL with one gets
        // "&extendKey=...", and a URL without one gets "?extendKey=...".
        boolean containsQuestion = originUrl.contains("?");
        try {
            String result = URLEncoder.encode(Encryptor.encrypt(p.toString()));
            if (containsQuestion) {
                p = new StringBuilder().append("&extendKey=").append(result);
            } else {
                p = new StringBuilder().append("?extendKey=").append(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.log("TestURL", originUrl + "    " + containsQuestion + "   " + p.toString());
        return originUrl + p.toString();
    }
}
