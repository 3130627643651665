package weldabex.com.quokka.module.stream.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.api.Account;
import weldabex.com.quokka.common.CoreTestApp;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.model.chat.ChatMicUser;
import weldabex.com.quokka.common.model.chat.ChatUserTicket;
import weldabex.com.quokka.common.model.chat.ChatUserTicketList;
import weldabex.com.quokka.module.PartA;
import weldabex.com.quokka.module.PartC;
import weldabex.com.quokka.module.toplist.fragment.TLHomeFragment;

/**
 * C10: a double-source live on the hot page opens the older multi room; its mic queue and PK votes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class MultiDataModelTest {

    private static ChatMicUser user(long uin, int status, int tickets) {
        ChatMicUser user = new ChatMicUser();
        user.uin = uin;
        user.finalUserStatus = status;
        user.ticketNum = tickets;
        return user;
    }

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
        Account host = PartC.startedLive("13900000401", "Host401", "v401");
        for (JsonObject live : PartA.standins().api.store().table("live")) {
            live.addProperty("doubleSrc", live.get("uin").getAsInt() == host.uin ? 1 : 0);
        }
        PartA.login("13900000402", "viewer402");
        TLHomeFragment home = PartC.openLiveTab();
        PartC.hotCard(home, "Host401").performClick();
        Robolectric.buildActivity(TLMultiActivity.class, PartA.nextStarted(home.getActivity(), TLMultiActivity.class)).setup();
        PartA.waitUntil("the viewer in the multi room's chat", () -> PartA.standins().chat.roomCount(host.uin) == 1);
    }

    @Test
    public void micQueueKeepsStatusOrderAndReportsOnlyKnownUsers() {
        final List<Long> changed = new ArrayList<>();
        MultiDataModel model = new MultiDataModel();
        model.setCallback(new MultiDataModel.MicUserCallback() {
            @Override
            public void onMicUsersChanged(ArrayList<ChatMicUser> micUsers) {
                changed.add(-1L);
            }

            @Override
            public void onUserStatusChanged(long uin) {
                changed.add(uin);
            }
        });
        model.setMicUsers(new ArrayList<>(Arrays.asList(user(1, 3, 0), user(2, 1, 0), user(3, 2, 0))));
        assertEquals(2, model.getMicUsers().get(0).uin);

        model.updateUserStatus(2, 5);
        model.updateUserStatus(9, 0);
        assertEquals(Arrays.asList(-1L, 2L), changed);
        assertEquals(2, model.getMicUsers().get(2).uin);
        assertEquals(3, model.findMicUser("3").uin);
        assertNull(model.findMicUser("03"));
    }

    @Test
    public void votesReplaceTheVoterAndAReplacedListKeepsItsVoters() {
        MultiDataModel model = new MultiDataModel();
        model.updateTicket(ticket(7, user(1, 0, 2), 2));
        model.updateTicket(ticket(7, user(2, 0, 5), 7));
        model.updateTicket(ticket(7, user(1, 0, 3), 8));
        ChatUserTicketList votes = model.getTicketList(7);
        assertEquals(8, votes.ticketNum);
        assertEquals(2, votes.userList.size());

        ChatUserTicketList fresh = new ChatUserTicketList(ticket(7, user(3, 0, 9), 17));
        model.putTicketList(fresh);
        assertEquals(3, model.getTicketList(7).userList.size());
        assertEquals(3, model.getTicketList(7).userList.get(0).uin);
    }
}
