/*
 * Routes navigations from a Tencent X5 WebView: markers in the decoded URL trigger native actions
 * (Alipay launch, sharing, user profile, QR code popup, WeChat binding, game launch or download,
 * recharge screen, corner icon event), plain http and https links go back through
 * TLWebView.openUrl, and other schemes go to any activity that can view them. Results return to
 * the page as javascript: URLs such as shareResult and callback_wx. The share_openurl branch
 * stores shareModel and imageUrl, and the shareListener callbacks and the Twitter image path read
 * them later, so each new share replaces the previous share's state. Page lifecycle events are
 * forwarded to an optional WebViewCallbackListener.
 */
package com.weldabex.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;

import com.bumptech.glide.request.transition.Transition;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.BitmapUtil;
import com.weldabex.common.util.TLLogger;
import com.weldabex.share.TLPlatformActionListener;
import com.weldabex.share.entity.WechatUser;
import com.weldabex.share.util.ThirdUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.exception.TLWebException;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.TLH5RightIconEvent;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.image.SimpleBitmapTarget;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.account.TLAccountActivity;
import weldabex.com.quokka.module.statistic.util.TLShareStatisticUtil;
import weldabex.com.quokka.module.stream.ShareUtils;
import weldabex.com.quokka.module.usercenter.TLUserCenterOthersActivity;

public class MyWebViewClient extends WebViewClient {

    private static final String TAG = "MyWebViewClient";
    /**
     * Taken from the web view in the constructor and cast to Activity for sharing and the QR
     * window, so the view has to be created with an Activity context or those casts throw.
     */
    Context context;
    TLWebView webView;
    /**
     * Built by the latest share_openurl request and read again by the Twitter path once the image
     * file has been saved.
     */
    private ShareUtils.ShareModel shareModel;
    private String imageUrl;
    /**
     * Set by saveAndShareBitmap to the saved JPEG file and read by shareWithImagePath.
     */
    private Uri imageUri;
    /**
     * Cached popup plus the three values it was built from; showQrCode compares them to decide
     * whether to rebuild it.
     */
    private TLWebQrCodeWindow qrCodeWindow;
    private String qrCodeUrl;
    private String qrCodeImgUrl;
    private String qrCodeText;
    private WebViewCallbackListener callbackListener;
    /**
     * Shared by every share call; each outcome goes to the statistics util and to the page's
     * shareResult function, whose second argument is '0' for success, '1' for cancel and '2' for
     * error.
     */
    private ShareUtils.ShareListener shareListener = new ShareUtils.ShareListener() {
        @Override
        public void onBegin() {

        }

        @Override
        public void onComplete(Platform platform, String targetUrl) {
            TLLogger.debug(TAG, "onShareSuccess() called with platform = [" + platform + "], targetUrl = [" + targetUrl + "]");
            T.showMessage(context, context.getString(R.string.share_success));
            int code = ShareUtils.getPlatformCodeByName(platform.getName());

            // The server id falls back to an empty string when none was stored, and uid is the
            // current user's display name rather than the identifier.
            String serverId = TLCommonVariables.getInstance().getString("key_server_id", "");
            String uid = TLUserManager.getUserInfo().toDisplayName();
            // isBusua is 1 when the device reports a non-empty baseband version and 0 otherwise;
            // it is sent with the share report.
            int isBusua = TextUtils.isEmpty(DeviceUtils.getBasebandVersion()) ? 0 : 1;

            TLShareStatisticUtil.shareResult(0, 4, code, 0, "");


            // Example: a completed share whose platform code is 3 runs
            // javascript:shareResult('3','0') in the page.
            webView.loadUrl("javascript:shareResult('" + code + "','0')");
            // Reports the finished share to the server; the response is only logged.
            new TLQuokkaHttpRequestManager()
                    .shareVideo("", "", code, targetUrl, serverId, uid, isBusua, 4, new TLHttpResponseHandler() {
                        @Override
                        public void handleResult(@NonNull String functionName, int retCode, JSONObject jsonData) {
                            TLLogger.debug(TAG, "handleResponseCallback() called with: functionName = [" + functionName + "], retCode = [" + retCode + "]");
                        }
                    });
        }

        @Override
        public void onError(Platform platform, String targetUrl, int errorCode) {
            if (platform != null) {
                ShareUtils.getPlatformCodeByName(platform.getName());
            }

            TLShareStatisticUtil.shareResult(1, 4, 0, errorCode, targetUrl);

            // On error the page receives platform code '0' whichever platform failed.
            webView.loadUrl("javascript:shareResult('0','2')");
            T.showMessage(context, context.getString(R.string.share_fail) + ":" + errorCode);
            // Weibo error 5032 additionally shows a dedicated account error toast after the
            // general failure message.
            if (platform != null && SinaWeibo.NAME.equals(platform.getName()) && errorCode == 5032) {
                T.showToast(context, R.string.third_weibo_account_error);
            }
        }

        @Override
        public void onCancel(Platform platform) {
            int code = ShareUtils.getPlatformCodeByName(platform.getName());

            TLShareStatisticUtil.shareResult(2, 4, code, 0, "");
            webView.loadUrl("javascript:shareResult('" + code + "','1')");
            // QQ cancellations get their own toast text; every other platform gets the generic
            // one.
            if (TextUtils.equals(platform.getName(), QQ.NAME)) {
                T.showToast(context, R.string.share_cancel_qq);
            } else {
                T.showToast(context, R.string.share_cancel);
            }
        }
    };

