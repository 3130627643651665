/*
 * Hosts a web page in a TLWebView inside a fragment, with a native top bar and a bridge that turns
 * page JavaScript calls into app actions. onActivityCreated reads the url, mode and right-icon
 * flag from the arguments and normalizes the url. It then either hands the web view to a Sonic
 * session client (MODE_SONIC) or loads the url directly (MODE_DEFAULT), and the mode also picks
 * which of the two top bars is visible. Page calls arrive in onJsCall, which tries callbacks added
 * through registerJsCallBack before a fixed set of method names such as opening a live room,
 * sharing, refreshing or closing. EventBus events rebuild the right bar button and push avatar and
 * profile changes back into the page through the Sonic JavaScript interface. Sharing runs through
 * a Picasso download, a saved JPEG file and a message on a weakly referencing handler.
 */
package com.weldabex.web;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IntDef;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.mob.tools.utils.DeviceHelper;
import com.squareup.picasso.Picasso;
import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.base.util.TLAlertUtil;
import com.weldabex.common.util.BitmapUtil;
import com.weldabex.common.util.ColorUtil;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.web.bean.LeftInfoBean;
import com.weldabex.web.bean.NavigationInfo;
import com.weldabex.web.bean.RightInfoBean;
import com.weldabex.web.bean.TitleInfoBean;
import com.weldabex.web.sonic.SonicJavaScriptInterface;
import com.weldabex.web.sonic.SonicSessionClientImpl;
import com.weldabex.web.sonic.SonicUtil;
import com.weldabex.widget.TLAppTopBar;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.widgets.EmptyWebViewCallbackListener;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.StatisticUtils;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.TLH5RightIconEvent;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLOpenVideoUtil;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.nearby.TLDetailInfoActivity;
import weldabex.com.quokka.module.regist.TLRegisterSetActivity;
import weldabex.com.quokka.module.seeking.PublicAccountsActivity;
import weldabex.com.quokka.module.seeking.bean.Seeking;
import weldabex.com.quokka.module.statistic.TLStartLiveStatisticEntity;
import weldabex.com.quokka.module.statistic.TLStatisticBaseEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;
import weldabex.com.quokka.module.statistic.TLVideoStateEntity;
import weldabex.com.quokka.module.stream.ShareUtils;
import weldabex.com.quokka.module.stream.TLRoomUtil;
import weldabex.com.quokka.module.stream.TLStreamActivity;
import weldabex.com.quokka.module.usercenter.EditInfoType;
import weldabex.com.quokka.module.usercenter.ShareWindow;
import weldabex.com.quokka.module.usercenter.TLSetBasicInfoActivity;
import weldabex.com.quokka.module.usercenter.TLSetSecretInfoActivity;
import weldabex.com.quokka.module.usercenter.TLUpdateUserDetailEvent;
import weldabex.com.quokka.module.usercenter.TLUserAvatarEvent;
import weldabex.com.quokka.module.usercenter.TLUserHeadActivity;
import weldabex.com.quokka.module.usercenter.choosecity.location.TLCountryActivity;
import weldabex.com.quokka.module.usercenter.message.TLMessageActivity;
import weldabex.com.quokka.module.usercenter.qrcode.TLMyQRCodeActivity;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * Also serves as the WebJsCallBack given to the web view, so page calls land in onJsCall, and as
 * the click listener that routes top-bar and overlay-button taps in onClick.
 */
public class TLWebViewFragment extends TLParentFragment implements View.OnClickListener, WebJsCallBack {
    private static final String TAG = "TLWebViewFragment";

    /**
     * Argument keys written by newInstance and read back in onActivityCreated.
     */
    public static final String URL = "url";
    public static final String RIGHT_ICON_KEY = "appbar_rigth_iv";
    public static final String MODE = "mode";
    public static final String EXTEND_PARAMS = "extend_params";

    /**
     * Restricts the mode passed to newInstance to MODE_DEFAULT or MODE_SONIC; source retention
     * means the check exists only for lint and not at run time.
     */
    @IntDef({MODE_DEFAULT, MODE_SONIC})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    /**
     * MODE_DEFAULT loads the url straight into the web view; MODE_SONIC routes loading through a
     * Sonic session and shows the Sonic top bar instead of the regular one.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SONIC = 1;

    /**
     * Request code matched in onRequestPermissionsResult for the audio and camera request made by
     * the openRoom page call.
     */
    private static final int REQUEST_RECORD_PERMISSION = 1;
    /**
     * Message codes handled by MyHandler: MSG_SHARE_IMAGE runs shareImage and
     * MSG_SHARE_SECOND_IMAGE runs shareSecondImage.
     */
    private static final int MSG_SHARE_IMAGE = 3;
    private static final int MSG_SHARE_SECOND_IMAGE = 4;
    private FrameLayout webContainer;
    /**
     * Created lazily by registerJsCallBack; its entries take precedence over the built-in method
     * names in onJsCall.
     */
    private HashMap<String, WebJsCallBack> jsCallBacks;
    /**
     * Stays null in default mode or when session creation fails; onDestroy destroys it and clears
     * the field.
     */
    private SonicSession sonicSession;
    private SonicJsCallback sonicCallback;
    Activity hostActivity = null;
    private View rootView = null;
    TLWebView webView = null;
    /**
     * Set by webViewListener so loadCallback fires only once per load; loadUrl clears it before
     * loading a new page.
     */
    boolean pageLoaded = false;
    TextView rightTextView = null;
    TLWebOptWindow webOptWindow = null;
    View coverView = null;
    WebViewCallback loadCallback;
    ImageView rightIcon;
    RelativeLayout appBarLayout;
    RelativeLayout transLayout;
    private ImageView goBackTransIcon;
    ImageView optTransIcon;
    ImageView closeTransIcon;
    /**
     * When true, the right button finishes the host activity instead of opening the option menu;
     * onActivityCreated forces it to true in live mode.
     */
    private boolean showRightIcon;
    /**
     * Set only when a Sonic session was created; onActivityCreated uses its presence to choose
     * between a Sonic-driven load and a direct loadUrl.
     */
    SonicSessionClientImpl sonicClient = null;
    TLAppTopBar topBar;
    private TLAppTopBar sonicTopBar;
    private int mode = MODE_DEFAULT;
    TvRightClickListener rightClickListener;
    WebOptionWindow webOptionWindow;

