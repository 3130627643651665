package weldabex.com.quokka.module.stream.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.CoreTestApp;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.model.chat.ChatMicUser;
import weldabex.com.quokka.common.model.chat.ChatUserTicket;
import weldabex.com.quokka.common.model.chat.ChatUserTicketList;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.LiveFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.stream.RoomPeer;
import weldabex.com.quokka.module.toplist.fragment.TLHomeFragment;

/**
 * A double-source live on the hot page opens the older multi room, whose top bar shows the host's
 * head and the rank; its mic queue and PK votes:
 * a contestant applies from the mic dialog and the room (the compere) hears him queued; in the PK
 * a gift from the panel to a contestant on a seat is counted as his vote in the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class MultiDataModelTest {

    /**
     * Sets only uin, final status and ticket count; every other field keeps its default.
     */
    private static ChatMicUser user(long uin, int status, int tickets) {
        ChatMicUser user = new ChatMicUser();
        user.uin = uin;
        user.finalUserStatus = status;
        user.ticketNum = tickets;
        return user;
    }

    /**
     * Builds one vote for dstUin: the voter, with his own ticket count, and the running total for
     * that target.
     */
    private static ChatUserTicket ticket(long dstUin, ChatMicUser voter, int total) {
        ChatUserTicket ticket = new ChatUserTicket();
        ticket.dstUin = dstUin;
        ticket.user = voter;
        ticket.ticketNum = total;
        return ticket;
    }

    @Test
    @Config(application = QuokkaApp.class)
    public void aDoubleSourceLiveOpensTheMultiRoom() {
        Account host = LiveFixture.startedLive("13900000401", "Host401", "v401");
        AppFixture.login("13900000402", "viewer402");
        TLMultiActivity room = openMultiRoom(host);
        AppFixture.waitUntil("the viewer in the multi room's chat", () -> AppFixture.standins().chat.roomCount(host.uin) == 1);
        View live = room.findViewById(R.id.fl_container_live);
        // The cast assumes the parent's background is a ColorDrawable; any other drawable fails
        // with a ClassCastException instead of this message.
        assertEquals("the room is dark under its white votes, timer and count", Color.BLACK,
                ((ColorDrawable) ((View) live.getParent()).getBackground()).getColor());
        AppFixture.waitUntil("the top bar", () -> room.findViewById(R.id.multi_default_top_view) != null);
        View top = room.findViewById(R.id.multi_default_top_view);
        // Laying out the window gives views real sizes, so the height checks below are meaningful.
        SocialFixture.layOut(room.getWindow().getDecorView());
        for (int part : new int[]{R.id.rl_head, R.id.ll_rank}) {
            assertTrue("the host's head and the rank show", top.findViewById(part).isShown() && top.findViewById(part).getHeight() > 0);
        }
        TextView time = top.findViewById(R.id.tv_time);
        // Passes when the time view is hidden or its text lacks "Time".
        assertFalse("the top reads no placeholder \"Time\"", time.isShown() && time.getText().toString().contains("Time"));
    }

    @Test
    @Config(application = QuokkaApp.class)
    public void aContestantAppliesForTheMicAndAVoteIsCounted() throws Exception {
        Account host = LiveFixture.startedLive("13900000403", "Host403", "v403");
        Account rival = AppFixture.standins().seedAccount("13900000405", "pw405");
        Account viewer = AppFixture.login("13900000404", "viewer404");
        // 20000 matches the Clover's price below, enough for exactly one gift.
        viewer.money = 20000L;
        for (Account contestant : new Account[]{viewer, rival}) {
            JsonObject row = new JsonObject();
            row.addProperty("room", host.uin);
            row.addProperty("uin", contestant.uin);
            AppFixture.standins().api.store().insert("c_final_users", row);
        }
        // The PK panel lists the lucky gifts (giftType bit 0x8000) alone.
        JsonObject clover = new JsonObject();
        clover.addProperty("name", "Clover");
        clover.addProperty("price", 20000L);
        clover.addProperty("giftType", 0x8000);
        AppFixture.standins().api.store().insert("c_gifts", clover);
        TLMultiActivity room = openMultiRoom(host);
        // The compere joins the host's room as the host, so it receives what the viewer sends to
        // the room.
        RoomPeer compere = new RoomPeer(host, host.uin);
        // Two, because both the viewer and the rival were seeded into c_final_users for this room.
        AppFixture.waitUntil("the contestants", () -> room.dataModel.getMicUsers().size() == 2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        room.findViewById(R.id.iv_mic).performClick();
        // The latest dialog is the mic dialog opened by the tap; its state label is also the apply
        // button.
        TextView apply = ShadowDialog.getLatestDialog().findViewById(R.id.tv_mic_state);
        apply.performClick();
        // Blocks until the compere receives a status update, then checks it names the viewer with
        // the will-PK status.
        JSONObject queued = compere.await(TLChatParams.CMD.IM_CHAT_SRV_UPDATE_FINALUSERSTATUS);
        assertEquals(viewer.uin, queued.getInt("uin"));
        assertEquals(ChatMicUser.MICSTATUS_WILLPK, queued.getInt("finalUserStatus"));
        AppFixture.waitUntil("the viewer queued in his dialog", () -> apply.getText().toString().equals(room.getString(R.string.multi_mic_user_state_will_pk)));

        // The rival joins as a second peer, applies, then joins on mic index 0; the compere's wait
        // for the join makes sure the seat is taken before the PK starts.
        RoomPeer seated = new RoomPeer(rival, host.uin);
        seated.send(RoomPeer.json(TLChatParams.CMD.IM_CHAT_SRV_APPLY_CONF));
        seated.send(RoomPeer.json(TLChatParams.CMD.IM_CHAT_CONF_JOIN).put("joinConfFlag", 1).put("roomMicIndex", 0));
        compere.await(TLChatParams.CMD.IM_CHAT_CONF_JOIN);
        // The compere starts the matched PK (its push to the room); the viewer votes for the
        // seated rival from the gift panel.
        JsonObject pk = new JsonObject();
        pk.addProperty("cmd", TLChatParams.CMD.IM_CHAT_SRV_FINAL_COMPERE.VALUE);
        pk.addProperty("dataType", 1);
        pk.addProperty("hide", 1);
        AppFixture.standins().chat.broadcast(host.uin, pk);
        // Seat 0 holding a mic user means the rival's join has reached the viewer's room.
        AppFixture.waitUntil("the PK", () -> room.multiFragment.isMatched() && room.multiFragment.getMicUser(0) != null);
        room.findViewById(R.id.iv_gift).performClick();
        View panel = room.multiFragment.giftLayout;
        // Picks the lucky-gift tab; its pager's first page lists the Clover as its first row.
        panel.findViewById(R.id.gtuv_first).performClick();
        ViewPager pages = panel.findViewById(R.id.vp_lugift);
        AppFixture.waitUntil("the PK gift", () -> pages.getChildCount() > 0 && ((RecyclerView) pages.getChildAt(0)).getChildCount() > 0);
        ((RecyclerView) pages.getChildAt(0)).getChildAt(0).performClick();
        panel.findViewById(R.id.gift_content_send).performClick();
        // One Clover counts as one ticket for the rival.
        AppFixture.waitUntil("the vote for the seated rival", () -> room.dataModel.getTicketList(rival.uin) != null
                && room.dataModel.getTicketList(rival.uin).ticketNum == 1);
        seated.close();
        compere.close();
    }

    /** The logged-in viewer taps the host's live, made double-source, on the hot page. */
    private static TLMultiActivity openMultiRoom(Account host) {
        // Only the host's live gets doubleSrc 1, so only his card opens the multi room.
        for (JsonObject live : AppFixture.standins().api.store().table("live")) {
            live.addProperty("doubleSrc", live.get("uin").getAsInt() == host.uin ? 1 : 0);
        }
        TLHomeFragment home = LiveFixture.openLiveTab();
        LiveFixture.hotCard(home, host.name).performClick();
        // Takes the intent the hot card started, expecting a TLMultiActivity, and builds that
        // activity.
        return Robolectric.buildActivity(TLMultiActivity.class, AppFixture.nextStarted(home.getActivity(), TLMultiActivity.class)).setup().get();
    }

    @Test
    public void micQueueKeepsStatusOrderAndReportsOnlyKnownUsers() {
        final List<Long> changed = new ArrayList<>();
        MultiDataModel model = new MultiDataModel();
        model.setCallback(new MultiDataModel.MicUserCallback() {
            @Override
            public void onMicUsersChanged(ArrayList<ChatMicUser> micUsers) {
                // -1 marks a whole-list change, apart from any uin.
                changed.add(-1L);
            }

            @Override
            public void onUserStatusChanged(long uin) {
                changed.add(uin);
            }
        });
        // Statuses 3, 1, 2 come back ordered by status, so uin 2 (status 1) is first.
        model.setMicUsers(new ArrayList<>(Arrays.asList(user(1, 3, 0), user(2, 1, 0), user(3, 2, 0))));
        assertEquals(2, model.getMicUsers().get(0).uin);

        model.updateUserStatus(2, 5);
        model.updateUserStatus(9, 0);
        // One list change plus one status change for uin 2; the unknown uin 9 reports nothing.
        assertEquals(Arrays.asList(-1L, 2L), changed);
        // With uin 2 at status 5 the order becomes uin 3 (2), uin 1 (3), uin 2 (5).
        assertEquals(2, model.getMicUsers().get(2).uin);
        assertEquals(3, model.findMicUser("3").uin);
        // Lookup compares the uin's text, so "03" matches nothing.
        assertNull(model.findMicUser("03"));
    }

    @Test
    public void votesReplaceTheVoterAndAReplacedListKeepsItsVoters() {
        MultiDataModel model = new MultiDataModel();
        model.updateTicket(ticket(7, user(1, 0, 2), 2));
        model.updateTicket(ticket(7, user(2, 0, 5), 7));
        // Voter 1's second vote replaces his first: the list keeps two voters and takes the latest
        // total, 8.
        model.updateTicket(ticket(7, user(1, 0, 3), 8));
        ChatUserTicketList votes = model.getTicketList(7);
        assertEquals(8, votes.ticketNum);
        assertEquals(2, votes.userList.size());

        ChatUserTicketList fresh = new ChatUserTicketList(ticket(7, user(3, 0, 9), 17));
        // Replacing the whole list keeps voters 1 and 2 and puts the new voter 3 first, giving
        // three.
        model.putTicketList(fresh);
        assertEquals(3, model.getTicketList(7).userList.size());
        assertEquals(3, model.getTicketList(7).userList.get(0).uin);
    }
}
