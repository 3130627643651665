/*
 * Decides, on each resume, whether READ_PHONE_STATE must be requested before login. If it is
 * needed and missing, it asks for it and waits for onRequestPermissionsResult; otherwise it opens
 * TLLoginActivity and finishes at once. In the result callback, any denied permission keeps the
 * user out, while full grant sends an APP_LAUNCH event and then opens login. Both paths finish
 * this activity.
 */
package weldabex.com.quokka.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.umeng.a.g;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.util.DeviceInfo;
import weldabex.com.quokka.module.Login.TLLoginActivity;
import weldabex.com.quokka.module.report.EventReporter;
import weldabex.com.quokka.module.report.type.ReportEventType;

/**
 * Activity 唯一作用是请求权限
 */
public class RequestPermissionActivity extends Activity {

    public static final String TAG = "RequestPermissionActivity";

    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Starts true and is only ever cleared, so a result with an empty grantResults array, or with
     * another request code, still counts as granted.
     */
    private boolean allPermissionsGranted = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        g.f(true);
        g.e(false);
    }

    /**
     * 权限申请结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == PERMISSION_REQUEST_CODE){
            // One denial is enough, so the loop stops at the first non-granted result.
            for(int i = 0; i < grantResults.length; ++i) {
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }

        // 权限不足就不让进入 app
        if (allPermissionsGranted) {
            new EventReporter(ReportEventType.APP_LAUNCH.getValue()).send();
            // 登录
            Intent intent = new Intent(this, TLLoginActivity.class);
            this.startActivity(intent);
        }

        // Runs whether or not login was started, so a denial simply closes this screen.
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        g.a(TAG);
        g.b(this);

        // 检查是否需要权限
        if (DeviceInfo.needsPermissions()) {

            // 记录需要请求的权限
            List<String> permissions = new ArrayList<String>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }

            if(permissions.size()>0){
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), PERMISSION_REQUEST_CODE);
                // Returning here keeps login from starting before the user answers; the result
                // callback continues the flow.
                return;
            }
        }

        // 登录
        Intent intent = new Intent(this, TLLoginActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        g.b(TAG);
        g.a(this);
    }

}
