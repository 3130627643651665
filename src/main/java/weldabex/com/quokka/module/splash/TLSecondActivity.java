package weldabex.com.quokka.module.splash;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.common.util.TLLogger;
import com.weldabex.web.TLWebViewActivity;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLOverAll;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.usercenter.TLUserCenterOthersActivity;

/**
 * Splash screen shown at launch. It closes itself after a fixed timeout, when the countdown ends,
 * or when the skip area or the ad is tapped. On the way out it may open a profile or a web page.
 */
public class TLSecondActivity extends TLParentActivity implements View.OnClickListener {
    private static final String logTag = "TLSecondActivity";

    /**
     * This fallback timeout covers the time before the launch config arrives. A successful
     * response cancels it and lets the countdown decide instead.
     */
    private static final long delayMillis = 5000;

    ImageView bgView;

    ImageView logoView;

    RelativeLayout logoLayout;

    ImageView adView;

    LinearLayout timeLayout;

    TextView timeText;

    String jumpUrl;

    String jumpUin;

    Handler handler;

    int countDown;

    private ImageView fillView;

    private boolean navigated = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_layout);

        TLOverAll.overAllEnabled = false;
        TLCommonVariables.getInstance().putLong3("second_nee_time", System.currentTimeMillis());

        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);

        initViews();
        // The handler must exist before the fallback is posted and before checkFirstOpen runs. The
        // config response uses it to cancel and schedule tasks, and navigate clears it.
        handler = new Handler();
        initRole();

        handler.postDelayed(new TLSecondActivity$1(this), delayMillis);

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
        if (!(appSecret.equals("suibo"))) {
            fillView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A launch counts as the first of the day when the stored day string differs from today's
     * "yyyy/MM/dd" string. The empty default on a fresh install also counts. Today is stored
     * before the request is sent, so the flag is 1 for at most one launch per day, even if that
     * request fails.
     */
    private void checkFirstOpen() {
        TLQuokkaHttpRequestManager httpRequestManager = new TLQuokkaHttpRequestManager();

        String firstOpenTime = TLCommonVariables.getInstance().getString("first_open_time", "");
        String todayTime = DateUtils.formatMillis("yyyy/MM/dd", DateUtils.getCurrentMillis(true));
        boolean isFirstOpen = !firstOpenTime.equals(todayTime);

        TLCommonVariables.getInstance().putString3("first_open_time", todayTime);
        httpRequestManager.requestVerConfigFirstOpen(isFirstOpen ? 1 : 0, new TLSecondActivity$2(this));
    }

    /**
     * Ticks once per second while the ad countdown runs.
     */
    Runnable countDownTask = new TLSecondActivity$4(this);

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

    /**
     * Only the first call takes effect, whether it comes from the timeout, the countdown, the skip
     * tap or the ad tap. Later calls return at once. A non-empty jumpUin wins over jumpUrl. With
     * neither set, the activity just finishes with result 0.
     */
    public void navigate(String jumpUin, String jumpUrl) {
        TLLogger.debug("goLogin", "gogogo");
        if (navigated) {
            return;
        } else {
            navigated = true;
        }
        // Clears the fallback and any pending countdown tick so that nothing fires after leaving.
        handler.removeCallbacksAndMessages(null);

        if (!TextUtils.isEmpty(jumpUin)) {
            TLUserInfo userInfo = new TLUserInfo();
            userInfo.identifier = jumpUin;
            TLUserCenterOthersActivity.start(this, userInfo);
        } else if (!TextUtils.isEmpty(jumpUrl)) {
            startActivity(TLWebViewActivity.createIntent(this, jumpUrl));
        }
        setResult(0);
        finish();
    }

    /**
     * Called only when the server reports a higher URL version than the one stored.
     */
    final void fetchUrlList() {
        TLQuokkaHttpRequestManager httpRequestManager = new TLQuokkaHttpRequestManager();
        httpRequestManager.requestUrlConfig(new TLSecondActivity$3(this));
    }
}
