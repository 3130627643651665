/*
 * Runs the launch splash. On creation it starts a five-second fallback timer and asks the server
 * for the start-up config; it then leaves through navigate exactly once. A successful config reply
 * stores several settings, cancels the fallback, may trigger a URL list refresh, shows the ad
 * layout and runs a once-per-second countdown. A failed or malformed reply skips at once. The
 * activity, its Handler and the static helper classes share the jump targets and countdown through
 * the activity's fields. The fallback timer, countdown, skip button and ad click all end in
 * navigate, whose flag lets only the first call open a target and finish.
 */
package weldabex.com.quokka.module.splash;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;
import com.weldabex.web.TLWebViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.common.TLOverAll;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.nearby.ShowInfoManager;
import weldabex.com.quokka.module.usercenter.TLUserCenterOthersActivity;

public class TLSecondActivity extends TLParentActivity implements View.OnClickListener {
    private static final String logTag = "TLSecondActivity";

    /**
     * Fallback delay in milliseconds: if no config reply cancels SkipSplashTask first, the splash
     * closes after this long.
     */
    private static final long delayMillis = 5000;

    ImageView bgView;

    ImageView logoView;

    RelativeLayout logoLayout;

    ImageView adView;

    LinearLayout timeLayout;

    TextView timeText;

    /**
     * Set from openStyle by FirstOpenConfigHandler and read by AdClickListener only when the ad is
     * clicked.
     */
    String jumpUrl;

    /**
     * Optional: optString leaves it empty when openStyle has no jumpUin, and navigate then falls
     * back to jumpUrl.
     */
    String jumpUin;

    Handler handler;

    /**
     * Seconds left on the countdown, seeded from limitTime and lowered by CountDownTask.
     */
    int countDown;

    private ImageView fillView;