    /**
     * Packs the url, mode and right-icon flag into the fragment arguments; nothing is read from
     * them until onActivityCreated.
     */
    public static TLWebViewFragment newInstance(String url, @Mode int mode, boolean showRightIcon) {
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putInt(MODE, mode);
        args.putBoolean(RIGHT_ICON_KEY, showRightIcon);
        TLWebViewFragment fragment = new TLWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Overrides only finishLoad of the empty listener; the pageLoaded guard turns repeated finish
     * notifications into a single loadCallback call until loadUrl clears the flag.
     */
    private WebViewCallbackListener webViewListener = new EmptyWebViewCallbackListener() {
        @Override
        public void finishLoad() {
            if (pageLoaded) {
                return;
            }
            pageLoaded = true;
            if (loadCallback != null) {
                loadCallback.finishLoad();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept because onActivityCreated looks up all child views from it;
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        rootView = inflater.inflate(R.layout.webview_layout, container, false);
        return rootView;
    }

    /**
     * SonicUtil.init runs in both modes, but a session is created only in MODE_SONIC; on success a
     * new SonicSessionClientImpl is bound to it and kept in sonicClient, which onActivityCreated
     * later binds to the web view.
     */
    private void initSonicSession(String url) {
        SonicUtil.init(DeviceHelper.getApplication());
        if (mode == MODE_DEFAULT) {
            return;
        }
        // if it's sonic mode , startup sonic session at first time
        SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
        builder.setSupportLocalServer(true);

        // create sonic session and run sonic flow
        sonicSession = SonicEngine.getInstance().createSession(url, builder.build());
        // A null session leaves sonicClient null, so onActivityCreated falls back to loading the
        // url directly even in sonic mode; the failure is shown to the user and logged at level 6.
        if (null != sonicSession) {
            sonicSession.bindClient(sonicClient = new SonicSessionClientImpl());
        } else {
            T.showSilently(hostActivity, "create sonic session fail!");
            TLLogger.log(TAG, "onCreate: create sonic session fail!", 6);
        }
    }

    /**
     * Registers with EventBus first, matching the unregister in onDestroy, then builds the screen:
     * arguments, Sonic session, top bars, web view, JavaScript interfaces and click listeners, and
     * finally starts loading. initSonicSession has to run before the web view is set up, because
     * setUserSonicWebViewClient and the sonic JavaScript interface take the session and client it
     * creates.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        hostActivity = getActivity();
        Bundle bundle = getArguments();
        String url = "";
        if (bundle != null) {
            url = bundle.getString(URL);
            //noinspection ResourceType
            mode = bundle.getInt(MODE, MODE_DEFAULT);
            showRightIcon = bundle.getBoolean(RIGHT_ICON_KEY, false);
        }
        // Live mode overrides the argument, so in that mode the right button always closes the
        // screen.
        if (TLGlobalDefineProxy.isLiveMode()) showRightIcon = true;
        // Created before any share can start, since every share callback posts its result through
        // this handler.
        handler = new MyHandler(this);
        // getString returns null when the key is absent; replacing it with an empty string keeps
        // normalizeUrl from calling indexOf on null.
        if (url == null) {
            url = "";
        }
        String normalizedUrl = normalizeUrl(url);

        initSonicSession(normalizedUrl);
        topBar = rootView.findViewById(R.id.tl_app_top_bar);
        sonicTopBar = rootView.findViewById(R.id.tl_app_top_bar_sonic);
        // The right image icon matches showRightIcon: the close drawable when the button finishes
        // the screen, the more drawable when it opens the menu.
        rightIcon = topBar.getIvRight();
        topBar.setRightImageClickListener(this);
        if (showRightIcon) {
            rightIcon.setImageResource(R.drawable.end_close);
        } else {
            rightIcon.setImageResource(R.drawable.msg_nav_more);
        }
        coverView = rootView.findViewById(R.id.v_cover);
        webContainer = rootView.findViewById(R.id.flayout_web);
        // The web view is created in code and added to the container so that onDestroy can remove
        // it and destroy it explicitly.
        webView = new TLWebView(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        webContainer.addView(webView, params);
        // Starts from an empty HTML document so the view shows a blank page until the real url or
        // the Sonic flow loads content.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setOnWebViewCallbackListener(webViewListener);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                webView.setUserSonicWebViewClient(sonicSession);

            }
        });
        // The same session object, null in default mode, is handed to the web view client.
        webView.setUserSonicWebViewClient(sonicSession);
        // Removes the bridge object named searchBoxJavaBridge_ so pages cannot reach it.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        // The sonic interface and its callback refer to each other: the interface receives the
        // callback through setCallback, and the callback reaches the page through
        // jsInterface.callJs. sonicClient is still null at this point in default mode.
        SonicJavaScriptInterface sonicJsInterface = new SonicJavaScriptInterface(sonicClient, null);
        sonicCallback = new SonicJsCallback(sonicJsInterface);
        sonicJsInterface.setCallback(sonicCallback);
        webView.addJavascriptInterface(sonicJsInterface, "sonic");

        // Exposes WebSourceInterface to the page under the name web_source; its showSource passes
        // the page HTML to ColorPixelOpt on a worker thread.
        webView.addJavascriptInterface(new WebSourceInterface(), "web_source");
        webView.setListener(hostActivity);
        webView.setOnWebJsCallBack(this);
        // The loading title stays until something else sets a title on the bar.
        topBar.setTitle(R.string.web_onloading);
        rightTextView = topBar.getRightTextView();
        Drawable rightDrawable;
        // Same icon choice as rightIcon, drawn as the left compound drawable of the right text
        // view; bounds are required because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws nothing without them.
        if (showRightIcon) {
            rightDrawable = ContextCompat.getDrawable(getContext(), R.drawable.end_close);
        } else {
            rightDrawable = ContextCompat.getDrawable(getContext(), R.drawable.msg_nav_more);
        }

        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                rightDrawable.getMinimumHeight());
        rightTextView.setCompoundDrawables(rightDrawable, null, null, null);
        rightTextView.setOnClickListener(this);
        appBarLayout = rootView.findViewById(com.weldabex.seek.R.id.rl_app_bar);
        transLayout = rootView.findViewById(R.id.rl_trans);
        // The transparent overlay has three buttons (back, options, close/more), all routed
        // through onClick.
        goBackTransIcon = rootView.findViewById(R.id.iv_go_back_trans);
        goBackTransIcon.setOnClickListener(this);
        optTransIcon = rootView.findViewById(R.id.iv_opt_trans);
        optTransIcon.setOnClickListener(this);
        closeTransIcon = rootView.findViewById(R.id.iv_close_trans);
        //直播模式下的右面按钮为关闭
        if (showRightIcon) {
            closeTransIcon.setImageResource(R.drawable.end_close_white);
        } else {
            closeTransIcon.setImageResource(R.drawable.msg_nav_more_white);
        }
        closeTransIcon.setOnClickListener(this);
        // Created after the bar views exist because its setOptions toggles rightIcon,
        // optTransIcon, rightTextView and closeTransIcon.
        rightClickListener = new TvRightClickListener();

        // An empty raw url skips loading and leaves the blank page. With a Sonic client the client
        // drives the load once clientReady is called; otherwise the normalized url is loaded
        // directly.
        if (!TextUtils.isEmpty(url)) {
            if (null != sonicClient) {
                sonicClient.bindWebView(webView);
                sonicClient.clientReady();
            } else { // default mode
                webView.loadUrl(normalizedUrl);
            }
        }

        // Sonic mode shows only the Sonic bar and hides the transparent overlay; default mode
        // shows the regular bar and the overlay buttons.
        if (mode == MODE_SONIC) {
            sonicTopBar.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.GONE);

            transLayout.setVisibility(View.GONE);
        } else {
            sonicTopBar.setVisibility(View.GONE);
            topBar.setVisibility(View.VISIBLE);

            transLayout.setVisibility(View.VISIBLE);
        }
    }

    private String normalizeUrl(String url) {
        int pos = url.indexOf(":");
        if (pos == -1) {
            return "http://" + url;
        } else {
            String scheme = url.substring(0, pos);
            if (!"http".equals(scheme.toLowerCase()) && !"https".equals(scheme.toLowerCase())) {
                return "http://" + url;
            }
        }
        return url;
    }

    /**
     * Unregisters from EventBus and destroys the Sonic session before the superclass call, then
     * clears the registered page callbacks and detaches and destroys the web view.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }
        super.onDestroy();
        if (jsCallBacks != null) jsCallBacks.clear();
        // The web view is taken out of its container before removeAllViews and destroy are called
        // on it.
        webContainer.removeView(webView);
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Steps back through the web view history one page per call and finishes the host activity
     * only when no back entry remains.
     */
    public void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            hostActivity.finish();
        }
    }

    /**
     * The text button and the transparent close icon share handleRightClick, which closes the
     * screen or opens the option menu. The image icons go to rightClickListener, which shows the
     * page-defined options or falls back to handleRightClick when there are none.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.weldabex.seek.R.id.tv_right:
            case R.id.iv_close_trans:
                handleRightClick(v);
                break;
            case R.id.iv_go_back_trans:
                goBackOrFinish();
                break;
            case R.id.iv_opt_trans:
            case com.weldabex.seek.R.id.iv_right:
                if (rightClickListener != null) {
                    rightClickListener.onClick(v);
                }
                break;
        }
    }

    /**
     * Holds the fragment through a WeakReference, so a queued share message does not keep the
     * fragment reachable, and messages arriving after it is collected are dropped. It is
     * constructed on the main thread in onActivityCreated, so its messages are handled there.
     */
    static class MyHandler extends Handler {
        private WeakReference<TLWebViewFragment> fragmentRef;

        public MyHandler(TLWebViewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            TLWebViewFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SHARE_IMAGE:
                    fragment.shareImage();
                    break;
                case MSG_SHARE_SECOND_IMAGE:
                    fragment.shareSecondImage();
                    break;
            }

        }
    }


