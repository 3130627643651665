package weldabex.com.quokka.module.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.PartA;

/**
 * B3: on the host's wait screen the beauty button opens the beauty dialog; a step on its skin
 * blur bar (one key step, 5 of 100) reaches the camera's renderer and is kept for the next live.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyTest {

    @Test
    public void theSkinBlurBarReachesTheRendererAndIsKept() throws Exception {
        PartA.login("13900000131", "pw1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        TLLiveEntity entity = new TLLiveEntity();
        entity.setLiveUser(TLUserManager.getUserInfo());
        TLRoomUtil.setLiveEntity(entity);
        TLRoomUtil.setRoomType(1);
        ActivityController<TLStreamActivity> controller = Robolectric.buildActivity(TLStreamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TLStreamActivity.class)
                        .putExtra("statistic_type", "TLHomeFragmentTLStreamActivity")).setup();
        final TLStreamActivity room = controller.get();
        PartA.waitUntil("the wait screen", () -> room.waitFragment != null && room.waitFragment.getView() != null);

        room.waitFragment.getView().findViewById(R.id.tv_beauty).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TLBeautyDialog && dialog.isShowing());
        ViewGroup bars = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.fu_beauty_control)).getChildAt(0);
        SeekBar skinBlur = (SeekBar) ((ViewGroup) bars.getChildAt(1)).getChildAt(1);
        float stepped = (skinBlur.getProgress() + 5) / 100f;
        skinBlur.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));

        Object show = field(room, TLStreamActivity.class, "showFragment");
        assertEquals(stepped, (Float) field(show, show.getClass(), "skinDetect"), 1e-6f);
        assertEquals(stepped, BeautyManager.getInstance().getBeautyParam(BeautyParam.SkinDetect, 0f), 1e-6f);
        controller.pause().stop().destroy();
        PartA.idleFor(500);
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
