package weldabex.com.quokka.module.splash;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.nearby.ShowInfoManager;

/**
 * Handles the launch config response. A non-zero code, or any required field absent or of the
 * wrong type, leaves the splash at once.
 */
class TLSecondActivity$2 extends TLHttpResponseHandler {
    final TLSecondActivity activity;

    TLSecondActivity$2(final TLSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleResult(@NonNull String callTag, int retCode, JSONObject content) {
        if (retCode == 0) {
            try {
                // The get* calls throw on a missing key, which lands in the catch and skips.
                // optInt and optString fall back to 0 and "".
                JSONObject retData = content.getJSONObject("retData");
                int anchorTask = retData.optInt("anchorTask");
                TLCommonVariables.getInstance().putInt3("gift_task_open", anchorTask);

                // Login style
                JSONObject loginStyleObj = retData.getJSONObject("loginStyle");
                TLCommonVariables.getInstance().putString3("login_style", loginStyleObj.toString());

                // Ad style
                JSONObject data = retData.getJSONObject("openStyle");
                activity.jumpUrl = data.getString("jumpUrl");
                // Optional. When absent it is "", which navigate treats as no profile jump.
                activity.jumpUin = data.optString("jumpUin");
                String imgUrl = data.getString("imgUrl");
                int limitTime = data.getInt("limitTime");

                // Cancels the 5 s fallback. If urlVer then turns out to be missing, the catch
                // still leaves the splash, so the screen is never left without an exit.
                activity.handler.removeCallbacksAndMessages(null);
                int lastVer = TLCommonVariables.getInstance().getInt(TLConst.urlVersion, 0);
                int cloudVersion = retData.getInt("urlVer");
                // The new version is stored before the URL list arrives. A failed list fetch is
                // therefore not repeated until the server version rises again.
                TLCommonVariables.getInstance().putInt3(TLConst.urlVersion, cloudVersion);
                // If version up, then fetch all the urls
                if (lastVer < cloudVersion) {
                    // Fetch all the new urls
                    activity.fetchUrlList();
                }
                // No image means no ad, so leave now. The URL version is already stored by this
                // point, but showList is not saved on this path.
                if (TextUtils.isEmpty(imgUrl)) {
                    activity.skipSplash();
                    return;
                }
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
                    if (!TextUtils.isEmpty(activity.jumpUrl)) {
                        activity.adView.setOnClickListener(new TLSecondActivity$2$1(TLSecondActivity$2.this));
                    }
                }
                // Worked example: limitTime 5 shows 5, then 4, 3 and 2, and leaves on the tick
                // that reaches 1, about 4 seconds in. A value of 1 or less leaves after the first
                // tick.
                activity.countDown = limitTime;
                activity.timeText.setText(activity.getString(R.string.count_down, activity.countDown));
                activity.handler.postDelayed(activity.countDownTask, 1000);
                activity.timeLayout.setVisibility(View.VISIBLE);

                // 存储曝光的item
                String showList = retData.optString("showList");
                // Optional. It is "" when absent.
                ShowInfoManager.getInstance().saveInfo(showList);
            } catch (JSONException e) {
                e.printStackTrace();
                activity.skipSplash();
            }
        } else {
            activity.skipSplash();
        }
    }
}
