package weldabex.com.quokka.module.stream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.weldabex.natives.TLChatParams;
import com.weldabex.web.TLWebViewActivity;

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
import weldabex.com.quokka.module.LiveFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.toplist.fragment.TLHomeFragment;

/**
 * A viewer comes into a running live and likes it 5 times; the host ends it from the back key
 * (confirming the dialog); the end screen asks /mapi/video/ending.html for the totals and shows
 * the live's viewers and likes, each under its title; its detail button opens the live's page.
 */
@RunWith(RobolectricTestRunner.class)
public class EndOfLiveTest {

    @Test
    public void theEndScreenShowsTheLivesTotals() throws Exception {
        Account host = AppFixture.login("13900000121", "pw1");
        ActivityController<TLStreamActivity> controller = HostLiveTest.startLive("Last show");
        final TLStreamActivity room = controller.get();
        AppFixture.waitUntil("the live running", () -> room.isLive);
        RoomPeer viewer = new RoomPeer(AppFixture.standins().seedAccount("13900000122", "pw2"), host.uin);
        viewer.send(RoomPeer.json(TLChatParams.CMD.IM_CHAT_LAUDCOUNT).put("laudCount", 5));
        viewer.await(TLChatParams.CMD.IM_CHAT_SRV_LAUDCOUNT);

        room.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.waitUntil("the totals", () -> end(room) != null
                && end(room).findViewById(R.id.tv_back_or_detail).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) end(room).findViewById(R.id.tv_end_or_audience)).getText().toString());
        TLEndFragment end = (TLEndFragment) room.getSupportFragmentManager().findFragmentByTag("end");
        assertEquals("5", end.audiencesOrPraiseText.getText().toString());
        ViewGroup likes = (ViewGroup) end.audiencesOrPraiseText.getParent();
        assertEquals("the likes stand under their title", end.getString(R.string.prises), ((TextView) likes.getChildAt(0)).getText().toString());
        // The share card: head, name, ID, the three figures side by side each over its label, the QR code last.
        View card = ((ViewGroup) end(room).findViewById(R.id.rl_share_test)).getChildAt(0);
        SocialFixture.layOut(card);
        SocialFixture.assertInARow(card, R.id.tv_end_or_audience, R.id.tv_prises, R.id.tv_audiences_or_prise);
        SocialFixture.assertStacked(card, R.id.tl_head, R.id.tv_user_name, R.id.tv_id, R.id.tv_prises, R.id.iv_qrcode);
        assertEquals("Likes", ((TextView) ((ViewGroup) card.findViewById(R.id.tv_prises).getParent()).getChildAt(1)).getText().toString());
        end(room).findViewById(R.id.tv_back_or_detail).performClick();
        AppFixture.nextStarted(room, TLWebViewActivity.class);
        viewer.close();
        controller.pause().stop().destroy();
        AppFixture.idleFor(500);
    }

    /**
     * For a viewer: a viewer watches a live he tapped on the hot page; its host ends it (leaving
     * his room as the host's app does), and the viewer's room shows the end of the live with the
     * other running live to watch, under its host's level and his own picture. That one ends too while the viewer still has it on his list: tapped
     * there, its room ends at its login.
     */
    @Test
    public void aViewerSeesTheEndWhenTheHostEndsTheLive() throws Exception {
        Account host = LiveFixture.startedLive("13900000123", "Host123", "v123");
        host.level = 9;
        // The host has a picture of his own (version 1), stored where the app asks for it.
        host.customFace = 3;
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        AppFixture.standins().api.putFile(new URL(TLUrlManager.getAvatarUrlForIds(1, host.uin, 3, false)).getPath(), picture.toByteArray());
        RoomPeer hostLink = new RoomPeer(host, host.uin);
        Account other = LiveFixture.startedLive("13900000124", "Host124", "v124");
        RoomPeer otherLink = new RoomPeer(other, other.uin);
        AppFixture.login("13900000125", "pw5");
        TLHomeFragment home = LiveFixture.openLiveTab();
        View otherCard = LiveFixture.hotCard(home, "Host124");
        LiveFixture.hotCard(home, "Host123").performClick();
        ActivityController<TLStreamActivity> controller = Robolectric.buildActivity(TLStreamActivity.class,
                AppFixture.nextStarted(home.getActivity(), TLStreamActivity.class)).setup();
        final TLStreamActivity room = controller.get();
        AppFixture.waitUntil("the viewer in the room", () -> AppFixture.standins().chat.roomCount(host.uin) == 2);

        hostLink.send(RoomPeer.json(TLChatParams.CMD.IM_CHAT_LOGOUT_ROOM));
        AppFixture.waitUntil("the end with the other live", () -> end(room) != null
                && ((ViewGroup) end(room).findViewById(R.id.ll_recommend)).getChildCount() == 1);
        assertEquals(room.getString(R.string.video_end), ((TextView) end(room).findViewById(R.id.tv_end_or_audience)).getText().toString());
        assertEquals("the host's level", "Lv.9", ((TextView) end(room).findViewById(R.id.tl_user_level)).getText().toString());
        ImageView head = end(room).findViewById(R.id.tl_head).findViewById(R.id.civ_head);
        AppFixture.waitUntil("the host's own picture, not the default head", () -> head.getDrawable() instanceof BitmapDrawable
                && shadowOf(head.getDrawable()).getCreatedFromResId() != TLHeadUtil.getDefaultAvatar(host.uin));
        end(room).findViewById(R.id.iv_close_right).performClick();
        controller.pause().stop().destroy();
        hostLink.close();

        otherLink.send(RoomPeer.json(TLChatParams.CMD.IM_CHAT_LOGOUT_ROOM));
        otherLink.await(TLChatParams.CMD.IM_CHAT_LOGOUT_ROOM);
        otherLink.close();
        otherCard.performClick();
        final TLStreamActivity again = Robolectric.buildActivity(TLStreamActivity.class,
                AppFixture.nextStarted(home.getActivity(), TLStreamActivity.class)).setup().get();
        AppFixture.waitUntil("the end at the room's login", () -> end(again) != null);
    }

    private static View end(TLStreamActivity room) {
        Fragment end = room.getSupportFragmentManager().findFragmentByTag("end");
        return end == null ? null : end.getView();
    }
}
