package weldabex.com.quokka.module.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldabex.natives.TLChatParams;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.api.Account;
import standin.chat.Frame;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.LiveFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.JokeFixture;

/**
 * The host opens the stream screen as the home tab's start button does; with a front camera
 * and the preview surface created (no GL thread here), the room gets ready, the host gives a
 * title and starts, and the live is reported to /mapi/video/update.html (the wait screen's close
 * button has its art); a viewer who comes in gets the sound the host's microphone records as
 * audio packets. A tap on the wait screen's location (as on privacy and the share icons)
 * tells its new state in a tip; a host who leaves the title empty and has location on goes live
 * under the default title made from his name, his place follows once it is found, and the share
 * he chose on the wait screen is reported to /mapi/video/share.html.
 */
@RunWith(RobolectricTestRunner.class)
public class HostLiveTest {

    @Test
    public void hostStartsALiveWithItsTitle() throws Exception {
        Account host = AppFixture.login("13900000111", "pw1");
        ActivityController<TLStreamActivity> controller = waitScreen();
        TLWaitFragment wait = controller.get().waitFragment;
        assertNotNull(((ImageView) wait.getView().findViewById(R.id.iv_close)).getDrawable());
        // a host with no picture of his own still sees the cover he taps to set one
        assertNotNull("the cover draws", ((ImageView) wait.getView().findViewById(R.id.iv_cover)).getDrawable());
        ImageView location = wait.getView().findViewById(R.id.iv_location);
        // Laid out as a setup screen: close over the cover beside the title, the toggles in a row,
        // the five share targets in a row, each icon over its word, Beauty and Start at the bottom.
        View screen = wait.getView();
        SocialFixture.layOut(controller.get().getWindow().getDecorView());
        SocialFixture.assertInARow(screen, R.id.iv_cover, R.id.edt_introduce);
        SocialFixture.assertInARow(screen, R.id.iv_location, R.id.iv_privacy);
        SocialFixture.assertInARow(screen, R.id.iv_wechat, R.id.iv_circle, R.id.iv_qq, R.id.iv_qzone, R.id.iv_weibo);
        SocialFixture.assertInARow(screen, R.id.tv_beauty, R.id.tv_start_video);
        SocialFixture.assertStacked(screen, R.id.iv_close, R.id.iv_cover, R.id.iv_location, R.id.iv_wechat, R.id.tv_start_video);
        assertEquals("Location", ((TextView) ((ViewGroup) location.getParent()).getChildAt(1)).getText().toString());
        int locationOn = shadowOf(location.getDrawable()).getCreatedFromResId();
        location.performClick();
        assertNotEquals("location off draws apart from on", locationOn, shadowOf(location.getDrawable()).getCreatedFromResId());
        assertTrue(wait.tipPopup.isShowing());
        assertEquals(wait.getString(R.string.waiting_location_off),
                ((TextView) wait.tipPopup.getContentView().findViewById(R.id.tv_tip)).getText().toString());
        ByteArrayOutputStream sound = AppFixture.microphone();
        start(controller.get(), "Evening show");
        AppFixture.waitUntil("the live reported", () -> title(host) != null);
        assertEquals("Evening show", title(host));
        AppFixture.waitUntil("the host in his room", () -> AppFixture.standins().chat.roomOf(host.uin) != 0);
        RoomPeer viewer = new RoomPeer(AppFixture.standins().seedAccount("13900000112", "pw2"), AppFixture.standins().chat.roomOf(host.uin));
        // a viewer who comes in hears the host's microphone: audio packets, each an encoded frame, in a row
        ByteArrayOutputStream heard = new ByteArrayOutputStream();
        AppFixture.waitUntil("a second of the host's sound", () -> {
            for (Frame f; (f = viewer.frames.poll()) != null; ) {
                if (f.kind == Frame.MEDIA && f.a == TLChatParams.AVMediaType.IM_MEDIATYPE_AUDIO_44KHZ.VALUE) {
                    heard.write(f.data);
                }
            }
            return heard.size() > 88200;
        });
        byte[] got = heard.toByteArray();
        byte[] recorded;
        synchronized (sound) {
            recorded = sound.toByteArray();
        }
        int at = 0;
        while (at + got.length <= recorded.length && !Arrays.equals(Arrays.copyOfRange(recorded, at, at + got.length), got)) {
            at++;
        }
        assertTrue("heard " + got.length + " bytes, not a stretch of the recording", at + got.length <= recorded.length);
        viewer.close();
        controller.pause().stop().destroy();
        AppFixture.idleFor(500);
    }

