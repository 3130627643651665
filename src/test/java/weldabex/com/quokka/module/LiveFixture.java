package weldabex.com.quokka.module;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.util.network.chat.TLChatEventManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.main.SeekMainFragment;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.stream.TLRoomUtil;
import weldabex.com.quokka.module.stream.TLStreamActivity;
import weldabex.com.quokka.module.stream.TLWaitFragment;
import weldabex.com.quokka.module.stream.chatpanel.TLHostChatFragment2;
import weldabex.com.quokka.module.stream.chatpanel.TLAudienceChatFragment;
import weldabex.com.quokka.module.toplist.fragment.TLHomeFragment;
import weldabex.com.quokka.module.toplist.widget.TLHomeHotView;

/**
 * What the live room tests share: a live a host started (as the live start path stores it) and
 * the live tab of the main screen, reached as the user reaches it.
 */
public final class LiveFixture {

    private LiveFixture() {
    }

    /**
     * A host with this name and a live of theirs that has not ended.
     */
    public static Account startedLive(String phone, String name, String vid) {
        Account host = AppFixture.registerPhone(phone, "pw" + phone);
        host.name = name;
        JsonObject live = new JsonObject();
        live.addProperty("vid", vid);
        live.addProperty("uin", host.uin);
        live.addProperty("title", name + "'s live");
        live.addProperty("state", 0);
        AppFixture.standins().api.store().insert("live", live);
        return host;
    }

    /**
     * Main screen, then the live tab (the home feed); the tabs are preloaded as the splash does.
     */
    public static TLHomeFragment openLiveTab() {
        // The phone is on a Wi-Fi network, as the start-up device report reads it.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        TLHomeFragment.loadNavConfig(true);
        AppFixture.waitUntil("the server's tabs", () -> TLHomeFragment.navIndexList != null && TLHomeFragment.navIndexList.size() == 4);
        final TLMainActivity main = Robolectric.buildActivity(TLMainActivity.class).setup().get();
        AppFixture.waitUntil("the main fragment", () -> main.getSupportFragmentManager().findFragmentById(R.id.rl_content) instanceof SeekMainFragment);
        final Fragment shell = main.getSupportFragmentManager().findFragmentById(R.id.rl_content);
        shell.getView().findViewById(R.id.rl_live).performClick();
        AppFixture.waitUntil("the live tab", () -> shell.getChildFragmentManager().findFragmentByTag("top") != null
                && shell.getChildFragmentManager().findFragmentByTag("top").getView() != null);
        return (TLHomeFragment) shell.getChildFragmentManager().findFragmentByTag("top");
    }

