package weldabex.com.quokka.module.stream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.PartA;
import weldabex.com.quokka.module.PartC;
import weldabex.com.quokka.module.stream.chatpanel.TLHostChatFragment2;
import weldabex.com.quokka.module.stream.chatpanel.managerlist.TLManagerActivity;

/**
 * C6: a viewer comes into the host's live; the host taps the viewer's head, makes him a manager
 * from the manage window (the room hears it), shuts him up (he is told), and the manager list
 * shows him; a long press on him there removes him as manager (the room hears it).
 */
@RunWith(RobolectricTestRunner.class)
public class ModerationTest {

    @Test
    public void theHostMakesAViewerManager() throws Exception {
        Account viewer = PartA.registerPhone("13900000371", "viewer371");
        Account host = PartA.login("13900000372", "host372");
        ActivityController<TLStreamActivity> controller = PartC.hostLive();
        final View panel = PartC.shown(controller.get(), TLHostChatFragment2.class).getView();
        RoomPeer peer = new RoomPeer(viewer, host.uin);

        final RecyclerView heads = panel.findViewById(R.id.rv_user_head);
        PartA.waitUntil("the viewer's head", () -> heads.getChildCount() > 0);
        heads.getChildAt(0).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_opt).performClick();
        View manage = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        manage.findViewById(R.id.tv_set_manager).performClick();
        JSONObject changed = peer.await(TLChatParams.CMD.IM_CHAT_SRV_MODIFY_MANGER);
        assertEquals(String.valueOf(viewer.uin), changed.getString("dstUin"));
        manage.findViewById(R.id.tv_shut_up).performClick();
        assertEquals(viewer.uin, peer.await(TLChatParams.CMD.IM_CHAT_SRV_FORBIDCHAT_NTY).getInt("dstUin"));

        manage.findViewById(R.id.tv_manager_list).performClick();
        Intent toList = PartA.nextStarted(controller.get(), TLManagerActivity.class);
        TLManagerActivity list = Robolectric.buildActivity(TLManagerActivity.class, toList).setup().get();
        final RecyclerView managers = list.findViewById(R.id.lv);
        PartA.waitUntil("the manager in the list", () -> managers.getChildCount() == 1);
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
        PartA.idleFor(500);
    }
}
