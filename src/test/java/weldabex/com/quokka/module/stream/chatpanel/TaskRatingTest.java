package weldabex.com.quokka.module.stream.chatpanel;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.google.gson.JsonObject;
import com.weldabex.natives.TLChatParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.PartA;
import weldabex.com.quokka.module.PartC;
import weldabex.com.quokka.module.taskgift.EvaluationDialog;

/**
 * C12 rating: when the host ends a task song the room's chat asks the viewers for a score; the
 * viewer picks three stars in the rating dialog and the score reaches the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskRatingTest {

    @Test
    public void theViewerRatesTheSongTheHostSang() {
        Account host = PartC.startedLive("13900000395", "Host395", "v395");
        Account viewer = PartA.login("13900000396", "viewer396");
        final TLAudienceChatFragment panel = PartC.enterLiveFromHotPage("Host395");
        PartA.waitUntil("the room's chat", () -> panel.chatConnected);

        JsonObject score = new JsonObject();
        score.addProperty(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_SVR_ROOM_TASK_SCORE.VALUE);
        score.addProperty("songid", 7);
        PartA.standins().chat.broadcast(host.uin, score);
        PartA.waitUntil("the rating dialog", () -> ShadowDialog.getLatestDialog() instanceof EvaluationDialog
                && ShadowDialog.getLatestDialog().isShowing());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_star03).performClick();
        dialog.findViewById(R.id.tv_commit).performClick();

        PartA.waitUntil("the score", () -> !dialog.isShowing());
        JsonObject rating = PartA.standins().api.store().table("c_task_ratings").get(0);
        assertEquals(viewer.uin, rating.get("uin").getAsInt());
        assertEquals("7", rating.get("songId").getAsString());
        assertEquals("3", rating.get("num").getAsString());
    }
}