    /**
     * The card of the host's live on the live tab's hot page (position 0 is the banner row).
     */
    public static View hotCard(TLHomeFragment home, final String hostName) {
        ViewPager pager = home.getView().findViewById(R.id.vp_top);
        pager.setCurrentItem(1);
        TLHomeHotView hot = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof TLHomeHotView) {
                hot = (TLHomeHotView) pager.getChildAt(i);
            }
        }
        final RecyclerView list = hot.findViewById(R.id.lv);
        final View[] card = new View[1];
        AppFixture.waitUntil("the live of " + hostName, () -> {
            for (int i = 1; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.item_live_name_tv);
                if (name != null && hostName.equals(name.getText().toString())) {
                    card[0] = list.getChildAt(i);
                }
            }
            return card[0] != null;
        });
        return card[0];
    }

    /**
     * The logged-in viewer taps the host's live on the hot page; the viewer panel of the room.
     */
    public static TLAudienceChatFragment enterLiveFromHotPage(String hostName) {
        TLHomeFragment home = openLiveTab();
        hotCard(home, hostName).performClick();
        Intent toRoom = AppFixture.nextStarted(home.getActivity(), TLStreamActivity.class);
        final TLStreamActivity room = Robolectric.buildActivity(TLStreamActivity.class, toRoom).setup().get();
        final TLAudienceChatFragment[] panel = new TLAudienceChatFragment[1];
        AppFixture.waitUntil("the viewer panel", () -> {
            for (Fragment f : room.getSupportFragmentManager().getFragments()) {
                if (f instanceof TLAudienceChatFragment && f.getView() != null) {
                    panel[0] = (TLAudienceChatFragment) f;
                }
            }
            return panel[0] != null;
        });
        return panel[0];
    }

    /**
     * The host's stream screen as the home tab's start button opens it, with camera and microphone
     * granted and a front camera (0).
     */
    public static ActivityController<TLStreamActivity> hostStreamScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        TLLiveEntity entity = new TLLiveEntity();
        entity.setLiveUser(TLUserManager.getUserInfo());
        TLRoomUtil.setLiveEntity(entity);
        TLRoomUtil.setRoomType(1);
        return Robolectric.buildActivity(TLStreamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TLStreamActivity.class)
                        .putExtra("statistic_type", "TLHomeFragmentTLStreamActivity")).setup();
    }

    /**
     * The logged-in user goes live as the home tab's start button opens the stream screen: the
     * device also has a back camera with a torch (1), the preview surface is created (no GL thread
     * here) and the host starts from the wait screen. Returns the room once the host panel is shown.
     */
    public static ActivityController<TLStreamActivity> hostLive() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(1, back);
        Camera backCamera = Camera.open(1);
        Camera.Parameters torch = backCamera.getParameters();
        shadowOf(torch).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        backCamera.setParameters(torch);
        backCamera.release();
        ActivityController<TLStreamActivity> controller = hostStreamScreen();
        final TLStreamActivity room = controller.get();
        ((GLSurfaceView.Renderer) field(field(room, "showFragment"), "renderer")).onSurfaceCreated(null, null);
        AppFixture.waitUntil("the room ready to start", () -> {
            View start = shown(room, TLWaitFragment.class) == null ? null : shown(room, TLWaitFragment.class).getView().findViewById(R.id.tv_start_video);
            return start != null && start.isEnabled();
        });
        shown(room, TLWaitFragment.class).getView().findViewById(R.id.tv_start_video).performClick();
        AppFixture.waitUntil("the host panel", () -> shown(room, TLHostChatFragment2.class) != null);
        return controller;
    }

    /**
     * Robolectric keeps one EventBus for all the tests of a run, and a room a test leaves open
     * (never destroyed, where the app destroys the room it finishes) keeps hearing the one chat
     * link: when a later room connects, each room left open logs on to its own room again over
     * that link, and the later room hears a login, and shows its viewer's "came in" line, for
     * each. A test starts, as a fresh process does, with no room listening.
     */
    static void leaveEarlierRooms() {
        try {
            java.lang.reflect.Field field = EventBus.class.getDeclaredField("typesBySubscriber");
            field.setAccessible(true);
            List<Object> subscribers;
            synchronized (EventBus.getDefault()) {
                subscribers = new ArrayList<>(((Map<?, ?>) field.get(EventBus.getDefault())).keySet());
            }
            for (Object subscriber : subscribers) {
                if (subscriber instanceof TLChatEventManager) {
                    EventBus.getDefault().unregister(subscriber);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A user card (the live room's or the party room's), as its window lays it out: Manage or Report and
     * close above the head, the name with its level in a row, the three counts side by side each
     * over its label, and the bottom bar's shown buttons side by side.
     */
    public static void assertUserCardLaidOut(View card, int... bottomBar) {
        AppFixture.idleFor(50);
        int[] opt = at(card, R.id.tv_opt), close = at(card, R.id.iv_close), head = at(card, R.id.fl_head);
        assertTrue("Manage or Report and close above the head", opt[0] < close[0] && opt[1] < head[1] && close[1] < head[1]);
        int[] name = at(card, R.id.tv_user_name), level = at(card, R.id.tl_user_level);
        assertTrue("the level beside the name", level[0] > name[0] && Math.abs(level[1] - name[1]) < card.findViewById(R.id.tv_user_name).getHeight());
        int[] counts = {R.id.tv_fans, R.id.tv_atten, R.id.tv_send};
        for (int i = 0; i < counts.length; i++) {
            View count = card.findViewById(counts[i]);
            View label = ((ViewGroup) count.getParent()).getChildAt(1);
            assertTrue("count " + i + " over its label", label instanceof TextView && ((TextView) label).getText().length() > 0
                    && SocialFixture.at(count)[1] + count.getHeight() <= SocialFixture.at(label)[1]);
            assertTrue("count " + i + " beside the one before", i == 0 || SocialFixture.at(count)[1] == at(card, counts[0])[1]
                    && SocialFixture.at(count)[0] > at(card, counts[i - 1])[0]);
        }
        for (int i = 1; i < bottomBar.length; i++) {
            assertTrue("bottom button " + i + " beside the one before", at(card, bottomBar[i])[1] == at(card, bottomBar[0])[1]
                    && at(card, bottomBar[i])[0] > at(card, bottomBar[i - 1])[0]);
        }
    }

    private static int[] at(View card, int id) {
        return SocialFixture.at(card.findViewById(id));
    }

    public static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * The fragment of this type the room shows, or null.
     */
    public static <T extends Fragment> T shown(TLStreamActivity room, Class<T> type) {
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }
}
