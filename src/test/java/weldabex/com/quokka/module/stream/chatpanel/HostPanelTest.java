package weldabex.com.quokka.module.stream.chatpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.PartA;
import weldabex.com.quokka.module.stream.TLRoomUtil;
import weldabex.com.quokka.module.stream.TLStreamActivity;
import weldabex.com.quokka.module.stream.TLWaitFragment;
import weldabex.com.quokka.module.stream.show.CameraHelper;
import weldabex.com.quokka.module.stream.show.TLStreamLiveShowFragment2;

/**
 * C2: once the host is live, the host panel flips to the back camera, lights the torch there,
 * flips back to the front camera, mirrors it and switches the beauty filter.
 */
@RunWith(RobolectricTestRunner.class)
public class HostPanelTest {

    @Test
    public void hostFlipsTheCameraLightsTheTorchAndMirrors() throws Exception {
        PartA.login("13900000351", "pw351");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(1, back);
        Camera backCamera = Camera.open(1);
        Camera.Parameters torch = backCamera.getParameters();
        shadowOf(torch).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        backCamera.setParameters(torch);
        backCamera.release();
        TLLiveEntity entity = new TLLiveEntity();
        entity.setLiveUser(TLUserManager.getUserInfo());
        TLRoomUtil.setLiveEntity(entity);
        TLRoomUtil.setRoomType(1);
        ActivityController<TLStreamActivity> controller = Robolectric.buildActivity(TLStreamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TLStreamActivity.class)
                        .putExtra("statistic_type", "TLHomeFragmentTLStreamActivity")).setup();
        final TLStreamActivity room = controller.get();
        final TLStreamLiveShowFragment2 show = (TLStreamLiveShowFragment2) field(room, "showFragment");
        ((GLSurfaceView.Renderer) field(show, "renderer")).onSurfaceCreated(null, null);
        PartA.waitUntil("the room ready to start", () -> {
            View start = shown(room, TLWaitFragment.class) == null ? null : shown(room, TLWaitFragment.class).getView().findViewById(R.id.tv_start_video);
            return start != null && start.isEnabled();
        });
        shown(room, TLWaitFragment.class).getView().findViewById(R.id.tv_start_video).performClick();
        PartA.waitUntil("the host panel", () -> shown(room, TLHostChatFragment2.class) != null);
        final TLHostChatFragment2[] panel = {shown(room, TLHostChatFragment2.class)};

        panel[0].getView().findViewById(R.id.iv_camera).performClick();
        PartA.idleFor(100);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, show.getCameraFacing());
        panel[0].getView().findViewById(R.id.iv_light).performClick();
        assertTrue(CameraHelper.getInstance().isTorchOn());

        PartA.idleFor(1100);
        panel[0].getView().findViewById(R.id.iv_camera).performClick();
        PartA.idleFor(100);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, show.getCameraFacing());
        panel[0].getView().findViewById(R.id.iv_mirror).performClick();
        assertTrue((Boolean) field(show, "mirrorEnabled"));
        boolean beauty = (Boolean) field(show, "beautyEnabled");
        panel[0].getView().findViewById(R.id.iv_beauty).performClick();
        assertEquals(!beauty, field(show, "beautyEnabled"));
        controller.pause().stop().destroy();
        PartA.idleFor(500);
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static <T extends Fragment> T shown(TLStreamActivity room, Class<T> type) {
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }
}
