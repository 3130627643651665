/*
 * Checks the viewer's star flow in a live room. A star notify command broadcast through the
 * fixture's chat makes rl_star visible, with surplusNum shown in tv_send_times, and a click on the
 * star hides it. The room's message list must then gain a row that ends with the viewer's name and
 * the number of stars lit. The waits poll the UI because chat delivery is asynchronous.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldabex.natives.TLChatParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.LiveFixture;

/**
 * Stars: the room's chat gives the viewer stars to light; the star shows with the times left
 * and goes away once lit, and the room's chat tells the room who lit it.
 */
@RunWith(RobolectricTestRunner.class)
public class StarTest {

    @Test
    public void theViewerLightsTheStarTheRoomGives() {
        Account host = LiveFixture.startedLive("13900000397", "Host397", "v397");
        Account viewer = AppFixture.login("13900000398", "viewer398");
        final TLAudienceChatFragment panel = LiveFixture.enterLiveFromHotPage("Host397");
        AppFixture.waitUntil("the room's chat", () -> panel.chatConnected);
        final View star = panel.getView().findViewById(R.id.rl_star);

        JsonObject given = new JsonObject();
        given.addProperty(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_SVR_ROOM_STAR_NOTIFY.VALUE);
        // surplusNum 2 is expected as the text "2" in tv_send_times; showTime is sent as 60.
        given.addProperty("surplusNum", 2);
        given.addProperty("showTime", 60);
        AppFixture.standins().chat.broadcast(host.uin, given);
        AppFixture.waitUntil("the star", () -> star.getVisibility() == View.VISIBLE);
        assertEquals("2", ((TextView) panel.getView().findViewById(R.id.tv_send_times)).getText().toString());
        // There is no wait after the click: the star must already be GONE when the click returns.
        star.performClick();
        assertEquals(View.GONE, star.getVisibility());

        final RecyclerView messages = panel.getView().findViewById(R.id.rv_message);
        // Only the laid-out children of the RecyclerView are scanned, and rows without tv_content
        // are skipped.
        AppFixture.waitUntil("the star in the messages", () -> {
            for (int i = 0; i < messages.getChildCount(); i++) {
                TextView row = messages.getChildAt(i).findViewById(R.id.tv_content);
                // One click lights one star, even though two remained, so the row must end with
                // the viewer's name followed by " lit 1 stars".
                if (row != null && row.getText().toString().endsWith(viewer.name + " lit 1 stars")) {
                    return true;
                }
            }
            return false;
        });
    }
}
