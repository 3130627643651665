/*
 * Provides the shared splash-screen logic that subclasses complete. The scheme and URI that
 * launched the app arrive as fragment arguments and are read in onActivityCreated. They are saved
 * and restored across recreation, and navigateNext finally uses them to open the login screen.
 * Each onResume runs checkPermissions, which either asks the system for missing permissions or
 * reports at once. Either way the result reaches the abstract onPermissionsChecked, where a
 * subclass decides whether to move on or close.
 */
package weldabex.com.quokka.module.splash;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.common.util.TextUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.StoreHelper;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.module.login.BaseLoginActivity;
import weldabex.com.quokka.module.statistic.TLActionStatisticEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;

public abstract class BaseSplashFragment extends TLParentFragment {

    /**
     * Tags the runtime-permission request made by checkPermissions so onRequestPermissionsResult
     * can recognise its own results.
     */
    protected static final int PERMISSION_REQUEST_CODE = 1;

    public static final String SHARE_ACTION_KEY = "share_action";

    public static final String SCHEME_KEY = "scheme";

    public static final String URI_KEY = "uri";

    private String scheme;

    private Uri uri;

    /**
     * Starts true and is only ever set to false, so once a denial is seen this instance reports
     * false on every later result.
     */
    private boolean permissionsGranted = true;

    /**
     * Builds the bundle that loadArguments reads back under SCHEME_KEY and URI_KEY; the
     * subclasses' newInstance methods use it.
     */
    @NonNull
    public static Bundle createArguments(String scheme, Uri uri) {
        Bundle bundle = new Bundle();
        bundle.putString(SCHEME_KEY, scheme);
        bundle.putParcelable(URI_KEY, uri);
        return bundle;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle saved) {
        super.onActivityCreated(saved);
        // Turns off the analytics agent's automatic per-activity duration tracking.
        MobclickAgent.openActivityDurationTrack(false);
        loadArguments();
        initStore();
    }

    /**
     * Leaves scheme and uri null when no arguments were set.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            scheme = bundle.getString(SCHEME_KEY);
            uri = bundle.getParcelable(URI_KEY);
        }
    }

    /**
     * The support library calls this after onActivityCreated, so on recreation the saved values
     * replace those just read from the arguments.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle saved) {
        super.onViewStateRestored(saved);
        if (null != saved) {
            scheme = saved.getString(SCHEME_KEY);
            uri = saved.getParcelable(URI_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SCHEME_KEY, scheme);
        outState.putParcelable(URI_KEY, uri);
    }

    private void initStore() {

        StoreHelper.refreshStoreState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes leave the flag as it is but still notify the subclass;
        // an empty grantResults array also leaves it unchanged.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    permissionsGranted = false;
                    break;
                }
            }
        }
        onPermissionsChecked(permissionsGranted);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Runs on every resume, so each return to the foreground produces either a new permission
        // request or an onPermissionsChecked call.
        checkPermissions();
    }

    /**
     * When isMarshmallowOrLater returns false, it reports true without asking. Otherwise it
     * collects only the ungranted permissions. For example, storage granted and phone state denied
     * gives a one-element request for READ_PHONE_STATE, and the answer arrives later in
     * onRequestPermissionsResult.
     */
    protected void checkPermissions() {

        if (DeviceUtils.isMarshmallowOrLater()) {
            List<String> permissions = new ArrayList<>();

            int storagePermission = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPhoneStatePermission = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_PHONE_STATE);

            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (readPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }

            int permissionsSize = permissions.size();
            if (permissionsSize > 0) {
                String[] permissionsArray = new String[permissionsSize];
                permissions.toArray(permissionsArray);
                requestPermissions(permissionsArray, PERMISSION_REQUEST_CODE);
                // Returning here defers onPermissionsChecked until the system delivers the user's
                // answer.
                return;
            }
        }
        onPermissionsChecked(true);
    }

    protected void reportAppLaunch() {
        new TLActionStatisticEntity(TLStatisticEnum.Action.APP_LAUNCH.getValue()).report();
    }

    protected void navigateNext() {

        routeWithScheme(scheme, uri);
    }

    /**
     * Only a scheme equal to the launcher scheme forwards the incoming uri to the login screen;
     * any other scheme starts login without it.
     */
    private void routeWithScheme(final String scheme, final Uri uri) {

        if (TextUtil.contentEquals(scheme, TLGlobalDefineProxy.getLauncherScheme())) {
            BaseLoginActivity.start(activity, uri);
        } else {
            BaseLoginActivity.start(activity);
        }
    }

    /**
     * Receives the combined permission outcome; true means every requested permission was granted
     * or none was needed.
     */
    protected abstract void onPermissionsChecked(boolean permissionsGranted);
}
