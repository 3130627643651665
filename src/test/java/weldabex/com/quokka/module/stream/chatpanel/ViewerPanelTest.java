package weldabex.com.quokka.module.stream.chatpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.LiveFixture;
import weldabex.com.quokka.module.SocialFixture;

/**
 * A viewer opens a live from the hot page; the viewer panel logs in to the room's chat, and a
 * text the viewer sends appears in the room's messages; three taps on the room like the live, and the
 * chat server counts them in the live's totals (the likes its end screen shows); the viewer's own
 * "came in" line shows once. A host's shop link shows the shopping icon, which opens it; the room's
 * own close button lies clear of the panel's close button and its watching count, and the host's
 * name and the follow button stand apart.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerPanelTest {

    @Test
    public void viewerSendsATextIntoTheRoom() {
        LiveFixture.startedLive("13900000341", "Host341", "v341");
        AppFixture.login("13900000342", "viewer342");
        final TLAudienceChatFragment panel = LiveFixture.enterLiveFromHotPage("Host341");
        AppFixture.waitUntil("the room's chat", () -> panel.chatConnected);

        panel.getView().findViewById(R.id.iv_chat).performClick();
        ((EditText) panel.getView().findViewById(R.id.edt_input)).setText("hello room");
        panel.getView().findViewById(R.id.rl_down_arrow).performClick();

        final RecyclerView messages = panel.getView().findViewById(R.id.rv_message);
        AppFixture.waitUntil("the text in the messages", () -> {
            for (int i = 0; i < messages.getChildCount(); i++) {
                TextView row = messages.getChildAt(i).findViewById(R.id.tv_content);
                if (row != null && row.getText().toString().endsWith("hello room")) {
                    return true;
                }
            }
            return false;
        });

        for (int i = 0; i < 3; i++) {
            panel.getView().findViewById(R.id.rl_parent).performClick();
        }
        AppFixture.waitUntil("the likes in the live's totals", () -> {
            for (JsonObject live : AppFixture.standins().api.store().table("live")) {
                if ("v341".equals(live.get("vid").getAsString()) && live.has("likes")) {
                    return live.get("likes").getAsInt() == 3;
                }
            }
            return false;
        });
        String ownLine = panel.getString(R.string.chat_msg_come_in_3_me, TLUserManager.getUserInfo().toDisplayName());
        assertEquals("the viewer's own came-in line, once a visit", 1,
                panel.messages.stream().filter(message -> ownLine.equals(message.text)).count());
    }

    @Test
    public void theHostsShopOpensFromThePanel() {
        Account host = LiveFixture.startedLive("13900000343", "Host343", "v343");
        JsonObject profile = new JsonObject();
        profile.addProperty("uin", host.uin);
        profile.addProperty("bind_taobao_url", "https://shop.example/host343");
        profile.addProperty("bind_taobao", "");
        AppFixture.standins().api.store().insert("a_profile", profile);
        AppFixture.login("13900000344", "viewer344");
        TLAudienceChatFragment panel = LiveFixture.enterLiveFromHotPage("Host343");
        View shop = panel.getView().findViewById(R.id.iv_shopping);
        AppFixture.waitUntil("the shopping icon", () -> shop.getVisibility() == View.VISIBLE);
        ViewGroup room = panel.getActivity().findViewById(R.id.rl_root);
        View roomClose = room.getChildAt(room.getChildCount() - 1);
        AppFixture.waitUntil("the room's close button", () -> roomClose.getId() == R.id.btn_return && roomClose.getVisibility() == View.VISIBLE);
        View follow = panel.getView().findViewById(R.id.tv_user_atten);
        AppFixture.waitUntil("the follow button", () -> follow.getVisibility() == View.VISIBLE);
        SocialFixture.layOut(panel.getActivity().getWindow().getDecorView());
        for (int covered : new int[]{R.id.btn_return, R.id.tv_users_num}) {
            assertFalse(Rect.intersects(bounds(roomClose), bounds(panel.getView().findViewById(covered))));
        }
        // The host's name and "Follow" stand apart ("Host343 Follow", not "Host343Follow").
        assertTrue(bounds(follow).left > bounds(panel.getView().findViewById(R.id.tv_user_name)).right);

        shop.performClick();
        assertEquals("https://shop.example/host343", shadowOf(panel.getActivity()).getNextStartedActivity().getDataString());
    }

    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }
}
