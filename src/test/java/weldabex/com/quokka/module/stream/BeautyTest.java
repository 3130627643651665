/*
 * Builds the host's stream screen with LiveFixture, waits for its wait fragment, and opens
 * TLBeautyDialog from the wait screen's beauty button. Each test ends by pausing, stopping and
 * destroying the activity and idling 500 ms. The field helper reads private fields of
 * TLStreamActivity, its show fragment and TLStreamLiveShowFragment2, taking a null owner for a
 * static field. The tests cover the skin blur value on the show fragment and in BeautyManager, the
 * dialog closing from its outer layout, the sticker download and effect file, and the sticker
 * panel's visibility.
 */
package weldabex.com.quokka.module.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.LiveFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.stream.chatpanel.TLHostChatFragment2;

/**
 * On the host's wait screen the beauty button opens the beauty dialog; a step on its skin
 * blur bar (one key step, 5 of 100) reaches the camera's renderer and is kept for the next live;
 * a tap on the dialog around its controls closes it.
 * Face stickers, from the same dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyTest {

    @Test
    public void theSkinBlurBarReachesTheRendererAndIsKept() throws Exception {
        ActivityController<TLStreamActivity> controller = hostWaitScreen("13900000131");
        Dialog dialog = beautyDialog(controller.get());
        // The control's first child holds the bar rows, and the skin blur bar is the second child
        // of the second row.
        ViewGroup bars = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.fu_beauty_control)).getChildAt(0);
        SeekBar skinBlur = (SeekBar) ((ViewGroup) bars.getChildAt(1)).getChildAt(1);
        // One DPAD_RIGHT step adds 5 on the 0 to 100 bar, so from a progress of 40 the expected
        // value is 45 / 100 = 0.45.
        float stepped = (skinBlur.getProgress() + 5) / 100f;
        // A key event moves the bar the way a user's key press does, firing its change listener.
        skinBlur.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));

        Object show = field(controller.get(), TLStreamActivity.class, "showFragment");
        // show.getClass() is passed because getDeclaredField searches only the class it is given,
        // here the show fragment's runtime class.
        assertEquals(stepped, (Float) field(show, show.getClass(), "skinDetect"), 1e-6f);
        assertEquals(stepped, BeautyManager.getInstance().getBeautyParam(BeautyParam.SkinDetect, 0f), 1e-6f);
        // The dialog's area around its controls closes it.
        View outer = dialog.findViewById(R.id.beauty_layout);
        // The decor view is laid out first so the outer layout has a height to check and click.
        SocialFixture.layOut(dialog.getWindow().getDecorView());
        assertTrue(outer.getHeight() > 0);
        outer.performClick();
        assertFalse(dialog.isShowing());
        controller.pause().stop().destroy();
        AppFixture.idleFor(500);
    }

    /**
     * Face stickers: the dialog's sticker panel lists the server's stickers; a first tap
     * downloads one, a second puts its file on the renderer as the effect.
     */
    @Test
    public void aDownloadedFaceStickerBecomesTheRenderersEffect() throws Exception {
        JsonObject cat = new JsonObject();
        cat.addProperty("name", "cat");
        cat.addProperty("iconUrl", "");
        AppFixture.standins().api.store().insert("sticker", cat);
        // A three-byte file is served at this path, and its length 3 is checked later on the
        // downloaded copy.
        AppFixture.standins().api.putFile("/upload/sticker/cat.mp3", new byte[]{1, 2, 3});
        ActivityController<TLStreamActivity> controller = hostWaitScreen("13900000132");
        Dialog dialog = beautyDialog(controller.get());

        assertNotNull("the stickers button draws", ((ImageView) dialog.findViewById(R.id.iv_stickers)).getDrawable());
        dialog.findViewById(R.id.iv_stickers).performClick();
        int title = ((TextView) dialog.findViewById(R.id.layout_face_center_tv)).getCurrentTextColor();
        // Contrast against white: (1 + 0.05) over the title's luminance plus 0.05 must reach 4.5,
        // the WCAG AA threshold for normal text; for example a luminance of 0.18 gives 1.05 / 0.23
        // ≈ 4.57.
        assertTrue("the panel's title reads on the white dialog", 1.05f / (Color.luminance(title) + 0.05f) >= 4.5f);
        final RecyclerView stickers = (RecyclerView) dialog.findViewById(R.id.layout_face_rv);
        // The adapter holds two items for the one seeded sticker, the cat row is taken at index 1,
        // and a child count of 2 makes sure both rows are laid out.
        AppFixture.waitUntil("the stickers", () -> stickers.getAdapter().getItemCount() == 2 && stickers.getChildCount() == 2);
        final View row = stickers.getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_face_sticker_down_iv).getVisibility());
        assertNotNull("the download mark draws", ((ImageView) row.findViewById(R.id.item_face_sticker_down_iv)).getDrawable());
        row.findViewById(R.id.item_face_sticker_lay).performClick();
        // The down mark turning GONE signals the finished download; the row is fetched again by
        // index on each poll rather than kept from before.
        AppFixture.waitUntil("the download", () -> stickers.getChildAt(1).findViewById(R.id.item_face_sticker_down_iv).getVisibility() == View.GONE);

        stickers.getChildAt(1).findViewById(R.id.item_face_sticker_lay).performClick();
        // effectFileName is a static field of TLStreamLiveShowFragment2, hence the null owner;
        // Class.forName reaches the class by its name.
        String effect = (String) field(null, Class.forName("weldabex.com.quokka.module.stream.show.TLStreamLiveShowFragment2"), "effectFileName");
        // The file must sit in a Sticker/cat folder, named after the sticker, under the file name
        // cat.mp3.
        assertTrue(effect, effect.endsWith("/Sticker/cat/cat.mp3"));
        assertEquals(3, new File(effect).length());
        controller.pause().stop().destroy();
        AppFixture.idleFor(500);
    }

    /** A tap around the dialog's controls brings the wait screen's controls back, and the host goes live. */
    @Test
    public void aTapAroundTheDialogBringsTheWaitScreenBack() throws Exception {
        ActivityController<TLStreamActivity> controller = hostWaitScreen("13900000136");
        final TLStreamActivity room = controller.get();
        Object show = field(room, TLStreamActivity.class, "showFragment");
        ((GLSurfaceView.Renderer) field(show, show.getClass(), "renderer")).onSurfaceCreated(null, null);
        final View start = room.waitFragment.getView().findViewById(R.id.tv_start_video);
        Dialog dialog = beautyDialog(room);
        // Opening the dialog hides the wait screen's controls, so the start button is awaited
        // hidden first; only then can the tap show it back.
        AppFixture.waitUntil("the wait screen hidden", () -> !start.isShown());
        dialog.findViewById(R.id.beauty_layout).performClick();
        // The button must be both shown and enabled, since the click that follows has to take
        // effect.
        AppFixture.waitUntil("the start button back", () -> start.isShown() && start.isEnabled());
        start.performClick();
        AppFixture.waitUntil("the host panel", () -> LiveFixture.shown(room, TLHostChatFragment2.class) != null);
        controller.pause().stop().destroy();
        AppFixture.idleFor(500);
    }

    /** The sticker panel waits for the stickers tap: at first the beauty bars have the dialog's room. */
    @Test
    public void theStickerPanelShowsOnlyOnTheStickersTap() throws Exception {
        ActivityController<TLStreamActivity> controller = hostWaitScreen("13900000133");
        Dialog dialog = beautyDialog(controller.get());
        // Idles 100 ms so the dialog's layout is done before heights are compared.
        AppFixture.idleFor(100);
        View stickers = dialog.findViewById(R.id.view_face_sticker);
        ViewGroup control = (ViewGroup) dialog.findViewById(R.id.fu_beauty_control);
        assertEquals(View.GONE, stickers.getVisibility());
        // The control must be at least twice the first bar row's height, so at least two rows fit
        // while the sticker panel is gone.
        assertTrue("two beauty bars show", control.getHeight() >= 2 * ((ViewGroup) control.getChildAt(0)).getChildAt(0).getHeight());
        dialog.findViewById(R.id.iv_stickers).performClick();
        assertEquals(View.VISIBLE, stickers.getVisibility());
        controller.pause().stop().destroy();
        AppFixture.idleFor(500);
    }

    private static ActivityController<TLStreamActivity> hostWaitScreen(String phone) {
        AppFixture.login(phone, "pw1");
        ActivityController<TLStreamActivity> controller = LiveFixture.hostStreamScreen();
        final TLStreamActivity room = controller.get();
        // The wait fragment and its view are set only after the stream screen starts, so both are
        // polled.
        AppFixture.waitUntil("the wait screen", () -> room.waitFragment != null && room.waitFragment.getView() != null);
        return controller;
    }

    private static Dialog beautyDialog(TLStreamActivity room) {
        room.waitFragment.getView().findViewById(R.id.tv_beauty).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog returns the last dialog shown, so this confirms that the button opened
        // the beauty dialog and that it is still showing.
        assertTrue(dialog instanceof TLBeautyDialog && dialog.isShowing());
        return dialog;
    }

    /**
     * getDeclaredField searches only the given class and not its superclasses; setAccessible
     * allows private fields to be read.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
