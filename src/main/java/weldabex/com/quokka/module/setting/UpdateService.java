/*
 * startUpdateCheck starts the service for a silent check. Each onStartCommand sends one version
 * request. Its handler either passes the server's version, description and cleaned download URL to
 * showUpdate or, for a manual check, explains why nothing is offered. The service stops itself for
 * that start id once the request finishes. No state is kept between starts apart from the
 * notification id shared by every update it posts.
 */
package weldabex.com.quokka.module.setting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.weldabex.common.util.TextUtil;
import com.weldabex.updatelib.AppUtils;

import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

/**
 * Asks the server for the latest release (/mapi/version/info.html). A newer version is offered as
 * a notification that opens its download page. A check the user asked for ("isAutoUpdate" false)
 * also says when the app is up to date or the check failed.
 */
public class UpdateService extends Service {

    /**
     * A missing extra reads as true. Only an intent that explicitly carries false gets the "up to
     * date" and network-error messages.
     */
    public static final String KEY_AUTO_UPDATE = "isAutoUpdate";

    /**
     * Serves as both the PendingIntent request code and the notification id, so a later update
     * notice replaces the earlier one instead of adding a second.
     */
    private static final int NOTIFY_ID = 0x7570;

    public static void startUpdateCheck(Context context) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra(KEY_AUTO_UPDATE, true);
        // startService can throw an IllegalStateException when the app may not start background
        // services. The check is then skipped, and only the stack trace is printed.
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent is treated as an automatic check, so it never shows the manual-check
        // messages.
        final boolean autoUpdate = intent == null || intent.getBooleanExtra(KEY_AUTO_UPDATE, true);
        new TLQuokkaHttpRequestManager().requestVersionInfo("android", new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String functionName, JSONObject response) {
                JSONObject retData = response == null ? null : response.optJSONObject("retData");
                String version = retData == null ? null : retData.optString("version");
                // An update is offered only when a non-empty server version is newer than the
                // installed versionName. A missing retData or version falls to the else branch,
                // which a manual check reports as "latest".
                if (TextUtil.isNotEmpty(version) && AppUtils.isVersionOlder(AppUtils.getVersionName(UpdateService.this), version)) {
                    String url = retData.optString("url").replaceAll("\n", "").trim();
                    showUpdate(version, retData.optString("description"), url);
                } else if (!autoUpdate) {
                    Toast.makeText(UpdateService.this, R.string.update_latest, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onError2(String functionName, int retCode, JSONObject jsonObj) {
                super.onError2(functionName, retCode, jsonObj);
                if (!autoUpdate) {
                    Toast.makeText(UpdateService.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onFinish(String functionName) {
                super.onFinish(functionName);
                // stopSelf with this start id leaves the service running if a newer start is still
                // pending, so overlapping checks do not cut each other off.
                stopSelf(startId);
            }
        });
        // If the process is killed mid-check, the system does not restart the service.
        return START_NOT_STICKY;
    }

    private void showUpdate(String version, String description, String url) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification manager or a URL there is nothing to open, so no notice is shown.
        if (manager == null || TextUtil.isEmpty(url)) {
            return;
        }
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The activity is launched from outside an activity context, which requires
        // FLAG_ACTIVITY_NEW_TASK.
        view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT makes a newer URL replace the one held by an existing PendingIntent
        // with the same request code. FLAG_IMMUTABLE stops other apps from changing the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFY_ID, view,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(getString(R.string.update_found, version))
                .setContentText(description)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        manager.notify(NOTIFY_ID, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service only runs started checks and cannot be bound.
        return null;
    }
}