    /**
     * Keeps the view to run JavaScript callbacks on it and its context for toasts, dialogs and
     * activity starts.
     */
    public MyWebViewClient(@NonNull TLWebView webView) {
        super();
        this.context = webView.getContext();
        this.webView = webView;
    }

    public void setCallbackListener(WebViewCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * Returning true means the client handled the URL and the WebView does not load it; only the
     * fallback for an unknown scheme with no matching activity returns false. Every marker branch
     * reaches the final return true, even when its JSON fails to parse.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        TLLogger.debug(TAG, "网页地址为：" + url);
        // The whole URL is percent-decoded once before matching, so markers and their JSON
        // payloads are read in decoded form; the marker branches use contains, so a marker
        // anywhere in the URL, even inside an http link, is caught before the http check.
        String decodeUrl = URLDecoder.decode(url);
        //支付宝支付
        if (decodeUrl.startsWith("alipays:") || decodeUrl.startsWith("alipay")) {
            // If no app handles the alipay scheme, startActivity throws and a dialog offers to
            // open the Alipay download page in a browser instead.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(decodeUrl)));
            } catch (Exception e) {
                new AlertDialog.Builder(context)
                        .setMessage(R.string.pay_alipay_not_install)
                        .setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                context.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
            return true;
        } else if (decodeUrl.contains("share_openurl")) {// 分享链接
            // The payload starts one character after the marker: 13 is the length of
            // "share_openurl" and the extra 1 skips the separator, so for "x/share_openurl?{...}"
            // the JSON begins at the brace.
            String json = decodeUrl.substring(decodeUrl.indexOf("share_openurl") + 13 + 1);
            try {
                JSONObject object = new JSONObject(json);
                // type, url, content, title and imgUrl are all required; a missing key throws
                // JSONException and the user sees the share failure message.
                int type = object.getInt("type");
                String targetUrl = object.getString("url");
                String content = object.getString("content");
                String title = object.getString("title");
                imageUrl = object.getString("imgUrl");
                shareModel = ShareUtils.getInstance().buildUrlShareModel(title, imageUrl, targetUrl, content, type, 6);

                // The converted shareType, not the raw type, picks the target; types 3 and 4 need
                // WeChat installed and type 6 is checked with isWeiboInstalled, and a failed check
                // shows a message and shares nothing.
                int shareType = ShareUtils.convertShareType(type);

                if (4 == shareType || 3 == shareType) {
                    boolean wechatInstalled = ShareUtils.getInstance().isWechatInstalled(context);
                    if (!wechatInstalled) {
                        T.showMessage(context, context.getString(R.string.you_didnot_installed_wechat));
                        return true;
                    }
                }

                if (6 == shareType) {
                    boolean facebookInstalled = ShareUtils.getInstance().isWeiboInstalled(context);
                    if (!facebookInstalled) {
                        T.showMessage(context, context.getString(R.string.you_didnot_installed_facebook));
                        return true;
                    }
                }

                // Type 5 and unknown values share nothing. Type 7 (Twitter) needs a local image
                // file first, so it tags the model and loads imageUrl asynchronously; the share
                // itself happens in shareImageFromUrl's callbacks.
                switch (shareType) {
                    case 0:
                        ShareUtils.getInstance().shareToQZone((Activity) context, shareModel, shareListener);
                        break;
                    case 1:
                        ShareUtils.getInstance().shareToQQ((Activity) context, shareModel, shareListener);
                        break;
                    case 2:
                        ShareUtils.getInstance().shareToSinaWeibo((Activity) context, shareModel, shareListener);
                        break;
                    case 3:
                        ShareUtils.getInstance().shareToWechatMoments((Activity) context, shareModel, shareListener);
                        break;
                    case 4:
                        ShareUtils.getInstance().shareToWechat((Activity) context, shareModel, shareListener);
                        break;
                    case 6:
                        ShareUtils.getInstance().shareToFacebook((Activity) context, shareModel, shareListener);
                        break;
                    case 7:
                        ShareUtils.appendFlag(shareModel, Twitter.NAME);
                        shareImageFromUrl();
                        break;
                    default:
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                T.showMessage(context, context.getString(R.string.share_fail));
            }
        } else if (decodeUrl.contains("share_userdetail")) { // 跳去用户的详情页
            // Same offset rule: 16 is the length of "share_userdetail", plus one separator
            // character.
            String json = decodeUrl.substring(decodeUrl.indexOf("share_userdetail") + 16 + 1);
            try {
                JSONObject object = new JSONObject(json);
                // uin is required, while customface and name are optional and default to 0 and an
                // empty string; platformId is fixed to "1".
                String uin = object.getString("uin");
                int faceIndex = object.optInt("customface");
                String nick = object.optString("name");
                TLUserInfo userInfo = new TLUserInfo();
                userInfo.identifier = uin;
                userInfo.customFace = faceIndex;
                userInfo.name = nick;
                userInfo.platformId = "1";
                TLUserCenterOthersActivity.start(context, userInfo);
            } catch (JSONException e) {
                // A missing uin is logged and reported to the crash reporter as a TLWebException;
                // the user sees nothing.
                String message = "share_userdetail must contain uin. url:" + decodeUrl;
                TLLogger.logWithThrowable(TAG, message, Log.ERROR, e);
                CrashReport.postCatchedException(new TLWebException(message));
            }
        } else if (decodeUrl.contains("share_qrcode")) { // 显示二维码
            // 12 is the length of "share_qrcode"; url, imgUrl and text are all required, and a
            // parse failure is only printed.
            String json = decodeUrl.substring(decodeUrl.indexOf("share_qrcode") + 12 + 1);
            try {
                JSONObject object = new JSONObject(json);
                final String qrUrl = object.getString("url");
                final String imgUrl = object.getString("imgUrl");
                final String content = object.getString("text");
                showQrCode(qrUrl, imgUrl, content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (decodeUrl.contains("wechat_bind")) { // 微信绑定
            // Checked before authorizing so the user gets a message instead of a failed
            // authorization.
            if (!ThirdUtil.isWechatInstalled()) {
                T.showMessage(context, context.getString(R.string.wechat_is_not_installed));
                return true;
            }
            TLPlatformActionListener listener = new TLPlatformActionListener() {

                @Override
                public void onComplete(@NonNull Platform platform, int i, HashMap<String, Object> hashMap) {


                    // On success the page's callback_wx receives '1', the current user's
                    // identifier, then the open id held in installId and the union id held in
                    // welfareCaseI, in that order.
                    WechatUser wechatUser = new WechatUser(hashMap);
                    String welfareCaseI = wechatUser.getUnionId();//用户唯一标识
                    String installId = wechatUser.getOpenId();

                    // 微信绑定成功 回写结果
                    webView.loadUrl("javascript:callback_wx('1','" +
                            TLUserManager.getUserInfo().identifier +
                            "','" + installId + "','" + welfareCaseI + "')");
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    // Authorization errors and cancellations only show a message; the page is not
                    // called back.
                    String error = context.getString(R.string.auth_error);
                    T.showMessage(context, error);
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    T.showMessage(context, context.getString(R.string.auth_cancel));
                }
            };
            ThirdUtil.authorizeWechat(listener);
        } else if (decodeUrl.contains("check_game")) { // 游戏的直接运行与下载
            // 10 is the length of "check_game"; gameid, package and url are all required.
            String json = decodeUrl.substring(decodeUrl.indexOf("check_game") + 10 + 1);
            try {
                JSONObject object = new JSONObject(json);
                final int id = object.getInt("gameid");
                final String packageName = object.getString("package");
                final String downloadUrl = object.getString("url");
                // An installed game starts through its launch intent; if it is not installed or
                // has no launchable activity, the download url opens in a browser and the download
                // is counted.
                if (DeviceUtils.isPackageInstalled(context, packageName)) {
                    //跳转到应用内
                    PackageManager packageManager = context.getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        context.startActivity(intent);
                    } else {
                        openInBrowser(downloadUrl, id);
                    }
                } else {
                    openInBrowser(downloadUrl, id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (decodeUrl.contains("suibo_recharge")) {
            //充值
            TLAccountActivity.start(context);
        } else if (decodeUrl.contains("corner_icon")) {
            // 右上角图标
            String json = decodeUrl.substring(decodeUrl.indexOf("corner_icon") + 11 + 1);
            // 11 is the length of "corner_icon"; every field is optional, so missing ones become
            // empty strings and the event is still posted on the default EventBus.
            try {
                JSONObject object = new JSONObject(json);
                String hdUrl = object.optString("url");
                String hdImgUrl = object.optString("iconUrl");
                String hdTitle = object.optString("title");
                EventBus.getDefault().post(new TLH5RightIconEvent(hdImgUrl, hdUrl, hdTitle));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            // Fallback for URLs without a marker: tel opens the dialer with the number filled in,
            // http and https go to TLWebView.openUrl with the original undecoded url, and anything
            // else is offered to other apps.
            Uri uri = Uri.parse(decodeUrl);

            if (decodeUrl.startsWith("tel:")) {// Direct access to the phone call page
                Intent i = new Intent(Intent.ACTION_DIAL, uri);
                context.startActivity(i);
                return true;
            } else if (decodeUrl.startsWith("http://") || decodeUrl.startsWith("https://")) {
                ((TLWebView) view).openUrl(url, false);
                return true;
            } else {
                //其他引导页
                PackageManager packageManager = context.getPackageManager();
                Intent action = new Intent(Intent.ACTION_VIEW);
                action.setData(uri);
                // Querying first means startActivity is called only when some activity matches;
                // otherwise false lets the WebView try the URL itself.
                List<ResolveInfo> list = packageManager.queryIntentActivities(action, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0) {
                    context.startActivity(action);
                    return true;
                } else {
                    return false;
                }
            }

        }

        return true;
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
        // Each new page first triggers onClose and then onOpenUrl with the page URL.
        if (callbackListener != null) {
            callbackListener.onClose();
            callbackListener.onOpenUrl(s);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        TLLogger.debugPlain(TAG, "onPageFinished() called with: view = [" + webView + "], url = [" + s + "]");
        super.onPageFinished(webView, s);
        //页面加载完成后立刻返回page的source内容
        if (!"about:blank".equals(s)) {
            // After every page except about:blank, the page HTML is passed to showSource on the
            // page's web_source object, wrapped in a leading '<head>' and a trailing '</head>'.
            webView.loadUrl("javascript:window.web_source.showSource('<head>'+" +
                    "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }
        if (callbackListener != null) {
            // The parameter webView shadows the field: canGoBack and canGoForward are read from
            // the field and the title from the loaded view; canGoBack feeds onFullscreenChanged
            // and canGoForward feeds onLoadingChanged.
            callbackListener.onFullscreenChanged(this.webView.canGoBack());
            callbackListener.onLoadingChanged(this.webView.canGoForward());
            callbackListener.onTitleSet(webView.getTitle());
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // Errors are only logged; the super call keeps the WebView's default handling.
        TLLogger.debug(TAG, "errorCode:" + errorCode + ";description:" + description + ";failingUrl : " + failingUrl);
    }

    /**
     * 证书校验失败时中止加载
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error stops the load, with no prompt to continue.
        handler.cancel();
    }

    private void shareImageFromUrl() {
        // Loads imageUrl as a bitmap; success or failure both lead to a saved JPEG handed to the
        // Twitter share, with the app icon used instead when loading fails.
        TLImageShowUtil.loadBitmap(imageUrl, new SimpleBitmapTarget() {

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
                // A null bitmap skips saving and shares with the current imageUri.
                if (resource == null) {
                    shareWithImagePath();
                    return;
                }
                saveAndShareBitmap(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                Bitmap resource = BitmapFactory.decodeResource(context.getResources(), com.weldabex.seek.R.drawable.app_icon);
                saveAndShareBitmap(resource);
            }

        });
    }

    private void saveAndShareBitmap(Bitmap resource) {
        // Names the file after the current time in milliseconds in a shareimg folder, trying app
        // storage first and internal storage second; if neither gives a file, sharing goes on
        // without saving.
        File file = TLFileUtils.getAppFile("shareimg", System.currentTimeMillis() + ".jpg");
        if (file == null) {
            file = TLFileUtils.getInternalFile("shareimg", System.currentTimeMillis() + ".jpg");
            if (file == null) {
                shareWithImagePath();
                return;
            }
        }
        BitmapUtil.saveBitmap(file, resource, Bitmap.CompressFormat.JPEG);
        // imageUri is set only after the bitmap is written, so shareWithImagePath passes the new
        // file's path.
        imageUri = Uri.fromFile(file);
        shareWithImagePath();
    }

    final void shareWithImagePath() {
        // Shares to Twitter with the model from share_openurl and the path of imageUri, which has
        // to be set by this point.
        ShareUtils.getInstance().shareToTwitter((Activity) context, shareModel, imageUri.getPath(), shareListener);
    }

    private void showQrCode(String url, String imgUrl, String text) {
        // The popup is rebuilt only when it doesn't exist yet or any of url, imgUrl and text
        // differs from the last call, and TextUtils.equals treats two nulls as equal; otherwise
        // the cached window is shown again.
        if (qrCodeWindow == null || !TextUtils.equals(qrCodeUrl, url)
                || !TextUtils.equals(qrCodeImgUrl, imgUrl) || !TextUtils.equals(qrCodeText, text)) {
            qrCodeWindow = new TLWebQrCodeWindow((Activity) context, url, imgUrl, text);
            qrCodeUrl = url;
            qrCodeImgUrl = imgUrl;
            qrCodeText = text;
        }
        qrCodeWindow.show();
    }

    /**
     * @param downloadUrl 需要下载的地址
     * @param id          后台设置的id
     * @description 在第三方浏览器打开
     */
    private void openInBrowser(String downloadUrl, int id) {
        // Wraps the VIEW intent in a chooser so the user picks a browser, then reports one
        // download for the game id with no response handler.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(downloadUrl);
        intent.setData(content_url);
        context.startActivity(Intent.createChooser(intent, "请选择浏览器进行下载"));
        /**
         * 统计下载次数
         */
        new TLQuokkaHttpRequestManager().addGameDownload(id, null);
    }

}
