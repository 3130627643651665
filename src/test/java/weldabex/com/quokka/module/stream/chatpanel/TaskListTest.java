package weldabex.com.quokka.module.stream.chatpanel;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.weldabex.natives.TLChatParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLAlertDialog;
import weldabex.com.quokka.module.PartA;
import weldabex.com.quokka.module.PartC;
import weldabex.com.quokka.module.PartD;
import weldabex.com.quokka.module.stream.TLStreamActivity;
import weldabex.com.quokka.module.taskgift.TLAnchorTaskDialog;

/**
 * C12 task list: a viewer asked the live host for a song; the room's chat tells the host, whose
 * "see now" opens the task list with the song asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

    @Test
    public void theHostSeesTheSongAViewerAskedFor() throws Exception {
        Account host = PartA.login("13900000411", "pw411");
        Account fan = PartA.registerPhone("13900000412", "pw412");
        JsonObject song = new JsonObject();
        song.addProperty("id", 5);
        song.addProperty("song_name", "Moon Song");
        PartA.standins().api.store().insert("c_songs", song);
        JsonObject task = new JsonObject();
        task.addProperty("host", String.valueOf(host.uin));
        task.addProperty("song_id", 5);
        task.addProperty("uin", fan.uin);
        task.addProperty("money", 10000);
        task.addProperty("flag", 1);
        PartA.standins().api.store().insert("c_tasks", task);
        ActivityController<TLStreamActivity> controller = PartC.hostLive();

        JsonObject asked = new JsonObject();
        asked.addProperty(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_SVR_ROOM_TASK_GIFT.VALUE);
        asked.addProperty("srcuin", fan.uin);
        asked.addProperty("srcnick", "Fan");
        asked.addProperty("task_type", 1);
        asked.addProperty("state", 1);
        asked.addProperty("songid", 5);
        asked.addProperty("color", "#FFCC00");
        PartA.waitUntil("the host in the room's chat", () -> PartA.standins().chat.roomOf(host.uin) != 0);
        PartA.standins().chat.broadcast(PartA.standins().chat.roomOf(host.uin), asked);
        PartA.waitUntil("the host told", () -> ShadowDialog.getLatestDialog() instanceof TLAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        PartA.waitUntil("the task list", () -> ShadowDialog.getLatestDialog() instanceof TLAnchorTaskDialog);
        Dialog list = ShadowDialog.getLatestDialog();
        PartD.rowWith((RecyclerView) list.findViewById(R.id.rv_task), "Moon Song");
        controller.pause().stop().destroy();
        PartA.idleFor(500);
    }
}
