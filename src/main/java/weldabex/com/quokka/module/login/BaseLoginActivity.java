/*
 * Base screen for the login activities. Static helpers pick TLLoginActivity or TLNewLoginActivity
 * from TLGlobalDefineProxy.isLiveMode() and launch it, either normally with an optional launcher
 * Uri or as a forced login. The login source passed in the intent is read in onCreate, and
 * onBackPressed uses it to upload an OpenLoginLog. Each onResume makes sure a device key exists;
 * when it is empty, it creates and saves one and uploads a new-install statistic. It then reports
 * a version change to the server once per version code and clears two cached message-version keys.
 */
package weldabex.com.quokka.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.util.AppUtils;
import com.weldabex.base.util.SharedPreferencesUtil;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatServerBinder;

import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.log.ApiLogManager;
import weldabex.com.quokka.common.log.bean.OpenLoginLog;
import weldabex.com.quokka.common.util.network.chat.DeviceKeyUtil;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.statistic.TLFirstActionEntity;
import weldabex.com.quokka.module.statistic.TLStatistic;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;

public abstract class BaseLoginActivity extends TLParentActivity {
    /**
     * Intent extra key for a launcher Uri; TLLoginActivity.launch stores it and
     * TLLoginActivity.onCreate reads it back.
     */
    public static final String keyLauncherUri = "key_launcher_uri";
    /**
     * Intent extra key for the login source; when the extra is absent the value is 0, and no
     * open-login log is uploaded on back press.
     */
    public static final String loginSourceKey = "login_source";

    private int loginSource;

    /**
     * launcerUri may be null, as start(Context) passes; the Uri is forwarded unchanged to
     * whichever screen the mode check selects.
     */
    public static void start(Context context, Uri launcerUri) {
        if (TLGlobalDefineProxy.isLiveMode()) {
            TLLoginActivity.launch(context, launcerUri);

        } else {
            TLNewLoginActivity.start3(context, launcerUri);

        }

    }

    public static void start(Context context) {
        start(context, null);
    }

    /**
     * Time of the last forced-login launch, shared by all callers in the process and used to drop
     * repeated requests.
     */
    private static long lastLaunchTime;

    public static void startForceLogin(Context context) {
        startForceLogin(context, 0);
    }

    public static void startForceLogin(Context context, int loginSource) {
        // Calls within 300 ms of the previous accepted call are dropped, so a burst of calls opens
        // one login screen; e.g. an accepted call at 800 ms makes one at 1000 ms return, while one
        // at 1200 ms proceeds.
        long now = System.currentTimeMillis();
        if (now - lastLaunchTime <= 300L) {
            return;
        }

        lastLaunchTime = now;

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setClass(context, getLoginClass());
        // force_login makes TLLoginActivity show the login form even when the stored login data is
        // complete.
        i.putExtra("force_login", true);
        i.putExtra(loginSourceKey, loginSource);

        // NEW_TASK lets a non-Activity context, such as the application, start the screen.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);

        // The bottom enter/exit transition can only be applied when the caller is an Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.bottom_enter, R.anim.bottom_exit);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginSource = getIntent().getIntExtra(loginSourceKey, 0);

    }

    /**
     * Uses the same mode check as start, so forced and normal launches reach the same screen
     * class.
     */
    public static Class getLoginClass() {
        if (TLGlobalDefineProxy.isLiveMode()) {
            return TLLoginActivity.class;
        } else {
            return TLNewLoginActivity.class;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // An empty device key means none has been saved yet. A numeric identifier is generated
        // from the current time and saved with that time, and a NEW_INSTALL event carrying it and
        // the app channel is uploaded; later resumes find the key and skip this.
        String mac = DeviceKeyUtil.getDeviceKey();
        if (TextUtils.isEmpty(mac)) {
            TLFirstActionEntity entity = new TLFirstActionEntity(TLStatisticEnum.Action.NEW_INSTALL.getValue());
            long currentTime = System.currentTimeMillis();
            mac = TLChatServerBinder.UniqueIdentifierNumeric(currentTime);
            DeviceKeyUtil.saveDeviceKey(mac, currentTime);
            entity.setMac(mac);
            entity.setChannel(AppUtils.getChannel(QuokkaApp.initOnMainProcess()));

            TLStatistic.getInstance().writeAndUpload(entity.toJson());
        }

        // Runs on every resume, but checkVersionUpgrade returns at once when the stored version
        // code already matches.
        checkVersionUpgrade();

        // Drops the cached message-version values kept in TLCommonVariables each time a login
        // screen comes to the front.
        TLCommonVariables.getInstance().removeKey("msg_ver_delay");
        TLCommonVariables.getInstance().removeKey("msg_ver_data");
    }

    /**
     * 检查版本升级(第一次升级时向服务器更新)
     */

    protected void checkVersionUpgrade() {
        // The stored code defaults to 0, so a first run differs from any non-zero current version
        // code and sends one report.
        int lastVersionCode = SharedPreferencesUtil.getInt2(this, "app_last_version_code", 0);
        int curVersionCode = AppUtils.getVersionCode(this);

        if (lastVersionCode == curVersionCode) {
            return;
        }

        final BaseLoginActivity activity = this;
        final int versionCode = curVersionCode;
        // The new code is saved only in the success callback, so a failed request is sent again on
        // the next resume; e.g. stored 0, current 42: the request goes out, 42 is saved on
        // success, and later resumes return early.
        TLHttpDefaultResponseHandler responseHandler = new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String data, JSONObject jsonObject) {
                SharedPreferencesUtil.putInt2(activity.getApplicationContext(), "app_last_version_code", versionCode);
                TLLogger.debug(activity.tag, "taskApkInstall: success.");
            }
        };

        // Reads the device key after onResume has ensured one exists, and converts it to the uid
        // sent with the request.
        String uid = TLChatServerBinder.ConvertUniqueIdentifierNumeric(DeviceKeyUtil.getDeviceKey());
        TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
        requestManager.finishTask(this.getPackageName(), uid, responseHandler);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Only screens opened with a non-zero source log the back press.
        if (this.loginSource != 0) {
            ApiLogManager.uploadLog(new OpenLoginLog(this.loginSource, -1, 0));
        }

        // Outside visitor mode the process is ended with status 1 after the back press; in visitor
        // mode only the default back handling in super applies.
        if (!TLGlobalDefineProxy.isOpenToVisitorMode()) {
            System.exit(1);
        }
    }

    public int getLoginSource() {
        return loginSource;
    }

    /**
     * Reports true to the parent class's isLoginActivity check for every subclass.
     */
    @Override
    protected boolean isLoginActivity() {
        return true;
    }
}
