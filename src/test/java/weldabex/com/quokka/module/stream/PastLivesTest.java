package weldabex.com.quokka.module.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.natives.TLChatParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.TLHeadUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.live.TLLiveActivity;
import weldabex.com.quokka.module.main.TLMainActivity;

/**
 * A host ends a live; the live centre's "my lives" row opens TLLiveActivity, whose list
 * (/mapi/video/list.html, query_type 2 with the host's uin) shows the ended live as a replay,
 * with the host's level, when it began, how long it ran, and the viewers and likes the chat
 * stand-in counted in the room, and the host's own picture as his head.
 */
@RunWith(RobolectricTestRunner.class)
public class PastLivesTest {

    @Test
    public void myEndedLiveIsListedAsAReplay() throws Exception {
        Account host = AppFixture.login("13900000151", "pw1");
        // Level 7 is what the row must show as "Lv.7".
        host.level = 7;
        // The host has a picture of his own (version 1), stored where the app asks for it.
        host.customFace = 3;
        // An 8x8 PNG encoded with ImageIO, just enough for the app to decode into a bitmap.
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        AppFixture.standins().api.putFile(new URL(TLUrlManager.getAvatarUrlForIds(1, host.uin, 3, false)).getPath(), picture.toByteArray());
        ActivityController<TLStreamActivity> live = HostLiveTest.startLive("Morning show");
        final TLStreamActivity room = live.get();
        AppFixture.waitUntil("the live running", () -> room.isLive);
        // Plain live rooms are keyed by the host's uin itself, unlike the party room's offset id.
        RoomPeer one = new RoomPeer(AppFixture.standins().seedAccount("13900000152", "pw2"), host.uin);
        RoomPeer two = new RoomPeer(AppFixture.standins().seedAccount("13900000153", "pw3"), host.uin);
        // Two peers give the replay's viewer count "2"; this laud count of 3 becomes the row's "3"
        // likes.
        two.send(RoomPeer.json(TLChatParams.CMD.IM_CHAT_LAUDCOUNT).put("laudCount", 3));
        // Awaiting the server's echo means the likes are counted before the live ends.
        two.await(TLChatParams.CMD.IM_CHAT_SRV_LAUDCOUNT);
        // The live runs for a second, so its length differs from "00:00".
        AppFixture.idleFor(1000);
        room.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The "end" fragment shows once ending has gone through.
        AppFixture.waitUntil("the live ended", () -> room.getSupportFragmentManager().findFragmentByTag("end") != null);
        live.pause().stop().destroy();

        // Set before the main activity is built, so it lays out the live shell.
        AppFixture.setMetaData("TL_PRODUCT_MODE", "live");
        TLMainActivity main = Robolectric.buildActivity(TLMainActivity.class).setup().get();
        AppFixture.waitUntil("the live main fragment", () -> main.getSupportFragmentManager().findFragmentById(R.id.rl_content) != null
                && main.getSupportFragmentManager().findFragmentById(R.id.rl_content).getView() != null);
        Fragment shell = main.getSupportFragmentManager().findFragmentById(R.id.rl_content);
        shell.getView().findViewById(R.id.rl_live_user_center).performClick();
        // The centre is a child fragment of the shell that loads later, so both the fragment and
        // its view are awaited.
        AppFixture.waitUntil("my centre", () -> shell.getChildFragmentManager().findFragmentByTag("live_user") != null
                && shell.getChildFragmentManager().findFragmentByTag("live_user").getView() != null);
        shell.getChildFragmentManager().findFragmentByTag("live_user").getView().findViewById(R.id.tlsiv_live_show).performClick();

        // Building from the intent the main activity started carries its extras into the lives
        // screen.
        TLLiveActivity lives = Robolectric.buildActivity(TLLiveActivity.class,
                AppFixture.nextStarted(main, TLLiveActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) lives.findViewById(R.id.recycler_view);
        // Exactly one row: the only live this host has ended.
        AppFixture.waitUntil("the ended live", () -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        // Laying out first gives the views the real sizes and positions the checks below compare.
        SocialFixture.layOut(lives.getWindow().getDecorView());
        // A row under an eighth of the list's height wraps its content rather than filling the
        // page.
        assertTrue("a row, not the page: " + row.getHeight() + "px", row.getHeight() < list.getHeight() / 8);
        int[] at = new int[2];
        int[] name = new int[2];
        row.findViewById(R.id.tl_head).getLocationInWindow(at);
        row.findViewById(R.id.tv_name).getLocationInWindow(name);
        // Window x of the name at or past the head's right edge puts the name beside the head.
        assertTrue("the name beside the head", name[0] >= at[0] + row.findViewById(R.id.tl_head).getWidth());
        assertEquals("Morning show", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(lives.getString(R.string.playback), ((TextView) row.findViewById(R.id.tv_play_state)).getText().toString());
        assertEquals("Lv.7", ((TextView) row.findViewById(R.id.tl_user_level)).getText().toString());
        // "Just now" holds because the live ended moments before the list loaded.
        assertEquals(lives.getString(R.string.just_now), ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertNotEquals(lives.getString(R.string.live_lenth, "00:00"), ((TextView) row.findViewById(R.id.tv_length)).getText().toString());
        assertEquals(lives.getString(R.string.replay_viewers, "2"), ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("3" + lives.getString(R.string.zan_num), ((TextView) row.findViewById(R.id.tv_zan_num)).getText().toString());
        assertNotNull("the share button draws", ((ImageView) row.findViewById(R.id.iv_share)).getDrawable());
        assertNotNull("the more button draws", ((ImageView) row.findViewById(R.id.iv_more)).getDrawable());
        ImageView head = row.findViewById(R.id.tl_head).findViewById(R.id.civ_head);
        // The default head can be a bitmap too, so the resource it came from is compared with this
        // uin's default avatar.
        AppFixture.waitUntil("the host's own picture, not the default head", () -> head.getDrawable() instanceof BitmapDrawable
                && shadowOf(head.getDrawable()).getCreatedFromResId() != TLHeadUtil.getDefaultAvatar(host.uin));
        one.close();
        two.close();
    }
}