    /**
     * One-shot guard so the timer, countdown and clicks cannot each open a target or finish twice.
     */
    private boolean navigated = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_layout);

        TLOverAll.overAllEnabled = false;
        TLCommonVariables.getInstance().putLong("second_nee_time", System.currentTimeMillis());

        // Turns off the swipe-back gesture so the splash cannot be swiped away.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);

        initViews();
        // Must exist before anything is posted and before the config reply arrives, because the
        // response handlers and tasks all post to or clear this handler.
        handler = new Handler();
        initRole();

        // Safety net in case the config request never answers.
        handler.postDelayed(new SkipSplashTask(this), delayMillis);

        // Sent last so views and handler are ready when the reply is handled.
        checkFirstOpen();
    }

    private void initRole() {
        InitRoleHelper initRoleHelper = new InitRoleHelper();
        initRoleHelper.init(this);
    }

    private void initViews() {
        bgView = (ImageView) findViewById(R.id.iv_bg);
        logoView = (ImageView) findViewById(R.id.iv_logo);
        logoLayout = (RelativeLayout) findViewById(R.id.rl_logo);
        adView = (ImageView) findViewById(R.id.iv_ad);
        timeLayout = (LinearLayout) findViewById(R.id.ll_time);
        timeText = (TextView) findViewById(R.id.tv_time);

        fillView = (ImageView)findViewById(R.id.iv_fill_launcher);

        timeLayout.setOnClickListener(this);

        String appSecret = TLGlobalDefineProxy.getAppSecret();
        // The fill image is made visible for every app secret other than this literal; otherwise
        // its layout visibility is kept.
        if (!(appSecret.equals("suibo"))) {
            fillView.setVisibility(View.VISIBLE);
        }
    }

    private void checkFirstOpen() {
        TLQuokkaHttpRequestManager httpRequestManager = new TLQuokkaHttpRequestManager();

        // Holds the day string saved on the previous launch; when nothing is stored yet, the
        // default never equals a formatted date.
        String firstOpenTime = TLCommonVariables.getInstance().getString("first_open_time", "");
        String todayTime = DateUtils.formatMillis("yyyy/MM/dd", DateUtils.getCurrentMillis(true));
        // True only on the first launch of a calendar day, since the comparison is on yyyy/MM/dd
        // strings.
        boolean isFirstOpen = !firstOpenTime.equals(todayTime);

        // Saved before the request, so any later launch on the same day sends 0 even if this
        // request fails.
        TLCommonVariables.getInstance().putString("first_open_time", todayTime);
        httpRequestManager.requestVerConfigFirstOpen(isFirstOpen ? 1 : 0, new FirstOpenConfigHandler(this));
    }

    /**
     * A single shared instance so removeCallbacks in CountDownTask matches what was posted; it is
     * built during construction, before onCreate.
     */
    Runnable countDownTask = new CountDownTask(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_time :
                skipSplash();
                break;
            default:
                break;
        }
    }

    public void skipSplash() {
        navigate(null, null);
    }

    public void navigate(String jumpUin, String jumpUrl) {
        TLLogger.debug("goLogin", "gogogo");
        // Later calls return here, so a second tap or a late timer has no effect.
        if (navigated) {
            return;
        } else {
            navigated = true;
        }
        // Drops the pending fallback and countdown posts so neither can call skipSplash again
        // after finishing.
        handler.removeCallbacksAndMessages(null);

        // A user id takes priority over a URL; with both empty the splash just closes.
        if (!TextUtils.isEmpty(jumpUin)) {
            TLUserInfo userInfo = new TLUserInfo();
            userInfo.identifier = jumpUin;
            TLUserCenterOthersActivity.start(this, userInfo);
        } else if (!TextUtils.isEmpty(jumpUrl)) {
            startActivity(TLWebViewActivity.createIntent(this, jumpUrl));
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    final void fetchUrlList() {
        TLQuokkaHttpRequestManager httpRequestManager = new TLQuokkaHttpRequestManager();
        httpRequestManager.requestUrlConfig(new UrlConfigHandler(this));
    }

    /**
     * Posted once from onCreate as the fallback exit; it holds the activity until it runs or is
     * removed.
     */
    static class SkipSplashTask implements Runnable {
        final TLSecondActivity activity;

        SkipSplashTask(final TLSecondActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.skipSplash();
        }
    }

    static class FirstOpenConfigHandler extends TLHttpResponseHandler {
        final TLSecondActivity activity;

        FirstOpenConfigHandler(final TLSecondActivity activity) {
            this.activity = activity;
        }

        /**
         * Only retCode 0 is parsed. Any other code skips the splash at once.
         */
        @Override
        public void handleResult(@NonNull String callTag, int retCode, JSONObject content) {
            if (retCode == 0) {
                try {
                    JSONObject retData = content.getJSONObject("retData");
                    // optInt yields 0 when anchorTask is absent, so that value is stored instead
                    // of failing.
                    int anchorTask = retData.optInt("anchorTask");
                    TLCommonVariables.getInstance().putInt("gift_task_open", anchorTask);

                    // Login style
                    JSONObject loginStyleObj = retData.getJSONObject("loginStyle");
                    TLCommonVariables.getInstance().putString("login_style", loginStyleObj.toString());

                    // Ad style
                    JSONObject data = retData.getJSONObject("openStyle");
                    // getString and getInt throw when jumpUrl, imgUrl or limitTime is missing,
                    // which lands in the catch below and skips.
                    activity.jumpUrl = data.getString("jumpUrl");
                    activity.jumpUin = data.optString("jumpUin");
                    String imgUrl = data.getString("imgUrl");
                    int limitTime = data.getInt("limitTime");

                    // Cancels the fallback. From here the splash ends either through the
                    // empty-image skip or through the countdown.
                    activity.handler.removeCallbacksAndMessages(null);
                    int lastVer = TLCommonVariables.getInstance().getInt(TLConst.urlVersion, 0);
                    int cloudVersion = retData.getInt("urlVer");
                    // The new version is stored before the URL list request is made or answered.
                    TLCommonVariables.getInstance().putInt(TLConst.urlVersion, cloudVersion);
                    // If version up, then fetch all the urls
                    if (lastVer < cloudVersion) {
                        // Fetch all the new urls
                        activity.fetchUrlList();
                    }
                    // With no image, the splash closes at once, after the settings and URL version
                    // above are already stored.
                    if (TextUtils.isEmpty(imgUrl)) {
                        activity.skipSplash();
                        return;
                    }
                    // Swaps the plain background for the logo layout that frames the ad.
                    activity.bgView.setVisibility(View.GONE);
                    activity.logoView.setVisibility(View.VISIBLE);
                    activity.logoLayout.setVisibility(View.VISIBLE);
                    // 仅在已有用户信息时显示广告图片
                    if (TLUserManager.getUserInfo() != null) {
                        try {
                            TLImageShowUtil.loadImageCached(imgUrl, activity.adView);
                        } catch (Exception e) {
                            TLLogger.logWithThrowable("TLSecondActivity", "#54326 TLSecondActivity handleResponseCallback(). url:" + imgUrl, Log.ERROR, e);
                        }
                        // The ad becomes clickable only when jumpUrl is non-empty, even though
                        // navigate would still prefer jumpUin.
                        if (!TextUtils.isEmpty(activity.jumpUrl)) {
                            activity.adView.setOnClickListener(new AdClickListener(FirstOpenConfigHandler.this));
                        }
                    }
                    // Example: limitTime 3 shows 3, after one second shows 2, after two seconds
                    // shows 1 and closes, so the screen lasts about limitTime minus one seconds.
                    activity.countDown = limitTime;
                    activity.timeText.setText(activity.getString(R.string.count_down, activity.countDown));
                    activity.handler.postDelayed(activity.countDownTask, 1000);
                    activity.timeLayout.setVisibility(View.VISIBLE);

                    // 存储曝光的item
                    String showList = retData.optString("showList");
                    ShowInfoManager.getInstance().saveInfo(showList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.skipSplash();
                }
            } else {
                // A non-zero result code skips immediately, without waiting for the fallback.
                activity.skipSplash();
            }
        }
    }

    /**
     * Reaches the activity through the response handler, so the jump targets in use are those
     * present at click time.
     */
    static class AdClickListener implements View.OnClickListener {
        final FirstOpenConfigHandler responseHandler;

        AdClickListener(FirstOpenConfigHandler responseHandler) {
            this.responseHandler = responseHandler;
        }

        @Override
        public void onClick(View v) {
            // Reads the fields when the click happens. Which target opens is decided in navigate.
            responseHandler.activity.navigate(responseHandler.activity.jumpUin, responseHandler.activity.jumpUrl);
        }
    }

    /**
     * Handles the URL list request made when the server's URL version is newer than the stored
     * one.
     */
    static class UrlConfigHandler extends TLHttpResponseHandler {
        final TLSecondActivity activity;

        UrlConfigHandler(final TLSecondActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleResult(@NonNull String callTag, int retCode, JSONObject content) {
            // Non-zero codes are ignored, so the previously assigned URLs stay in use.
            if (retCode == 0) {
                try {
                    JSONArray retData = content.getJSONArray("retData");
                    int count = retData.length();
                    ArrayList<String> urlList = new ArrayList<String>();
                    for (int position = 0; position < count; ++position) {
                        // JSONArray.getString coerces non-string entries to text, so the list
                        // keeps the server's order and count.
                        String urlString = retData.getString(position);
                        urlList.add(urlString);
                    }

                    TLUrlManager.assignUrls(urlList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs once a second on the activity's handler and reposts itself until the count reaches 1.
     */
    static class CountDownTask implements Runnable {
        final TLSecondActivity activity;

        CountDownTask(final TLSecondActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            --activity.countDown;
            activity.timeText.setText(activity.getString(R.string.count_down, activity.countDown));
            // Checked after decrementing, so the value 1 is shown and the splash closes on that
            // same tick.
            if (activity.countDown <= 1) {
                activity.skipSplash();
                // skipSplash has already cleared every callback; this removal repeats it for this
                // task.
                activity.handler.removeCallbacks(activity.countDownTask);
            } else {
                activity.handler.postDelayed(activity.countDownTask, 1000);
            }
        }
    }
}