    @Test
    public void hostWithLocationOnAndNoTitleSendsPlaceDefaultTitleAndShare() throws Exception {
        Account host = AppFixture.login("13900000113", "pw3");
        JsonObject place = new JsonObject();
        place.addProperty("lat", 39.9);
        place.addProperty("lon", 116.4);
        place.addProperty("country", "China");
        place.addProperty("province", "Beijing");
        place.addProperty("city", "Dongcheng");
        AppFixture.standins().api.store().insert("d_places", place);
        ActivityController<TLStreamActivity> controller = waitScreen();
        TLWaitFragment wait = controller.get().waitFragment;
        // off and on again, as a user who changed his mind
        wait.getView().findViewById(R.id.iv_location).performClick();
        wait.getView().findViewById(R.id.iv_location).performClick();
        assertEquals(wait.getString(R.string.waiting_location_on),
                ((TextView) wait.tipPopup.getContentView().findViewById(R.id.tv_tip)).getText().toString());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        ImageView qqIcon = wait.getView().findViewById(R.id.iv_qq);
        int qqOff = shadowOf(qqIcon.getDrawable()).getCreatedFromResId();
        qqIcon.performClick();
        assertNotEquals("QQ chosen draws apart from not chosen", qqOff, shadowOf(qqIcon.getDrawable()).getCreatedFromResId());
        String defaultTitle = wait.getString(R.string.waiting_default_title, "user" + host.uin);
        start(controller.get(), "");
        // the phone's fix (39.9087, 116.3975 in Baidu's coordinates) back in GPS, named by the city service
        AppFixture.waitUntil("the host's place", () -> "China Beijing Dongcheng".equals(sent(host, "address")));
        assertEquals(39.900957, Double.parseDouble(sent(host, "latitude")), 0.000002);
        assertEquals(116.384883, Double.parseDouble(sent(host, "longitude")), 0.000002);
        assertEquals(defaultTitle, title(host));
        AppFixture.waitUntil("the share reported", () -> JokeFixture.rows("share").stream()
                .anyMatch(share -> share.get("vid").getAsString().equals(sent(host, "vid"))
                        && share.get("uin").getAsInt() == host.uin));
        controller.pause().stop().destroy();
        AppFixture.idleFor(500);
    }

    /** Opens the host's stream screen as the home tab does and starts a live with this title. */
    static ActivityController<TLStreamActivity> startLive(String title) throws Exception {
        ActivityController<TLStreamActivity> controller = waitScreen();
        start(controller.get(), title);
        return controller;
    }

    /** Opens the host's stream screen as the home tab does, up to its wait screen ready to start. */
    private static ActivityController<TLStreamActivity> waitScreen() throws Exception {
        ActivityController<TLStreamActivity> controller = LiveFixture.hostStreamScreen();
        final TLStreamActivity room = controller.get();

        Object show = field(room, TLStreamActivity.class, "showFragment");
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field(show, show.getClass(), "renderer");
        renderer.onSurfaceCreated(null, null);
        AppFixture.waitUntil("the room ready to start", () -> room.waitFragment != null
                && room.waitFragment.getView() != null
                && room.waitFragment.getView().findViewById(R.id.tv_start_video).isEnabled());
        return controller;
    }

    private static void start(TLStreamActivity room, String title) {
        ((EditText) room.waitFragment.getView().findViewById(R.id.edt_introduce)).setText(title);
        room.waitFragment.getView().findViewById(R.id.tv_start_video).performClick();
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static String title(Account host) {
        return sent(host, "title");
    }

    /** What the host's live row on the API stand-in holds under this key, or null. */
    private static String sent(Account host, String key) {
        for (JsonObject live : JokeFixture.rows("live")) {
            if (live.get("uin").getAsInt() == host.uin && live.has(key)) {
                return live.get(key).getAsString();
            }
        }
        return null;
    }
}
