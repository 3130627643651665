/*
 * Checks the viewer's side of rating a task song. A task-score command broadcast for song 7 opens
 * an EvaluationDialog. Picking the third star and committing sends the score, and the dialog
 * closes once that is done. The test then reads the first row of c_task_ratings in the fixture's
 * API store and checks the uin, songId and num.
 */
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
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.LiveFixture;
import weldabex.com.quokka.module.taskgift.EvaluationDialog;

/**
 * Rating: when the host ends a task song the room's chat asks the viewers for a score; the
 * viewer picks three stars in the rating dialog and the score reaches the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskRatingTest {

    @Test
    public void theViewerRatesTheSongTheHostSang() {
        Account host = LiveFixture.startedLive("13900000395", "Host395", "v395");
        Account viewer = AppFixture.login("13900000396", "viewer396");
        final TLAudienceChatFragment panel = LiveFixture.enterLiveFromHotPage("Host395");
        AppFixture.waitUntil("the room's chat", () -> panel.chatConnected);

        JsonObject score = new JsonObject();
        score.addProperty(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_SVR_ROOM_TASK_SCORE.VALUE);
        // songid is sent as the number 7 and must come back in the rating row as the text "7".
        score.addProperty("songid", 7);
        AppFixture.standins().chat.broadcast(host.uin, score);
        AppFixture.waitUntil("the rating dialog", () -> ShadowDialog.getLatestDialog() instanceof EvaluationDialog
                && ShadowDialog.getLatestDialog().isShowing());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking iv_star03 gives a score of three, which must be stored as num "3".
        dialog.findViewById(R.id.iv_star03).performClick();
        dialog.findViewById(R.id.tv_commit).performClick();

        // The dialog closing marks the submit as finished, so the store is read only after that.
        AppFixture.waitUntil("the score", () -> !dialog.isShowing());
        // Reading row 0 assumes c_task_ratings starts empty, so that the only rating is this one.
        JsonObject rating = AppFixture.standins().api.store().table("c_task_ratings").get(0);
        assertEquals(viewer.uin, rating.get("uin").getAsInt());
        assertEquals("7", rating.get("songId").getAsString());
        assertEquals("3", rating.get("num").getAsString());
    }
}
