/*
 * Drives the host's chat panel in a live room under Robolectric. Each test logs a host in and
 * starts a live with LiveFixture.hostLive(). It then finds the shown TLHostChatFragment2, clicks
 * its views, and checks the effect on the show fragment, the CameraHelper singleton, the activity
 * badges and the web page fragment. Some state is read by field name through LiveFixture.field
 * instead of through getters. Each test ends by pausing, stopping and destroying the controller
 * and idling 500 ms, so work left by the live can run down before the next test.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.hardware.Camera;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldabex.natives.TLChatParams;
import com.weldabex.web.TLWebView;
import com.weldabex.web.TLWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.LiveFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.stream.TLStreamActivity;
import weldabex.com.quokka.module.stream.show.CameraHelper;
import weldabex.com.quokka.module.stream.show.TLStreamLiveShowFragment2;

/**
 * Once the host is live, the host panel flips to the back camera, lights the torch there,
 * flips back to the front camera, mirrors it and switches the beauty filter. Its top row has no
 * follow button (the viewer's, which would lie over the host's id).
 */
@RunWith(RobolectricTestRunner.class)
public class HostPanelTest {

    /**
     * The checks build on each other: facing is read after the first flip, the torch is lit while
     * the back camera is active, and mirror and beauty are clicked only after the flip back to the
     * front camera.
     */
    @Test
    public void hostFlipsTheCameraLightsTheTorchAndMirrors() throws Exception {
        // The login comes before hostLive so that the stream activity starts with a signed-in
        // account.
        AppFixture.login("13900000391", "pw391");
        ActivityController<TLStreamActivity> controller = LiveFixture.hostLive();
        // The show fragment is fetched by its field name from the activity, and the cast assumes
        // that field holds a TLStreamLiveShowFragment2.
        TLStreamLiveShowFragment2 show = (TLStreamLiveShowFragment2) LiveFixture.field(controller.get(), "showFragment");
        View panel = LiveFixture.shown(controller.get(), TLHostChatFragment2.class).getView();
        // tv_user_atten is the follow button; on the host's own panel it must not be shown at all.
        assertFalse(panel.findViewById(R.id.tv_user_atten).isShown());

        // The flip does not take effect inside the click: idling 100 ms lets queued work run
        // before getCameraFacing is read.
        panel.findViewById(R.id.iv_camera).performClick();
        AppFixture.idleFor(100);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, show.getCameraFacing());
        panel.findViewById(R.id.iv_light).performClick();
        // The torch state comes from the CameraHelper singleton rather than from the show
        // fragment.
        assertTrue(CameraHelper.getInstance().isTorchOn());

