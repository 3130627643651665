package weldabex.com.quokka.module.stream.chatpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.PartA;
import weldabex.com.quokka.module.PartC;
import weldabex.com.quokka.module.stream.TLStreamActivity;
import weldabex.com.quokka.module.stream.show.CameraHelper;
import weldabex.com.quokka.module.stream.show.TLStreamLiveShowFragment2;

/**
 * C2: once the host is live, the host panel flips to the back camera, lights the torch there,
 * flips back to the front camera, mirrors it and switches the beauty filter. Its top row has no
 * follow button (the viewer's, which would lie over the host's id).
 */
@RunWith(RobolectricTestRunner.class)
public class HostPanelTest {

    @Test
    public void hostFlipsTheCameraLightsTheTorchAndMirrors() throws Exception {
        PartA.login("13900000391", "pw391");
        ActivityController<TLStreamActivity> controller = PartC.hostLive();
        TLStreamLiveShowFragment2 show = (TLStreamLiveShowFragment2) PartC.field(controller.get(), "showFragment");
        View panel = PartC.shown(controller.get(), TLHostChatFragment2.class).getView();
        assertFalse(panel.findViewById(R.id.tv_user_atten).isShown());

        panel.findViewById(R.id.iv_camera).performClick();
        PartA.idleFor(100);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, show.getCameraFacing());
        panel.findViewById(R.id.iv_light).performClick();
        assertTrue(CameraHelper.getInstance().isTorchOn());

        PartA.idleFor(1100);
        panel.findViewById(R.id.iv_camera).performClick();
        PartA.idleFor(100);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, show.getCameraFacing());
        panel.findViewById(R.id.iv_mirror).performClick();
        assertTrue((Boolean) PartC.field(show, "mirrorEnabled"));
        boolean beauty = (Boolean) PartC.field(show, "beautyEnabled");
        panel.findViewById(R.id.iv_beauty).performClick();
        assertEquals(!beauty, PartC.field(show, "beautyEnabled"));
        controller.pause().stop().destroy();
        PartA.idleFor(500);
    }
}
