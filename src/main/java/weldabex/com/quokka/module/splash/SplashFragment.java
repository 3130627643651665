/*
 * Runs the splash step when visitor mode is closed. After the base setup, it starts three
 * background loads: the open-style image preload, the nav config and the app config. Navigation
 * waits for none of them. As soon as the base permission check reports success, it records a
 * launch and routes to login through navigateNext, and a denied permission closes the activity
 * instead.
 */
package weldabex.com.quokka.module.splash;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.base.util.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.earnings.ConfigBean;
import weldabex.com.quokka.module.toplist.fragment.TLHomeFragment;

/**
 * On splash screen, does all required initialization and jump to the next page.
 */

public class SplashFragment extends BaseSplashFragment {

    @NonNull
    public static SplashFragment newInstance(String scheme, Uri uri) {
        SplashFragment fragment = new SplashFragment();
        Bundle bundle = BaseSplashFragment.createArguments(scheme, uri);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle saved) {

        super.onActivityCreated(saved);

        preloadOpenStyle();


        TLHomeFragment.loadNavConfig(true);

        loadConfig();
    }

    @Override
    protected void onPermissionsChecked(boolean permissionsGranted) {

        if (permissionsGranted) {

            reportAppLaunch();
            navigateNext();
        } else {

            finishActivity(activity);
        }
    }

    /**
     * Static, and its handler touches no fragment state, so a late response does not depend on the
     * fragment still existing.
     */
    private static void preloadOpenStyle() {

        TLQuokkaHttpRequestManager manager = new TLQuokkaHttpRequestManager();
        manager.requestVerConfig(new TLHttpDataResponseHandler<String>() {
            @Override
            protected String parseData(String response) {

                // Keeps the raw response text as the data; handleOpenStyle does the parsing.
                return passThrough(response);
            }

            @Override
            protected void onData(@NonNull String taskId, @NonNull TLApiResponse apiResponse, String data) {

                handleOpenStyle(taskId, apiResponse, data);
            }

            // Each failure (no data, invalid JSON, no openStyle object) ends quietly; success only
            // hands imgUrl to TLImageShowUtil.preloadImage.
            protected void handleOpenStyle(@NonNull String taskId, @NonNull TLApiResponse apiResponse, String data) {

                if (null == data) {
                    return;
                }

                JSONObject verConfig = null;

                try {
                    verConfig = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (null == verConfig) {
                    return;
                }

                JSONObject openStyle = verConfig.optJSONObject("openStyle");
                if (null == openStyle) {
                    return;
                }

                // optString returns an empty string when imgUrl is absent, and that value is
                // passed on unchanged.
                String imgUrl = openStyle.optString("imgUrl");
                TLImageShowUtil.preloadImage(imgUrl);
            }

            protected String passThrough(String data) {

                return data;
            }
        });
    }

    private void loadConfig() {

        TLQuokkaHttpRequestManager manager = new TLQuokkaHttpRequestManager();
        // Gson decodes the response into the ConfigBean imported from the earnings package, a
        // different class from the splash package's ConfigBean.
        manager.requestConfig(new TLHttpDataResponseHandler<ConfigBean>() {
            @Override
            protected ConfigBean parseData(String response) {

                return parseConfig(response);
            }

            @Override
            protected void onData(@NonNull String taskId, @NonNull TLApiResponse apiResponse, ConfigBean data) {

                handleConfig(taskId, apiResponse, data);
            }

            protected ConfigBean parseConfig(String response) {

                return GsonBinder.fromJson(response, ConfigBean.class);
            }

            protected void handleConfig(@NonNull String taskId, @NonNull TLApiResponse apiResponse, ConfigBean data) {

                // A failed decode is reported as an error with code -10. A config without an
                // upgrade section is ignored. Otherwise the getShowWeiboLoginButton value is
                // stored in shared preferences under isShowWeiboLoginButton.
                if (null == data) {

                    onError2(taskId, -10, null);
                    return;
                }

                if (null == data || null == data.getUpgradeConfig()) {
                    return;
                }

                SharedPreferencesUtil.putInt2(activity, "isShowWeiboLoginButton", data.getShowWeiboLoginButton());
            }

            @Override
            protected void onError2(String taskId, int errorCode, JSONObject json) {

                super.onError2(taskId, errorCode, json);
            }
        });
    }
}
