/*
 * Robolectric tests for the QR pages: my card in the profile editor, the camera scanner, and the
 * result page for an expired group card. The card test compares the kept code file before and
 * after a group card is drawn. The scanner test opens the camera through the activity's surface
 * callback, reads its private camera manager and camera by reflection, and feeds in a preview
 * frame built by frameShowing. The expiry test hands a group-chat URL straight to handleDecode.
 */
package weldabex.com.quokka.module.usercenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.TLUrlUtil;
import weldabex.com.quokka.common.util.TLQRCodeUtil;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.message.GroupQRCodeCardActivity;
import weldabex.com.quokka.module.usercenter.qrcode.TLMyQRCodeActivity;
import weldabex.com.quokka.module.usercenter.qrcode.TLScanQRCodeActivity;
import weldabex.com.quokka.module.usercenter.qrcode.TLScanResultActivity;
import weldabex.com.quokka.module.usercenter.zxing.client.android.camera.CameraManager;

/**
 * The profile editor shows my QR card (a group's card drawn before is not kept as mine); the
 * scanner reads a code held in front of the camera and shows a plain-text code on the result page;
 * a group card older than a week opens the page that says the code is no longer valid.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    @Test
    public void myQrCardShowsTheCode() throws Exception {
        AppFixture.login("13900000021", "secret");
        // A group's card, drawn first, is not kept as mine (my card shows the kept code at once).
        File kept = TLFileUtils.getInternalFile("qrcode", "qrcode.png");
        // The kept file's bytes, or null when there is none, are read before the group card is
        // drawn, so any overwrite shows up as a difference.
        byte[] mine = kept.exists() ? Files.readAllBytes(kept.toPath()) : null;
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        GroupQRCodeCardActivity.start(chat, 7);
        GroupQRCodeCardActivity group = Robolectric.buildActivity(GroupQRCodeCardActivity.class,
                AppFixture.nextStarted(chat, GroupQRCodeCardActivity.class)).setup().get();
        AppFixture.waitUntil("the group's code", () -> ((ImageView) group.findViewById(R.id.group_qr_code_iv)).getDrawable() != null);
        // Equal bytes, or no file both times, mean that drawing the group's code left my kept file
        // alone.
        assertArrayEquals(mine, kept.exists() ? Files.readAllBytes(kept.toPath()) : null);

        TLEditInfoActivity edit = MineTabTest.editor().get();
        edit.findViewById(R.id.rl_user_qr_code).performClick();
        TLMyQRCodeActivity card = Robolectric.buildActivity(TLMyQRCodeActivity.class,
                AppFixture.nextStarted(edit, TLMyQRCodeActivity.class)).setup().get();

        final ImageView code = (ImageView) card.findViewById(R.id.iv_qrcode);
        AppFixture.waitUntil("the code", () -> code.getDrawable() != null);
        // The code's image view must be as wide as the QR size that TLQRCodeUtil sets.
        assertEquals(TLQRCodeUtil.qrcodeSize, code.getLayoutParams().width);
    }

    @Test
    public void aPlainTextCodeInFrontOfTheCameraOpensTheResultPage() throws Exception {
        AppFixture.login("13900000022", "secret");
        // Granting the camera permission lets the scanner open the camera without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TLScanQRCodeActivity scanner = Robolectric.buildActivity(TLScanQRCodeActivity.class).setup().get();
        // Calling surfaceCreated by hand makes the scanner open its camera, since no real surface
        // comes up under Robolectric.
        scanner.surfaceCreated(scanner.getSurfaceView().getHolder());
        CameraManager cameras = ReflectionHelpers.getField(scanner, "cameraManager");
        Camera camera = ReflectionHelpers.getField(cameras, "camera");
        assertNotNull(camera);

        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame takes the preview size the camera reports, and the code is drawn inside the
        // framing rect the decoder reads.
        shadowOf(camera).invokePreviewCallback(frameShowing("Hello scanner", size.width, size.height, cameras.getFramingRectInPreview()));
        Intent result = AppFixture.nextStarted(scanner, TLScanResultActivity.class);
        // The result extra must equal the encoded text with its space gone.
        assertEquals("Helloscanner", result.getStringExtra(TLScanResultActivity.EXTRA_RESULT));
    }

    @Test
    public void aGroupCardOlderThanAWeekIsNoLongerValid() {
        AppFixture.login("13900000023", "secret");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Eight days in milliseconds is 691,200,000, a day past a week.
        String eightDaysAgo = DateUtils.formatYmd(new java.util.Date(System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000));
        String card = TLUrlUtil.buildGroupChatUrl("https://app.example", 1, eightDaysAgo);
        TLScanQRCodeActivity scanner = Robolectric.buildActivity(TLScanQRCodeActivity.class).setup().get();
        // The card URL goes straight into handleDecode, as if the camera had just read it.
        scanner.handleDecode(new Result(card, null, null, null), null, 1f);

        TLScanResultActivity page = Robolectric.buildActivity(TLScanResultActivity.class,
                AppFixture.nextStarted(scanner, TLScanResultActivity.class)).setup().get();
        View root = page.getWindow().getDecorView();
        AppFixture.waitUntil("the page's words", () -> SocialFixture.shows(root, "This QR code is no longer valid"));
    }

    /**
     * A camera frame (landscape, luminance first) whose portrait picture shows the code inside the
     * rect the scanner reads.
     */
    private static byte[] frameShowing(String text, int width, int height, Rect rect) throws Exception {
        // The code is square, so it takes the rect's shorter side: a 300 by 240 rect gives a 240
        // by 240 code.
        int side = Math.min(rect.width(), rect.height());
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // A 4:2:0 frame holds width*height luminance bytes followed by half as many chroma bytes,
        // so 640 by 480 gives 460,800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Filling with 0xff makes the whole picture white, so only the code's dark modules need
        // writing.
        java.util.Arrays.fill(frame, (byte) 0xff);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // the frame turned to portrait is height wide: (x, y) lands on (height - 1 - y, x)
                int px = height - 1 - y - rect.left;
                int py = x - rect.top;
                // Pixels outside the side-by-side square are skipped, and only the code's set
                // modules are darkened.
                if (px >= 0 && py >= 0 && px < side && py < side && code.get(px, py)) {
                    // Only the luminance plane is written, at row y of width bytes.
                    frame[x + y * width] = 0;
                }
            }
        }
        return frame;
    }
}
