/*
 * Checks the host's user card and follow button from the viewer's side of a live room. The first
 * test opens the card from the avatar, waits for the follow and private message rows, checks their
 * layout, follows the host and opens the report dialog. The second test posts a follow event for
 * another uin and checks that the room's follow button still follows the host. Both tests confirm
 * a follow by scanning f_follows in the fixture's API store through follows().
 */
package weldabex.com.quokka.module.stream.chatpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.stream.chatpanel.event.TLUserInfoAttenEvent;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.LiveFixture;
import weldabex.com.quokka.module.SocialFixture;

/**
 * In the room the viewer taps the host's avatar; the host's card shows its follow and private
 * message rows, follows the host and offers the report.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCardTest {

    @Test
    public void theHostsCardFollowsAndReports() {
        final Account host = LiveFixture.startedLive("13900000361", "Host361", "v361");
        final Account viewer = AppFixture.login("13900000362", "viewer362");
        final TLAudienceChatFragment panel = LiveFixture.enterLiveFromHotPage("Host361");
        AppFixture.waitUntil("the room's chat", () -> panel.chatConnected);

        panel.getView().findViewById(R.id.fl_avatar).performClick();
        // The avatar click must create userInfoWindow on the panel straight away.
        assertNotNull(panel.userInfoWindow);
        assertNotNull("the card's close button draws",
                ((ImageView) panel.userInfoWindow.getContentView().findViewById(R.id.iv_close)).getDrawable());
        View card = panel.userInfoWindow.getContentView();
        View follow = card.findViewById(R.id.rl_follow), privateMessage = card.findViewById(R.id.rl_send_message);
        // The rows become visible only after the card's data arrives, so the test waits for both
        // before checking their layout and heights.
        AppFixture.waitUntil("the follow and message rows", () -> follow.getVisibility() == View.VISIBLE && privateMessage.getVisibility() == View.VISIBLE);
        LiveFixture.assertUserCardLaidOut(card, R.id.rl_follow, R.id.rl_send_message);
        assertTrue(follow.getHeight() > 0 && privateMessage.getHeight() > 0);
        // The follow state text sits directly inside rl_follow, so a click on the row covers the
        // text too.
        assertEquals(follow, card.findViewById(R.id.tv_follow_state).getParent());
        assertTrue(SocialFixture.shows(privateMessage, "Private message"));
        follow.performClick();
        AppFixture.waitUntil("the follow", () -> follows(viewer, host));

        // tv_opt on the card opens a dialog; after idling, its message must be the user_report
        // string.
        panel.userInfoWindow.getContentView().findViewById(R.id.tv_opt).performClick();
        AppFixture.idleFor(100);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(panel.getString(R.string.user_report), message.getText().toString());
    }

    /**
     * Following someone else while watching (as another user's card tells the room) leaves the
     * room's follow button to follow the host.
     */
    @Test
    public void anotherUsersFollowLeavesTheHostToFollow() {
        final Account host = LiveFixture.startedLive("13900000363", "Host363", "v363");
        final Account viewer = AppFixture.login("13900000364", "viewer364");
        final TLAudienceChatFragment panel = LiveFixture.enterLiveFromHotPage("Host363");
        final View follow = panel.getView().findViewById(R.id.tv_user_atten);
        AppFixture.waitUntil("the host's follow button", () -> follow.getVisibility() == View.VISIBLE);
        // The event carries a uin 1000 above the host's, with a state of 0; the room's button must
        // still follow the host afterwards.
        EventBus.getDefault().post(new TLUserInfoAttenEvent(String.valueOf(host.uin + 1000), 0));
        follow.performClick();
        AppFixture.waitUntil("the host followed", () -> follows(viewer, host));
    }

    /**
     * Returns true as soon as any f_follows row has srcuin equal to the viewer and dstuin equal to
     * the host; with no such row, or an empty table, it returns false.
     */
    private static boolean follows(Account viewer, Account host) {
        for (JsonObject row : AppFixture.standins().api.store().table("f_follows")) {
            if (row.get("srcuin").getAsInt() == viewer.uin && row.get("dstuin").getAsInt() == host.uin) {
                return true;
            }
        }
        return false;
    }
}
