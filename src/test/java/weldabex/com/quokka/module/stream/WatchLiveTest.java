package weldabex.com.quokka.module.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.natives.TLChatParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.TLHeadUtil;
import weldabex.com.quokka.common.util.TLOpenVideoUtil;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.LiveFixture;
import weldabex.com.quokka.module.stream.chatpanel.TLAudienceChatFragment;

/**
 * A viewer opens a running live as the lists open it; the room logs on to the chat stand-in,
 * the host's chat text shows in the panel and the host's video packets reach the player.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLiveTest {
    private static final byte[] SPS = {0, 0, 0, 1, 0x67, 0x42, 0, 0x1e};
    private static final byte[] SLICE = {0, 0, 0, 1, 0x41, 1, 2, 3};

    @Test
    public void viewerGetsTheHostsChatAndVideo() throws Exception {
        AppFixture.login("13900000101", "pw1");
        Account seeded = AppFixture.standins().seedAccount("13900000102", "pw2");
        for (int k = 0; TLHeadUtil.getDefaultAvatar(seeded.uin) != R.drawable.ic_default_avatar_2; k++) {
            seeded = AppFixture.standins().seedAccount("1390004010" + k, "pw2"); // a host with the second default head
        }
        Account host = seeded;
        RoomPeer hostLink = new RoomPeer(host, host.uin);

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        TLOpenVideoUtil.openLiveRoom(list, liveOf(host));
        final TLStreamActivity room = Robolectric.buildActivity(TLStreamActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        AppFixture.waitUntil("the viewer in the chat room", () -> AppFixture.standins().chat.roomCount(host.uin) == 2);
        // the screen's own close button, not the one of the panel in its pager
        ViewGroup screen = room.findViewById(R.id.rl_root);
        View close = null;
        for (int i = 0; i < screen.getChildCount(); i++) {
            close = screen.getChildAt(i).getId() == R.id.btn_return ? screen.getChildAt(i) : close;
        }
        assertNotNull("the room's close button draws", ((ImageView) close).getDrawable());

        hostLink.send(RoomPeer.json(TLChatParams.CMD.IM_CHAT_TEXT).put("msg", "$CHAT$#<FMT_HEAD \\\\FMT_END#>welcome"));
        AppFixture.waitUntil("the host's text in the panel", () -> room.chatFragment != null && hasText(room.chatFragment.getView(), "welcome"));
        ImageView head = room.chatFragment.getView().findViewById(R.id.fl_avatar).findViewById(R.id.civ_head);
        AppFixture.waitUntil("the host's default head", () -> head.getDrawable() instanceof BitmapDrawable);
        Bitmap face = ((BitmapDrawable) head.getDrawable()).getBitmap();
        assertTrue("the host's head shows on the room's black", ColorUtils.calculateContrast(
                face.getPixel(face.getWidth() / 2, face.getHeight() / 2), ((ColorDrawable) screen.getBackground()).getColor()) >= 4.5);

        hostLink.sendMedia(2, SPS, true, 40);
        hostLink.sendMedia(2, SLICE, false, 80);
        AppFixture.waitUntil("the first picture", () -> room.initSucceeded);
        hostLink.close();
    }

    /**
     * From the home list: a viewer who taps a live on the hot page sees its title, as its host
     * gave it, fly over the room.
     */
    @Test
    public void aViewerFromTheHomeListSeesTheLivesTitle() {
        LiveFixture.startedLive("13900000103", "Host103", "v103");
        AppFixture.login("13900000104", "pw4");
        final TLAudienceChatFragment panel = LiveFixture.enterLiveFromHotPage("Host103");
        final String banner = panel.getString(R.string.live_title_fly, "Host103's live");
        AppFixture.waitUntil("the title banner", () -> hasText(panel.getView(), banner));
        // No task is running in the room, so the task line over it is empty.
        assertEquals("", ((TextView) panel.getView().findViewById(R.id.tv_task_status)).getText().toString());
        // Nor does an activity: the more button, drawn, stays hidden with nothing to expand.
        ImageView more = panel.getView().findViewById(R.id.ll_activities).findViewById(R.id.iv_more);
        assertTrue(more.getDrawable() != null && !more.isShown());
    }

    static TLLiveEntity liveOf(Account host) {
        TLUserInfo user = new TLUserInfo();
        user.setUin(host.uin);
        user.setName("Host");
        TLLiveEntity entity = new TLLiveEntity();
        entity.setLiveUser(user);
        entity.liveId = "1_" + host.uin + "_5";
        entity.liveRoomId = host.uin;
        entity.liveRoomIp = AppFixture.standins().ip;
        entity.liveRoomPort = AppFixture.standins().chat.port();
        entity.liveStatus = 0;
        return entity;
    }

    static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