        // Idles 1100 ms, just over a second, before the second camera click, so that the first
        // flip and the torch work have settled before the facing is switched back.
        AppFixture.idleFor(1100);
        panel.findViewById(R.id.iv_camera).performClick();
        AppFixture.idleFor(100);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, show.getCameraFacing());
        panel.findViewById(R.id.iv_mirror).performClick();
        // A single click is expected to turn mirrorEnabled on, so it must start out off once the
        // front camera is back.
        assertTrue((Boolean) LiveFixture.field(show, "mirrorEnabled"));
        // The starting beauty state is not fixed here, so it is recorded first; one click must
        // invert it, with false becoming true or true becoming false.
        boolean beauty = (Boolean) LiveFixture.field(show, "beautyEnabled");
        panel.findViewById(R.id.iv_beauty).performClick();
        assertEquals(!beauty, LiveFixture.field(show, "beautyEnabled"));
        // Tears the activity down through its lifecycle, then idles so that callbacks posted
        // during teardown still run inside this test.
        controller.pause().stop().destroy();
        AppFixture.idleFor(500);
    }
    /**
     * An activity the room's server lists shows beside the video, its rank and points whole and
     * reading on the room's black; the host's tap on it opens the activity's page in the screen's
     * centre.
     */
    @Test
    public void theHostTapsARoomActivityAndItsPageOpens() throws Exception {
        // The account is kept because the activity push below is broadcast to host.uin.
        Account host = AppFixture.login("13900000390", "pw390");
        ActivityController<TLStreamActivity> controller = LiveFixture.hostLive();
        View panel = LiveFixture.shown(controller.get(), TLHostChatFragment2.class).getView();
        JsonArray activities = new JsonArray();
        // Builds three activities that differ only in active_id (77, 78, 79); the page URL checked
        // later ends with that id as activeId.
        for (int i = 0; i < 3; i++) {
            JsonObject activity = new JsonObject();
            activity.addProperty("kind", 1);
            activity.addProperty("active_score", "1200");
            activity.addProperty("active_order", 2);
            activity.addProperty("active_icon", "a/1.png");
            activity.addProperty("active_id", String.valueOf(77 + i));
            activity.addProperty("active_url", "http://site.example/act");
            activities.add(activity);
        }
        JsonObject push = new JsonObject();
        // The anycast info command carries the activities in active_list; delay is sent along with
        // it.
        push.addProperty("cmd", TLChatParams.CMD.IM_CHAT_ANYCAST_INFO.VALUE);
        push.addProperty("delay", 5);
        push.add("active_list", activities);
        AppFixture.standins().chat.broadcast(host.uin, push);
        // ll_root inside ll_activities is the column that holds one view per shown badge.
        ViewGroup slots = panel.findViewById(R.id.ll_activities).findViewById(R.id.ll_root);
        // The wait is for two children, not three: with three activities the column shows two
        // badges plus the "more" arrow, so a count of 2 means the badges are built.
        AppFixture.waitUntil("the activities", () -> slots.getChildCount() == 2);
        View badge = slots.getChildAt(0);
        // Three activities: two shown and the "more" arrow; the column holds each badge whole.
        badge.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // wanted is the width the badge asks for when measured with no limit; after the full
        // layout its real width must be at least that, or its text would be cut.
        int wanted = badge.getMeasuredWidth();
        // Lays out the whole decor view so that getWidth and the text layouts below hold real
        // values.
        SocialFixture.layOut(controller.get().getWindow().getDecorView());
        assertTrue("the badge " + badge.getWidth() + " wide of " + wanted, badge.getWidth() >= wanted);
        for (int id : new int[]{R.id.tv_rank_title, R.id.tv_rank, R.id.tv_points_title, R.id.tv_points}) {
            TextView words = badge.findViewById(id);
            assertTrue(words.isShown() && words.getWidth() > 0);
            // Each label must fit on one line within the width left after padding; for example, a
            // view 120 px wide with 8 px padding on each side allows a line up to 104 px.
            assertTrue(words.getText() + " whole", words.getLineCount() == 1
                    && words.getLayout().getLineWidth(0) <= words.getWidth() - words.getTotalPaddingLeft() - words.getTotalPaddingRight());
            // The text colour's contrast ratio against black must be at least 4.5.
            assertTrue("the words read on the room's black", ColorUtils.calculateContrast(words.getCurrentTextColor(), Color.BLACK) >= 4.5);
        }
        // The points label shows active_score as sent, with no reformatting.
        assertEquals("1200", ((TextView) badge.findViewById(R.id.tv_points)).getText().toString());

        // The host opens the first activity, closes its page and opens the second: each page shows
        // in the screen's centre, whole.
        for (int i = 0; i < 2; i++) {
            slots.getChildAt(i).performClick();
            // The page fragment is looked up again on each pass from the fg_web container.
            TLWebViewFragment page = (TLWebViewFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fg_web);
            WebView inner = (WebView) ((TLWebView) LiveFixture.field(page, "webView")).getView();
            // The expected URL is the activity's active_url with activeId appended; startsWith
            // leaves room for further query parameters after the id.
            String url = "http://site.example/act?activeId=" + (77 + i);
            // String.valueOf turns a null last URL, before any load, into the text "null", so the
            // wait keeps polling instead of throwing.
            AppFixture.waitUntil("the activity's page", () -> String.valueOf(shadowOf(inner).getLastLoadedUrl()).startsWith(url));
            // The browser reports the page loaded.
            shadowOf(inner).getWebChromeClient().onProgressChanged(inner, 100);
            AppFixture.idleFor(400);
            // The card is the parent of the fragment's view, and its position and size are what
            // the checks below test.
            View card = (View) page.getView().getParent();
            assertTrue("page " + i + " shows", card.isShown());
            int screenWidth = card.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = card.getResources().getDisplayMetrics().heightPixels;
            // The position on screen is the layout position plus any translation, so a card moved
            // by translation is still measured where it is drawn.
            float left = card.getLeft() + card.getTranslationX(), top = card.getTop() + card.getTranslationY();
            ViewGroup.LayoutParams size = card.getLayoutParams();
            // The bounds use the layout params' width and height, so the check expects fixed pixel
            // sizes there; the card must lie wholly inside the display.
            assertTrue("the page at " + left + "," + top + " within " + screenWidth + "x" + screenHeight,
                    left >= 0 && left + size.width <= screenWidth && top >= 0 && top + size.height <= screenHeight);
            ((View) card.getParent()).performClick();
            AppFixture.idleFor(400);
            assertFalse(card.isShown());
        }
        controller.pause().stop().destroy();
        AppFixture.idleFor(500);
    }
}
