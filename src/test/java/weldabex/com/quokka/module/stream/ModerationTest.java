package weldabex.com.quokka.module.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldabex.natives.TLChatParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.LiveFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.stream.chatpanel.TLAudienceChatFragment;
import weldabex.com.quokka.module.stream.chatpanel.TLHostChatFragment2;
import weldabex.com.quokka.module.stream.chatpanel.managerlist.TLManagerActivity;

/**
 * A viewer comes into the host's live; the host taps the viewer's head, makes him a manager
 * from the manage window (its options at the bottom, under the area a tap closes it from; the
 * room hears it), shuts him up (he is told) and lifts it again (he is heard, and the manage window
 * offers the shut-up again), and the manager list shows him in a row of its own height; a long
 * press on him there removes him as manager (the room hears it). A viewer shut up by the host is
 * refused his text: the room does not hear it and he sees the server's warning.
 */
@RunWith(RobolectricTestRunner.class)
public class ModerationTest {

    @Test
    public void theHostMakesAViewerManager() throws Exception {
        Account viewer = AppFixture.registerPhone("13900000371", "viewer371");
        Account host = AppFixture.login("13900000372", "host372");
        ActivityController<TLStreamActivity> controller = LiveFixture.hostLive();
        final View panel = LiveFixture.shown(controller.get(), TLHostChatFragment2.class).getView();
        RoomPeer peer = new RoomPeer(viewer, host.uin);

        final RecyclerView heads = panel.findViewById(R.id.rv_user_head);
        AppFixture.waitUntil("the viewer's head", () -> heads.getChildCount() > 0);
        heads.getChildAt(0).performClick();
        View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        card.findViewById(R.id.tv_opt).performClick();
        View manage = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The window fills the screen: the options at the bottom, above them the area a tap closes it from.
        SocialFixture.layOut(manage);
        assertTrue(manage.findViewById(R.id.ll_bg).getHeight() > manage.getHeight() / 2);
        assertNotNull("the options stand on a backdrop", ((View) manage.findViewById(R.id.tv_set_manager).getParent()).getBackground());
        manage.findViewById(R.id.tv_set_manager).performClick();
        JSONObject changed = peer.await(TLChatParams.CMD.IM_CHAT_SRV_MODIFY_MANGER);
        assertEquals(String.valueOf(viewer.uin), changed.getString("dstUin"));
        manage.findViewById(R.id.tv_shut_up).performClick();
        assertEquals(viewer.uin, peer.await(TLChatParams.CMD.IM_CHAT_SRV_FORBIDCHAT_NTY).getInt("dstUin"));
        AppFixture.waitUntil("the shut-up in the host's chat", () -> WatchLiveTest.hasText(panel, "was shut up by the host"));
        // Tapped again, the shut-up is lifted (the server's answer is the host's toast): he is heard again.
        int toasts = ShadowToast.shownToastCount();
        manage.findViewById(R.id.tv_shut_up).performClick();
        AppFixture.waitUntil("the lift answered", () -> ShadowToast.shownToastCount() > toasts);
        peer.send(RoomPeer.json(TLChatParams.CMD.IM_CHAT_TEXT).put("msg", "heard again"));
        assertEquals(viewer.uin, peer.await(TLChatParams.CMD.IM_CHAT_TEXT).getInt("srcUin"));
        // Opened again from his card, the manage window offers the shut-up again.
        card.findViewById(R.id.tv_opt).performClick();
        assertEquals(panel.getContext().getString(R.string.shut_up), ((TextView) manage.findViewById(R.id.tv_shut_up)).getText().toString());

        manage.findViewById(R.id.tv_manager_list).performClick();
        Intent toList = AppFixture.nextStarted(controller.get(), TLManagerActivity.class);
        TLManagerActivity list = Robolectric.buildActivity(TLManagerActivity.class, toList).setup().get();
        assertNotNull("the back button draws", ((ImageView) list.findViewById(R.id.iv_left)).getDrawable());
        final RecyclerView managers = list.findViewById(R.id.lv);
        AppFixture.waitUntil("the manager in the list", () -> managers.getChildCount() == 1);
        SocialFixture.layOut(list.getWindow().getDecorView());
        assertTrue("a manager's row wraps it", managers.getChildAt(0).getHeight() < managers.getHeight() / 2);
        managers.getChildAt(0).performLongClick();
        TextView remove = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_remove_manager);
        assertEquals(list.getString(R.string.cancel_manager), remove.getText().toString());
        remove.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject removed = peer.await(TLChatParams.CMD.IM_CHAT_SRV_MODIFY_MANGER);
        assertEquals(String.valueOf(viewer.uin), removed.getString("dstUin"));
        assertEquals(0, removed.getInt(TLChatParams.JSKEY.ACTIONTYPE));
        peer.close();
        controller.pause().stop().destroy();
        AppFixture.idleFor(500);
    }

    @Test
    public void aShutUpViewersTextIsRefused() throws Exception {
        Account host = LiveFixture.startedLive("13900000373", "Host373", "v373");
        Account viewer = AppFixture.login("13900000374", "viewer374");
        TLAudienceChatFragment panel = LiveFixture.enterLiveFromHotPage("Host373");
        AppFixture.waitUntil("the viewer in the room", () -> AppFixture.standins().chat.roomOf(viewer.uin) == host.uin);
        RoomPeer hostLink = new RoomPeer(host, host.uin);
        // The host shuts the viewer up for a day, as his manage window does.
        hostLink.send(RoomPeer.json(TLChatParams.CMD.IM_CHAT_FORBID_CHAT).put("dstUin", viewer.uin)
                .put("forbidOrNot", 1).put("forBitTime", 86400));
        hostLink.await(TLChatParams.CMD.IM_CHAT_SRV_FORBIDCHAT_NTY);

        panel.getView().findViewById(R.id.iv_chat).performClick();
        ((EditText) panel.getView().findViewById(R.id.edt_input)).setText("let me talk");
        panel.getView().findViewById(R.id.rl_down_arrow).performClick();
        AppFixture.waitUntil("the warning", () -> ShadowToast.getLatestToast() != null && ((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(R.id.message)).getText().toString().startsWith("You are shut up here for 1440 more"));
        // The host's link hears no text before the answer to its keep-alive.
        hostLink.send(RoomPeer.json(TLChatParams.CMD.IM_CHAT_KEEP_ALIVE));
        int cmd;
        do {
            cmd = new JSONObject(hostLink.frames.poll(5, TimeUnit.SECONDS).text()).getInt("cmd");
            assertNotEquals(TLChatParams.CMD.IM_CHAT_TEXT.VALUE, cmd);
        } while (cmd != TLChatParams.CMD.IM_CHAT_KEEP_ALIVE.VALUE);
        hostLink.close();
    }
}
