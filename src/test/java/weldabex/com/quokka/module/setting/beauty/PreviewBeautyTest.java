/*
 * Runs the beauty preview end to end. The setup logs in a user, grants the camera permission and
 * registers one front camera in ShadowCamera. A tap on the settings' beauty row then starts the
 * preview activity, which the test builds from the started intent. It reads the
 * TLPreviewSurfaceView at child 0 of the camera container, waits for its camera field to be set,
 * and checks that pausing clears that field again.
 */
package weldabex.com.quokka.module.setting.beauty;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.setting.TLSettingActivity;

/**
 * Settings' beauty row, with the camera allowed, opens the beauty preview, which puts its
 * camera surface on screen and opens the front camera; leaving the screen lets the camera go.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewBeautyTest {

    @Test
    public void theBeautyRowOpensThePreviewOnTheCamera() {
        AppFixture.login("13900000093", "secret1");
        Application app = RuntimeEnvironment.getApplication();
        // The grant is made before the settings screen starts, so the beauty row's click already
        // sees the permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera id 0 is registered as front facing, so a lookup for the front camera finds one.
        ShadowCamera.addCameraInfo(0, front);
        TLSettingActivity settings = Robolectric.buildActivity(TLSettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_beauty).performClick();

        // Robolectric does not launch a started activity itself, so its intent is taken from the
        // settings screen and the preview is built from it.
        ActivityController<TLPreviewBeautyActivity> controller = Robolectric.buildActivity(TLPreviewBeautyActivity.class,
                AppFixture.nextStarted(settings, TLPreviewBeautyActivity.class)).setup();
        assertNotNull("the close button draws", ((ImageView) controller.get().findViewById(R.id.iv_close)).getDrawable());
        ViewGroup camera = controller.get().findViewById(R.id.rl_camera);
        TLPreviewSurfaceView surface = (TLPreviewSurfaceView) camera.getChildAt(0);
        AppFixture.waitUntil("the camera", () -> surface.camera != null);
        // Pausing alone must be enough for the surface's camera field to return to null.
        controller.pause();
        assertNull(surface.camera);
    }
}
