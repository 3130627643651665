/*
 * Shows a full-width camera preview in a 9:16 box and checks the camera permission before the
 * camera is opened. Each onResume builds a new TLPreviewSurfaceView and each onPause destroys it,
 * so the surface exists only while resumed. On Marshmallow and later, a missing permission is
 * requested first. The result callback then opens the camera if the activity is still resumed, or
 * finishes the activity if any permission was refused.
 */
package weldabex.com.quokka.module.setting.beauty;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.faceunity.fulivedemo.AspectFrameLayout;
import com.weldabex.common.util.TLWindowUtil;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.util.DeviceUtils;

/**
 * 预览美颜。
 */

public class TLPreviewBeautyActivity extends TLParentActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, TLPreviewBeautyActivity.class);
        context.startActivity(intent);
    }

    private AspectFrameLayout cameraLayout;
    private TLPreviewSurfaceView surfaceView;

    private static final int REQUEST_CODE_PERMISSION = 1;

    /**
     * Starts true and is only ever cleared, never set back to true.
     */
    private boolean permissionGranted = true;

    /**
     * True between onResume and onPause. The permission callback checks it so the camera is opened
     * only on the surface view that is currently attached.
     */
    private boolean resumed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty_preview);

        ImageView backImageView = (ImageView) findViewById(R.id.iv_close);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cameraLayout = (AspectFrameLayout) findViewById(R.id.rl_camera);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result that is not granted clears the flag. An empty result array also clears the
        // flag.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (grantResults.length == 0) {
                permissionGranted = false;
            }
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = false;
                    break;
                }
            }
        }

        if (permissionGranted) {
            // While paused, onResume builds a new view and opens the camera.
            if (resumed) {
                surfaceView.openCamera();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before the view is destroyed, so a permission result that arrives while paused
        // does not call openCamera on the destroyed view.
        resumed = false;
        this.surfaceView.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        startPreview();
    }

    private void startPreview() {
        // A new view is needed each time because onPause destroyed the previous one.
        this.surfaceView = new TLPreviewSurfaceView(this);
        int width = TLWindowUtil.getScreenWidth(TLPreviewBeautyActivity.this);
        // Multiplying before dividing keeps integer precision. A width of 1080 gives 17280 / 9 =
        // 1920, and 720 gives 1280.
        int height = width * 16 / 9;
        ViewGroup.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        param.width = width;
        param.height = height;
        surfaceView.setLayoutParams(param);
        // Drops the view added on the previous resume so the layout only ever holds the current
        // surface.
        cameraLayout.removeAllViews();
        cameraLayout.addView(surfaceView);

        // Below Marshmallow, permissions are granted at install time, so the camera is opened
        // straight away.
        if (DeviceUtils.isMarshmallowOrLater()) {
            List<String> permissions = new ArrayList<>();
            // 缺少相机权限时, 请求权限
            if (ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }

            if (permissions.size() > 0) {
                ActivityCompat.requestPermissions(
                        TLPreviewBeautyActivity.this,
                        permissions.toArray(new String[permissions.size()]),
                        REQUEST_CODE_PERMISSION);
                // The camera is opened later, once the user answers.
                return;
            }
        }
        surfaceView.openCamera();
    }
}
