/*
 * Runs the splash step when visitor mode is open. prepareLaunch picks the destination: the main
 * screen when LoginHelper.isLoginIncomplete is false, login when visitor mode is closed, and
 * otherwise a visitor registration over HTTP using a device-derived id. Navigation is gated by the
 * pending registration (requestPending) and the pending storage-permission check
 * (waitingPermission). Whichever clears last calls proceedIfReady, and the launched flag makes the
 * jump happen once.
 */
package weldabex.com.quokka.module.splash;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.MD5Util;
import com.weldabex.natives.TLChatServerBinder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.network.chat.DeviceKeyUtil;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.login.ApiService;
import weldabex.com.quokka.module.login.LoginHelper;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.setting.UpdateService;
import weldabex.com.quokka.module.statistic.TLStartDurationEntity;

/**
 * On splash screen, does all required initialization and jump to the next page.
 */

public class OpenSplashFragment extends BaseSplashFragment {

    /**
     * True sends proceedIfReady to the main screen; false routes through navigateNext to login.
     */
    boolean launchMain;

    /**
     * Passed to the main activity; it is set true for a logged-in user and taken from the auth
     * response for a visitor.
     */
    boolean isNewUser;

    /**
     * True while the visitor registration request is in flight; either outcome clears it before
     * calling proceedIfReady.
     */
    boolean requestPending;

    private boolean waitingPermission;

    /**
     * Set once navigation has happened, so later calls to proceedIfReady do nothing.
     */
    private boolean launched;

    @NonNull
    public static OpenSplashFragment newInstance(String scheme, Uri uri) {
        OpenSplashFragment fragment = new OpenSplashFragment();
        Bundle bundle = BaseSplashFragment.createArguments(scheme, uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle saved) {
        super.onCreate(saved);

        // Set before any permission check, so a registration response that arrives first cannot
        // navigate on its own.
        waitingPermission = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle saved) {

        // Start-up timing checkpoints: 3 before the base setup, 4 after prepareLaunch.
        TLStartDurationEntity.markPoint(3);
        super.onActivityCreated(saved);

        prepareLaunch();

        TLStartDurationEntity.markPoint(4);
    }

    private void prepareLaunch() {

        // These early returns leave requestPending false, so only the permission check still gates
        // navigation.
        if (!LoginHelper.isLoginIncomplete()) {
            launchMain = true;
            isNewUser = true;
            return;
        }

        if (!TLGlobalDefineProxy.isOpenToVisitorMode()) {
            launchMain = false;
            return;
        }

        // A missing device key is generated from the current time and saved with that timestamp,
        // so later launches reuse the same key and so the same openId.
        String deviceKey = DeviceKeyUtil.getDeviceKey();
        if (TextUtils.isEmpty(deviceKey)) {
            long timestamp = System.currentTimeMillis();
            deviceKey = TLChatServerBinder.UniqueIdentifierNumeric(timestamp);
            DeviceKeyUtil.saveDeviceKey(deviceKey, timestamp);
        }

        final String openId = TLChatServerBinder.ConvertUniqueIdentifierNumeric(deviceKey);

        requestPending = true;

        TLQuokkaHttpRequestManager httpManager = new TLQuokkaHttpRequestManager();
        httpManager.freeRegister(openId, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String taskId, @NonNull JSONObject json) {

                // Only an MD5 digest of the openId is stored, under key_openid.
                TLCommonVariables.getInstance().putString("key_openid", MD5Util.getStringMd5(openId));
                Object loginResult = LoginHelper.handleAuthResponse(json);

                requestPending = false;
                // A Boolean result counts as visitor login success, and its value becomes
                // isNewUser. Any other result shows a toast and falls into onError2 with code -10,
                // which routes to login.
                if (loginResult instanceof Boolean) { //Visitor login successfully.
                    initDataHelper();
                    TLUserInfo userInfo = TLUserManager.getUserInfo();
                    userInfo.setVisitor(true);
                    TLUserManager.setUserInfo(userInfo);

                    isNewUser = (null != loginResult && (boolean)loginResult);
                    launchMain = true;

                    proceedIfReady();

                } else {
                    T.showSilently(activity, getString(R.string.login_failed));

                    onError2(taskId, -10, json);
                }
            }

            @Override
            protected void onError2(String taskId, int errorCode, JSONObject json) {
                super.onError2(taskId, errorCode, json);

                // Clearing requestPending here means a failed registration still navigates, to
                // login, once permission is granted.
                requestPending = false;
                launchMain = false;
                proceedIfReady();
            }
        });
    }

    @Override
    public void onResume() {

        TLStartDurationEntity.markPoint(5);
        super.onResume();
    }

    @Override
    protected void checkPermissions() {

        if (DeviceUtils.isMarshmallowOrLater()) {
            List<String> permissions = new ArrayList<>();

            int storagePermission = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            int permissionsSize = permissions.size();
            if (permissionsSize > 0) {
                String[] permissionsArray = new String[permissionsSize];
                permissions.toArray(permissionsArray);
                requestPermissions(permissionsArray, PERMISSION_REQUEST_CODE);
                return;
            }
        }
        onPermissionsChecked(true);
    }

    @Override
    protected void onPermissionsChecked(boolean permissionsGranted) {

        if (permissionsGranted) {

            waitingPermission = false;
            proceedIfReady();
        } else {

            // waitingPermission stays true on denial, so a registration response that arrives
            // later cannot start navigation.
            finishActivity(activity);
        }
    }

    // Moves on only once no login request and no permission request is pending
    final void proceedIfReady() {

        // Example: registration succeeds first, but waitingPermission is still true, so nothing
        // happens; the later grant clears it and that call navigates. launched then blocks the
        // repeat calls that each resume's permission check produces.
        if (!launched && !requestPending && !waitingPermission) {
            launched = true;
            reportAppLaunch();

            if (launchMain) {

                initDataHelper();
                enterMainScreen();
            } else {
                navigateNext();
            }

            finishActivity(activity);
        }
    }

    private void enterMainScreen() {

        TLStartDurationEntity.markPoint(6);
        UpdateService.startUpdateCheck(activity);
        TLMainActivity.launch(activity, 0, null, isNewUser);
        Context context = activity.getApplicationContext();
        // The API call runs 5000 ms later on the main thread, after finishActivity has already
        // been called.
        HandlerUtil.runOnMainThreadDelayed(new ApiServiceRunnable(context), 5000);

    }

    final void initDataHelper() {

        DataHelper dataHelper = DataHelper.getInstance();
        dataHelper.init();
    }

    /**
     * Static and holding only the application context, so the delayed task keeps no reference to
     * the fragment or its activity.
     */
    private static class ApiServiceRunnable implements Runnable {

        private Context appContext;

        public ApiServiceRunnable(Context c) {
            appContext = c;
        }

        @Override
        public void run() {
            ApiService.startActionPop2(appContext);
        }
    }
}