    /**
     * With showRightIcon the tap finishes the activity, and getActivity can be null once the
     * fragment is detached, hence the check. Otherwise the option menu opens anchored to the
     * tapped view.
     */
    private void handleRightClick(View v) {
        if (showRightIcon) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();//关闭
            }
        } else {
            showOptionWindow(v);
        }
    }

    /**
     * The popup is built once and reused. Only item index 3 has an action, a reload, and other
     * indexes are ignored. It is shown only when not already visible, so repeated taps do not
     * stack popups.
     */
    private void showOptionWindow(View v) {
        if (webOptionWindow == null) {

            webOptionWindow = new WebOptionWindow(hostActivity);
            webOptionWindow.setOnItemClickListener(new WebOptionWindow.OnItemClickListener() {
                @Override
                public void onItemClick(int index, View itemView) {
                    switch (index) {
                        case 3:
                            refreshWebView();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        if (!webOptionWindow.isShowing()) {
            webOptionWindow.showAsDropDown(v);
        }
    }

    /**
     * Share state written by showShareWindow and read by shareImage after the image file is saved.
     * shareTarget keeps the Picasso target strongly reachable, because Picasso holds targets only
     * weakly and would otherwise drop the callback.
     */
    ShareUtils.ShareModel shareModel;
    private Uri shareImageUri;
    private String imageUrl;
    private com.squareup.picasso.Target shareTarget;

    /**
     * Tries app storage first and then internal storage, naming the file after the current time in
     * milliseconds with a .jpg suffix. If neither yields a file, shareImageUri is left as it was
     * and the share message is still posted.
     */
    private void saveShareImage(final Bitmap bitmap) {
        File outputFile = TLFileUtils.getAppFile("shareimg", System.currentTimeMillis() + ".jpg");
        if (outputFile == null) {
            outputFile = TLFileUtils.getInternalFile("shareimg", System.currentTimeMillis() + ".jpg");
            if (outputFile == null) {
                handler.sendEmptyMessage(MSG_SHARE_IMAGE);
                return;
            }
        }
        // Writes the JPEG and records its file URI before posting the message, so shareImage sees
        // the new URI when it runs.
        BitmapUtil.saveBitmap(outputFile, bitmap, Bitmap.CompressFormat.JPEG);
        shareImageUri = Uri.fromFile(outputFile);
        handler.sendEmptyMessage(MSG_SHARE_IMAGE);
    }

    /**
     * Assigned in onActivityCreated; every share callback posts through it and expects it to be
     * set.
     */
    MyHandler handler;

    /**
     * Clears shareImageUri, downloads imageUrl with Picasso and saves the loaded bitmap through
     * saveShareImage. A failed download posts the share message with the URI still null, so
     * shareImage returns without sharing.
     */
    final void showImagePreview() {
        shareImageUri = null;
        Picasso.with(hostActivity).load(imageUrl).into(shareTarget = new com.squareup.picasso.Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                saveShareImage(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                handler.sendEmptyMessage(MSG_SHARE_IMAGE);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });

    }

    /**
     * Every callback here is empty, so the outcome of the first share is not acted on.
     */
    ShareUtils.ShareListener shareListener = new ShareUtils.ShareListener() {
        @Override
        public void onBegin() {

        }

        @Override
        public void onComplete(@NonNull Platform platform, String shareUrl) {

        }

        @Override
        public void onError(Platform platform, String info, int errorCode) {

        }

        @Override
        public void onCancel(@NonNull Platform platform) {

        }
    };

    /**
     * Only onError acts: it posts MSG_SHARE_SECOND_IMAGE, which makes shareSecondImage run the
     * share again with the same secondShareModel and file path.
     */
    ShareUtils.ShareListener secondShareListener = new ShareUtils.ShareListener() {
        @Override
        public void onBegin() {

        }

        @Override
        public void onComplete(@NonNull Platform platform, String shareUrl) {

        }

        @Override
        public void onError(Platform platform, String info, int errorCode) {
            handler.sendEmptyMessage(MSG_SHARE_SECOND_IMAGE);
        }

        @Override
        public void onCancel(@NonNull Platform platform) {

        }
    };
    /**
     * State read by shareSecondImage; shareBitmapUri is filled in by saveSecondShareImage.
     */
    ShareUtils.ShareModel secondShareModel;
    private Uri shareBitmapUri;

    /**
     * Uses the same app-then-internal storage fallback and timestamped file name as
     * saveShareImage, but stores the file URI in shareBitmapUri.
     */
    private void saveSecondShareImage(final Bitmap bitmap) {
        File outputFile = TLFileUtils.getAppFile("shareimg", System.currentTimeMillis() + ".jpg");
        if (outputFile == null) {
            outputFile = TLFileUtils.getInternalFile("shareimg", System.currentTimeMillis() + ".jpg");
            if (outputFile == null) {
                handler.sendEmptyMessage(MSG_SHARE_IMAGE);
                return;
            }
        }
        BitmapUtil.saveBitmap(outputFile, bitmap, Bitmap.CompressFormat.JPEG);
        shareBitmapUri = Uri.fromFile(outputFile);
        handler.sendEmptyMessage(MSG_SHARE_IMAGE);
    }

    /**
     * Dispatch order: an empty method name is logged and dropped. A name added through
     * registerJsCallBack goes only to that callback, and nothing runs if the stored callback is
     * null. Other names are matched against the built-in cases below, and unknown names are
     * ignored.
     */
    @Override
    public void onJsCall(String jsMethod, String jsParams, String dspParams) {
        TLLogger.debug(TAG, "jsMethod:" + jsMethod + ":" + jsParams);
        if (TextUtils.isEmpty(jsMethod)) {
            TLLogger.debug(TAG, "JavaScriptCallOC(). name is empty.");
            return;
        }
        if (jsCallBacks != null && jsCallBacks.containsKey(jsMethod)) {
            WebJsCallBack item = jsCallBacks.get(jsMethod);
            if (item != null) item.onJsCall(jsMethod, jsParams, dspParams);
            return;
        }
        switch (jsMethod) {
            case "openRoom":
                // A getCustomFace of 0 shows the change-avatar dialog instead of going live. When
                // DeviceUtils.isMarshmallowOrLater is true, missing audio or camera permissions
                // are requested first, and startLiveRoom then waits for
                // onRequestPermissionsResult.
                MobAgentTools.getInstance().sendEvent(hostActivity, "TriggerLiveOnclicked");
                // 发直播
                if (TLUserManager.getUserInfo().getCustomFace() == 0) {//没有自定义头像 让用户修改
                    showChangeAvatarDialog();
                } else {
                    if (DeviceUtils.isMarshmallowOrLater()) {
                        List<String> requestList = new ArrayList<>();
                        int audioPermission = ActivityCompat.checkSelfPermission(hostActivity,
                                Manifest.permission
                                        .RECORD_AUDIO);
                        int recordVideoPermission = ActivityCompat.checkSelfPermission(hostActivity, Manifest
                                .permission.CAMERA);
                        if (PERMISSION_GRANTED != audioPermission) {
                            requestList.add(Manifest.permission.RECORD_AUDIO);
                        }
                        if (PERMISSION_GRANTED != recordVideoPermission) {
                            requestList.add(Manifest.permission.CAMERA);
                        }

                        // Only the missing permissions are requested; for example, with audio
                        // granted and camera denied the array holds just CAMERA.
                        if (requestList.size() > 0) {
                            requestPermissions(requestList.toArray(new
                                            String[requestList.size()]), REQUEST_RECORD_PERMISSION);
                            return;
                        }
                    }
                    startLiveRoom();
                }
                break;
            case "defineIcons":
                // Parses rightIcon, rightSelectedIcon and rightTitle into one option on the UI
                // thread. If any key is missing, the JSONException leaves the list empty, and
                // setOptions then hides the icon buttons and shows the text and close buttons.
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rightClickListener != null) {
                            List<TLOptModel> models = new ArrayList<>();
                            try {
                                JSONObject object = new JSONObject(jsParams);
                                models.add(TLOptModel.createModel(object.getString("rightIcon"), object
                                        .getString("rightSelectedIcon"), object.getString("rightTitle")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            rightClickListener.setOptions(models);
                        }
                    }
                });
                break;
            case "webViewClose":
                // Ignored when no activity is attached or the fragment has been removed.
                if (hostActivity == null || !isAdded()) return;
                hostActivity.finish();
                break;
            case "refreshWebview":
                refreshWebView();
                break;
            case "share":
                // The share window is built on the UI thread; showShareWindow parses the JSON
                // parameters itself.
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShareWindow(jsParams);
                    }
                });
                break;
            case "enterRoom":
                TLLiveEntity entity;
                // Malformed JSON or a null parsed entity ends the call without opening a room.
                try {
                    entity = TLLiveEntity.getTLLiveEntityFromJSONObject(new JSONObject(jsParams));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                if (entity == null) return;
                TLOpenVideoUtil.openLiveRoom(hostActivity, entity);
                break;
            case "jumpToPhotoPage":
                // Opens the avatar screen for the current user as returned by TLUserManager.
                TLUserInfo userInfo = TLUserManager.getUserInfo();
                startActivity(TLUserHeadActivity.createIntent(hostActivity, userInfo));
                break;
            case "showUserCard":
                break;
        }
    }

    /**
     * Posts the reload to the UI thread, so it can be reached from onJsCall as well as from the
     * option menu.
     */
    final void refreshWebView() {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.reload();
            }
        });
    }

    /**
     * Returns without sharing when no image URI was recorded; otherwise shares shareModel together
     * with the saved file's path.
     */
    private void shareImage() {
        if (shareImageUri == null) return;
        ShareUtils.getInstance().shareToTwitter(hostActivity, shareModel,
                shareImageUri.getPath(), shareListener);
    }

    /**
     * Shares secondShareModel with the file saved by saveSecondShareImage; secondShareListener
     * calls it again after an error.
     */
    private void shareSecondImage() {
        ShareUtils.getInstance().shareToTwitter(hostActivity, secondShareModel, shareBitmapUri
                .getPath(), secondShareListener);
    }

    /**
     * Forwards every activity result to the web view after the superclass has handled it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webView.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pairs an analytics page start with the web view's resume; onPause ends the same page name
     * and pauses the view.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TLWebViewFragment");
        webView.onHostResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TLWebViewFragment");
        webView.onHostPause();
    }

    /**
     * Going live needs every requested permission; a single denial shows a message instead. An
     * empty grantResults array leaves isAllGrant true.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_PERMISSION) {
            boolean isAllGrant = true;
            for (int grantResult : grantResults) {
                if (grantResult != PERMISSION_GRANTED) {
                    isAllGrant = false;
                    break;
                }
            }
            if (isAllGrant) {
                startLiveRoom();
            } else {
                T.showMessage(hostActivity, getString(R.string.permision_main));
            }
        }
    }


    /**
     * 显示修改头像时对话框
     */
    private void showChangeAvatarDialog() {
        // The dialog can be cancelled. The positive button opens the avatar screen with an extra
        // Intent whose action is "update" and whose fromWelcome flag is true; the negative button
        // only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setCancelable(true);
        builder.setMessage(getString(R.string.change_avatar))
                .setTitle(getString(R.string.tip))
                .setPositiveButton(getString(R.string.go_to_change_avatar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent updata = new Intent("update");
                        updata.putExtra("fromWelcome", true);
                        hostActivity.startActivity(TLUserHeadActivity.createIntent(hostActivity, TLUserManager
                                .getUserInfo(),
                                updata));
                    }
                }).setNegativeButton(getString(R.string.not_change_avatar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * 开始直播
     */
    protected void startLiveRoom() {
        // Sets up room type 1 with the current user as host, then replaces any earlier statistics
        // cache under a key made of this object's runtime simple class name plus
        // TLStreamActivity's, such as "TLWebViewFragmentTLStreamActivity". The key is passed as
        // the statistic_type extra. Because the runtime class is used, a subclass produces a
        // different key.
        Intent intent = new Intent(hostActivity, TLStreamActivity.class);
        Bundle bundle = new Bundle();
        TLLiveEntity live = new TLLiveEntity();
        live.setLiveUser(TLUserManager.getUserInfo());
        TLRoomUtil.setLiveEntity(live);
        TLRoomUtil.setRoomType(1);
        StringBuilder tag = new StringBuilder(this.getClass().getSimpleName());
        tag.append(TLStreamActivity.class.getSimpleName());
        TLStartLiveStatisticEntity model = new TLStartLiveStatisticEntity(TLStatisticEnum.Performance
                .CONNECT_SERVICE.getValue());
        TLVideoStateEntity bandWidth = new TLVideoStateEntity();
        bandWidth.vid = live.liveId;
        HashMap<String, TLStatisticBaseEntity> cache = new HashMap<>();
        cache.put(model.getClass().getSimpleName(), model);
        cache.put(bandWidth.getClass().getSimpleName(), bandWidth);
        StatisticUtils.getInstance().removeCache(tag.toString());
        StatisticUtils.getInstance().putCache(tag.toString(), cache);
        bundle.putString("statistic_type", tag.toString());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The keys shareUrl, content, title and imgUrl are all required; a missing key throws
     * JSONException and no window appears. Picking a target builds shareModel for the chosen id,
     * then shares the downloaded imgUrl or, when imgUrl is empty, the launcher icon.
     */
    final void showShareWindow(String params) {
        try {
            JSONObject object = new JSONObject(params);
            final String iconUrl = object.getString("shareUrl");
            final String content = object.getString("content");
            final String title = object.getString("title");
            final String imgUrl = object.getString("imgUrl");
            ShareWindow window = new ShareWindow(hostActivity, false);
            window.setShareInteractionListener(new ShareWindow.OnShareInteractionListener() {
                @Override
                public void onDismissed() {
                }

                @Override
                public void onShareTargetSelected(int id) {
                    imageUrl = imgUrl;
                    shareModel = ShareUtils.getInstance().buildShareModelFromFields(title, "", null, null,
                            iconUrl, id, false, content);
                    if (!TextUtils.isEmpty(imageUrl)) {
                        showImagePreview();
                    } else {
                        // Fall back to the app icon as the share image
                        Bitmap bitmap = BitmapUtil.getBitmapFromDrawable(ContextCompat.getDrawable(hostActivity, R
                                .mipmap.ic_launcher));
                        saveShareImage(bitmap);

                    }
                }
            });
            window.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always loads directly on the web view, even in sonic mode. pageLoaded is reset so
     * loadCallback fires again once the new page finishes.
     */
    public void loadUrl(String url) {
        url = normalizeUrl(url);
        pageLoaded = false;
        webView.loadUrl(url);
    }

    boolean barVisible = true;

    /**
     * Only hiding has an effect: passing true records the flag but does not show the bars again.
     * It needs onActivityCreated to have run, since the layouts are looked up there.
     */
    public void setBarVisible(boolean visible) {
        barVisible = visible;

        if (!barVisible) {
            appBarLayout.setVisibility(View.GONE);
            transLayout.setVisibility(View.GONE);
        }
    }


    /**
     * The callback receives only the first finishLoad of each load, because of the pageLoaded
     * guard in webViewListener.
     */
    public void setWebViewCallback(WebViewCallback callback) {
        this.loadCallback = callback;
    }

    public interface WebViewCallback {
        void finishLoad();
    }

    /**
     * Empty keys are ignored and a repeated key replaces the earlier callback. Registered names
     * shadow the built-in ones in onJsCall; for example, registering "share" stops the share
     * window from opening.
     */
    public void registerJsCallBack(@NonNull String key, WebJsCallBack callBack) {
        if (TextUtils.isEmpty(key)) return;
        if (jsCallBacks == null) jsCallBacks = new HashMap<>();
        jsCallBacks.put(key, callBack);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLH5RightIconEvent event) {
        final String icon = event.getIcon();
        final String callback = event.getCallback();
        String text = event.getText();
        if (TextUtils.isEmpty(callback) || (TextUtils.isEmpty(icon) && TextUtils.isEmpty(text))) {
            topBar.setRightImageHide(true);
            rightTextView.setVisibility(View.GONE);
            topBar.setRightImageClickListener(this);

            Drawable rightDrawable = getResources().getDrawable(R.drawable.end_close);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable
                    .getMinimumHeight());
            rightTextView.setCompoundDrawables(rightDrawable, null, null, null);

            rightTextView.setOnClickListener(this);
            rightTextView.setText("");
            return;
        }

        if (!TextUtils.isEmpty(icon)) {
            rightTextView.setVisibility(View.GONE);
            topBar.setRightImageHide(false);
            topBar.setRightImageClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.loadUrl("javascript:jsBridge.OCCallJavaScript('" + callback + "','{}')");
                }
            });

            TLImageShowUtil.loadImageCached(icon, topBar.getIvRight());
        } else {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setCompoundDrawables(null, null, null, null);
            topBar.setRightImageHide(true);
            rightTextView.setText(text);
            rightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.loadUrl("javascript:jsBridge.OCCallJavaScript('" + callback + "','{}')");
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLUserAvatarEvent event) {
        TLUserInfo userInfo = TLUserManager.getUserInfo();
        if (userInfo == null) return;
        sonicCallback.sendAvatarUpdate(new EditInfoType.UpdateAvatar(true, userInfo.getAvatarUrl()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLUpdateUserDetailEvent event) {
        sonicCallback.sendUserInfoUpdate(event.getUpdateInfo());
    }

    /**
     * Object exposed to the page as web_source; its private constructor means only this fragment
     * creates it.
     */
    class WebSourceInterface {
        private WebSourceInterface() {
        }

        @JavascriptInterface
        @Keep
        public void showSource(String html) {
            TLLogger.debug(TAG, "showSource() called with: html = [" + html + "]");
            getHtmlContent2(html);

        }

        /**
         * Runs the ColorPixelOpt analysis of the HTML on a worker thread. Only for empty HTML does
         * it switch the top bar to a white back arrow and white title, posting that change to the
         * main thread because views may only be touched there.
         */
        private void getHtmlContent2(final String html) {
            TLLogger.debug(TAG, "getHtmlContent() called with: html = [" + html + "]");

            HandlerUtil.postToWorkerThread(new Runnable() {
                @Override
                public void run() {

                    ColorPixelOpt.getInstance(hostActivity).shouldChangeTopIconColor(html);
                    if (TextUtils.isEmpty(html)) {
                        HandlerUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                topBar.setLeftImageResource(R.drawable.left_back_white);
                                topBar.setTitleColor(Color.WHITE);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Holds the options a page sets through defineIcons and decides what the right icon buttons
     * do: with no options a tap behaves like the text button, otherwise it opens the options
     * popup.
     */
    class TvRightClickListener implements View.OnClickListener {
        private ArrayList<TLOptModel> options = new ArrayList<>();

        public TvRightClickListener() {
        }

        /**
         * Replaces the whole list; a null or empty input leaves it empty, which switches the bar
         * back to the text and close buttons.
         */
        public void setOptions(List<TLOptModel> optionList) {
            options.clear();
            TLListUtils.addAllIfNotEmpty(options, optionList);
            if (options.size() > 0) {
                rightIcon.setVisibility(View.VISIBLE);
                optTransIcon.setVisibility(View.VISIBLE);
                rightTextView.setVisibility(View.GONE);
                closeTransIcon.setVisibility(View.GONE);
            } else {
                rightIcon.setVisibility(View.GONE);
                optTransIcon.setVisibility(View.GONE);
                rightTextView.setVisibility(View.VISIBLE);
                closeTransIcon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(final View v) {
            if (TLListUtils.isEmpty(options)) {
                handleRightClick(v);
            } else {
                showOptions();
            }
        }

        /**
         * The popup is created once, with 48 dp converted to pixels and the right text view as its
         * anchor. The dim cover is shown behind it and hidden by the dismiss listener, which is
         * set again on every show.
         */
        private void showOptions() {
            if (webOptWindow == null) {
                int w = PixelsUtils.dp2px(hostActivity, 48f);
                webOptWindow = new TLWebOptWindow(hostActivity, w, 0, topBar.getRightTextView());
                webOptWindow.setShareInteractionListener(index -> notifyIconSelected(index));
            }
            webOptWindow.setOnDismissListener(() -> coverView.setVisibility(View.GONE));
            coverView.setVisibility(View.VISIBLE);
            webOptWindow.setOptions(options);

            webOptWindow.show();
        }

        /**
         * Reports the tapped option to the page as iconCallback, with the index as a string; index
         * 2, for example, sends {"iconIndex":"2"}.
         */
        private void notifyIconSelected(int index) {
            webView.loadUrl("javascript:jsBridge.OCCallJavaScript('iconCallback','{\"iconIndex\":\"" + index +
                    "\"}')");
        }

    }

    /**
     * Handles requests from the sonic JavaScript interface (navigation bar layout, alerts and
     * opening native screens) and pushes profile updates back to the page through
     * jsInterface.callJs.
     */
    class SonicJsCallback implements SonicJavaScriptInterface.Callback {

        SonicJavaScriptInterface jsInterface;

        public SonicJsCallback(@NonNull SonicJavaScriptInterface jsInterface) {
            this.jsInterface = jsInterface;
        }

        @Override
        public void updateNavigation(@NonNull NavigationInfo info) {
            if (!isAdded() || sonicTopBar == null) return;
            LeftInfoBean leftInfo = info.getLeftInfo();
            if (leftInfo != null) {
                String title = leftInfo.getTitle();
                sonicTopBar.setLeftText(title);
                int defaultColor = ContextCompat.getColor(hostActivity, com.weldabex.seek.R.color
                        .weldabex_base_title_left_text_color);
                int left = ColorUtil.parseColorOrDefault(leftInfo.getTextColor(), defaultColor);
                sonicTopBar.setLeftTextColor(left);

                if (TextUtil.isNotEmpty(title)) sonicTopBar.setLeftImageHide(true);
                else {
                    String url = leftInfo.getIconUrl();
                    sonicTopBar.setLeftImageHide(TextUtil.isEmpty(url));
                    TLImageShowUtil.loadImageCached(url, sonicTopBar.getIvLeft());
                }

                final String callBack = leftInfo.getCallBack();
                // The callback is attached to the text view only; with an icon and no title, the
                // image keeps whatever listener it had before.
                if (TextUtil.isNotEmpty(callBack)) {
                    sonicTopBar.setLeftTextClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            webView.loadUrl("javascript:jsBridge.OCCallJavaScript('" + callBack + "','{}')");
                        }
                    });
                }
            } else {
                sonicTopBar.setLeftText(null);
                sonicTopBar.setLeftImageResource(com.weldabex.base.R.drawable.img_arrow_left_black);
                sonicTopBar.setLeftImageHide(false);
                sonicTopBar.setLeftImageClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBackOrFinish();
                    }
                });
            }
            TitleInfoBean titleInfo = info.getTitleInfo();
            if (titleInfo != null) {
                sonicTopBar.setTitle(titleInfo.getTitle());
                int defaultColor = ContextCompat.getColor(hostActivity, com.weldabex.base.R.color.instead_top_bar_title);
                int title = ColorUtil.parseColorOrDefault(titleInfo.getTextColor(), defaultColor);
                sonicTopBar.setTitleColor(title);
            } else {
                sonicTopBar.setTitle(null);
            }
            RightInfoBean rightInfo = info.getRightInfo();
            if (rightInfo != null) {
                String title = rightInfo.getTitle();
                sonicTopBar.setRightText(title);
                int defaultColor = ContextCompat.getColor(hostActivity,
                        com.weldabex.seek.R.color.weldabex_base_title_right_text_color);
                int left = ColorUtil.parseColorOrDefault(rightInfo.getTextColor(), defaultColor);
                sonicTopBar.setRightTextColor(left);

                // As on the left side, a title hides the right image, and the callback below is
                // attached to the right text only.
                if (TextUtil.isNotEmpty(title)) sonicTopBar.setRightImageHide(true);
                else {
                    String url = rightInfo.getIconUrl();
                    sonicTopBar.setRightImageHide(TextUtil.isEmpty(url));
                    TLImageShowUtil.loadImageCached(url, sonicTopBar.getIvRight());
                }

                final String callBack = rightInfo.getCallBack();
                if (TextUtil.isNotEmpty(callBack)) {
                    sonicTopBar.setRightTextClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            webView.loadUrl("javascript:jsBridge.OCCallJavaScript('" + callBack + "','{}')");
                        }
                    });
                }
            } else {
                sonicTopBar.setRightText(null);
                sonicTopBar.setRightDrawable(ContextCompat.getDrawable(hostActivity, R
                        .drawable.msg_nav_more));
                sonicTopBar.setRightImageHide(false);
                sonicTopBar.setRightImageClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOptionWindow(v);
                    }
                });
            }
        }

        @Override
        public void showAlert(@NonNull String text) {
            // Ignored once the fragment is detached, because the alert needs the host activity.
            if (!isAdded()) return;
            TLAlertUtil.showAlert(hostActivity, null, text);
        }

        @Override
        public void openPublicAccount(@NonNull Seeking model) {
            PublicAccountsActivity.startWithSeeking(hostActivity, model);
        }

        @Override
        public void openQrCode() {
            TLMyQRCodeActivity.start(hostActivity);
        }

        @Override
        public void openDetailInfo(int uid) {
            TLDetailInfoActivity.start(hostActivity, uid);
        }

        @Override
        public void openMessage(int uid) {
            TLMessageActivity.start(hostActivity, new TLUserBase(uid, null, 0));
        }

        @Override
        public void openUserHead() {
            TLUserInfo user = TLUserManager.getUserInfo();
            if (user == null) return;
            TLUserHeadActivity.start(hostActivity, user);
        }

        @Override
        public void openSetInfo(int position) {
            TLUserInfo user = TLUserManager.getUserInfo();
            if (user == null) return;
            int TYPE_BASE_INFO = 0, TYPE_SIGN = 2, TYPE_WECHAT = 6;
            int TYPE_SEX = 1;
            int TYPE_BIR = 3;
            int TYPE_EMOTION = 4;
            int TYPE_HOME_TOWN = 8;
            int TYPE_COUNTRY = 5;
            if (TYPE_BASE_INFO == position || TYPE_SIGN == position || TYPE_WECHAT == position) {
                TLSetBasicInfoActivity.start(hostActivity, position, user);
            } else if (TYPE_SEX == position) {
                TLSetSecretInfoActivity.start(hostActivity, position, user.getSex(), user);
            } else if (TYPE_BIR == position) {
                TLSetSecretInfoActivity.start(hostActivity, position, -1, user);
            } else if (TYPE_EMOTION == position) {
                TLSetSecretInfoActivity.start(hostActivity, position, user.getEmotion(), user);
            } else if (TYPE_HOME_TOWN == position) {
                TLRegisterSetActivity.start(getContext());
            } else if (TYPE_COUNTRY == position) {
                TLCountryActivity.start(hostActivity);
            }
        }

        /**
         * Serializes the update with GsonBinder and calls the page function
         * getUpdateHeadImageCallback with that JSON.
         */
        public void sendAvatarUpdate(EditInfoType.UpdateAvatar main) {
            String json = GsonBinder.toJson(main);
            jsInterface.callJs("getUpdateHeadImageCallback", json);
        }

        public void sendUserInfoUpdate(EditInfoType.UpdateUserInfo main) {
            // A null update is dropped; otherwise it is serialized and passed to the page function
            // getUpdateUserInfoCallback.
            if (main == null) return;
            String json = GsonBinder.toJson(main);
            jsInterface.callJs("getUpdateUserInfoCallback", json);
        }
    }
}
