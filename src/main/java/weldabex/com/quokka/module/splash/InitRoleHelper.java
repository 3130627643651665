/*
 * Loads the role tree described by a stored XML path and starts the download service. init reads
 * the path from TLCommonVariables. When a path is present, it hands it to XmlManager, whose
 * callback fills TLRoleConstant and marks it checked; otherwise it marks it unchecked straight
 * away. The static initialized flag is set at the end of init whether or not the role callback has
 * run yet, so isInitialized means only that init ran.
 */
package weldabex.com.quokka.module.splash;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.weldabex.common.util.TLLogger;

import java.util.ArrayList;

import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLRoleConstant;
import weldabex.com.quokka.module.setting.DownloadService;
import weldabex.com.quokka.module.usercenter.city.XmlManager;

public class InitRoleHelper {

    private static final String TAG = "InitRoleHelper";

    private static boolean initialized;

    public void init(Context c) {
        // The application context goes to the XML loader so the load holds no reference to the
        // caller's activity; the service start still uses the original context.
        final Context context = c.getApplicationContext();

        String rootUrl = TLCommonVariables.getInstance().getString("role_root_xml_path", "");
        TLLogger.debug("role", rootUrl);
        if (!TextUtils.isEmpty(rootUrl)) {
            XmlManager.getInstance().loadRoleList(context, new XmlManager.XmlCallbackListener() {
                @Override
                public void onResult(Object object) {
                    ArrayList groupList = (ArrayList) object;
                    // A null result returns early, leaving TLRoleConstant's checked state and root
                    // path as they were.
                    if (null == groupList)
                    {
                        return;
                    }

                    TLRoleConstant.getInstance().addRoleNodes(groupList);
                    TLRoleConstant.rootPath = TLCommonVariables.getInstance().getString("role_root_path", "");
                    TLRoleConstant.getInstance().setChecked(true);

                    TLLogger.debug("role", TLRoleConstant.rootPath);
                }

                @Override
                public void onFinish() {
                }
            }, rootUrl);
        } else {
            TLRoleConstant.getInstance().setChecked(false);
        }

        startDownloadService2(c);

        initialized = true;
    }

    private void startDownloadService2(Context context) {
        Intent ia = new Intent(context, DownloadService.class);
        // A SecurityException is logged rather than thrown, so init still finishes and sets
        // initialized.
        try {
            context.startService(ia);
        } catch (SecurityException e) {
            TLLogger.logWithThrowable(TAG, "startDownloadService(): error.", Log.ERROR, e);
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
