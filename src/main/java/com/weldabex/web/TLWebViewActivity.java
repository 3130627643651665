/*
 * Opens a web page in a screen that hosts a TLWebViewFragment. The static starters pack a URL, an
 * int mode and a boolean under the appbar_rigth_iv key into an Intent, and startWebView first
 * appends user, session and language query parameters through TLUrlManager. onCreate reads these
 * extras back and hands them to the fragment. The fragment then also receives back presses and
 * activity results.
 */
package com.weldabex.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.weldabex.base.R;
import com.weldabex.base.util.AppUtils;
import com.weldabex.common.util.TLLogger;

import java.util.LinkedHashMap;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.stream.ShareUtils;

public class TLWebViewActivity extends TLParentActivity {
    private static final String TAG = "TLWebViewActivity";
    public static final String EXTRA_URL = "weburl";
    public static final String EXTRA_MODE = "mode";


    /**
     * Puts only the raw URL in the Intent, with no user or session parameters appended, so
     * onCreate reads mode 0 and the flag as false.
     */
    public static Intent createIntent(Context ctx, String weburl){
        Intent intent = new Intent(ctx,TLWebViewActivity.class);
        intent.putExtra(EXTRA_URL,weburl);
        return intent;
    }
    /**
     * 根据传入的mode打开
     */
    public static void startWebViewWithMode(Context context, @NonNull String url, int model) {
        // Null params make startWebView start from an empty map, and the flag goes through as
        // false.
        startWebViewWithParams(context, url, null, model);
    }

    public static void startWebViewForPath(Context context, String weburl, String path, boolean newTaskFlag){
        // TextUtils.isEmpty covers both null and "": with urlTarget "X" and path "/p" the URL
        // becomes "X/p". A non-empty weburl ignores path, and the mode here is always 0.
        if (TextUtils.isEmpty(weburl)){
            weburl = TLUrlManager.getUrlEntity().urlTarget + path;
        }
        startWebView(context, weburl, null, 0, newTaskFlag);
    }

    public static void startWebViewWithParams(final Context context, String url, LinkedHashMap<String, String> params, int mode) {
        startWebView(context, url, params, mode, false);
    }

    /**
     * 附加用户、会话与语言参数后打开网页
     */
    public static void startWebView(final Context context, String url, LinkedHashMap<String, String> params, int model, boolean newTaskFlag) {
        TLLogger.debug(TAG, "starter() called with: context = [" + context + "], url = [" + url + "], extParams = [" + params + "]");
        Intent intent = new Intent(context, TLWebViewActivity.class);
        // A caller's map is filled in place, not copied, so it comes back holding the added keys.
        // Its own entries keep their order and new keys follow, while an existing key such as pid
        // is overwritten where it stood.
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        TLUserInfo userInfo = TLUserManager.getUserInfo();
        if (userInfo!=null)
            params.put("uin", String.valueOf(userInfo.numUin()));
        // Without user info, uin is left out entirely and pid falls back to 1.
        params.put("pid", String.valueOf(userInfo == null ? 1 : userInfo.numPid()));
        String sessionKey = TLCommonVariables.getInstance().getString("key_request_session_key", null);
        params.put("sessionkey", sessionKey);
        params.put("language", AppUtils.getLocaleString(QuokkaApp.initOnMainProcess()));
        url = TLUrlManager.appendParams(url, params);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_MODE, model);
        // newTaskFlag is only carried as this extra; no Intent flag is set from it.
        intent.putExtra("appbar_rigth_iv", newTaskFlag);
        context.startActivity(intent);
    }

    private TLWebViewFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 支持硬件加速
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // KitKat 上设置透明状态栏和导航栏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);

        }
        String url = getIntent().getStringExtra(EXTRA_URL);
        int mode = getIntent().getIntExtra(EXTRA_MODE, 0);
        boolean isNewTaskBtn = getIntent().getBooleanExtra("appbar_rigth_iv", false);
        // For a view intent, a non-empty url query parameter in the data URI replaces the extra
        // URL, but mode and flag still come from extras, which default to 0 and false. A missing
        // or empty parameter falls through to the extra URL.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String callUrl = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(callUrl)) {
                    fragment = TLWebViewFragment.newInstance(callUrl, mode, isNewTaskBtn);
                    // The layout must be set before the transaction so that rl_content exists.
                    // replace swaps out any fragment that super.onCreate restored into that
                    // container.
                    setContentView(weldabex.com.quokka.R.layout.empty_layout);
                    getSupportFragmentManager().beginTransaction().replace(weldabex.com.quokka.R.id.rl_content, fragment).commit();
                    return;
                }
            }
        }
        fragment = TLWebViewFragment.newInstance(url, mode, isNewTaskBtn);
        setContentView(weldabex.com.quokka.R.layout.empty_layout);


        getSupportFragmentManager().beginTransaction().replace(weldabex.com.quokka.R.id.rl_content, fragment).commit();


    }

    @Override
    public void onBackPressed() {
        // Back presses reach the fragment only after the commit has attached it; before that, or
        // with no fragment, the press is dropped.
        if (fragment!=null && fragment.isAdded()){
            fragment.goBackOrFinish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment!=null)
            fragment.onActivityResult(requestCode, resultCode, data);
        // Every result also reaches ShareUtils, whatever its request code, after the fragment has
        // seen it.
        ShareUtils.getInstance().onAuthActivityResult2(this,requestCode,resultCode,data);
    }
}
