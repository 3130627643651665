/*
 * Checks three model classes against fixed input: ChatUserTicketList merging votes for one target,
 * AreaCode deriving an index letter from a Gson-parsed area name, and PushMessage parsing push
 * text into a type and a JSON payload. Each test builds its input inline and needs only the
 * Robolectric runner with CoreTestApp.
 */
package weldabex.com.quokka.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import weldabex.com.quokka.common.CoreTestApp;
import weldabex.com.quokka.common.model.chat.ChatMicUser;
import weldabex.com.quokka.common.model.chat.ChatUserTicket;
import weldabex.com.quokka.common.model.chat.ChatUserTicketList;
import weldabex.com.quokka.common.model.push.PushMessage;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class CoreModelTest {

    /**
     * Builds a voter with only uin and ticketNum set, the two fields the list test relies on to
     * tell voters apart and to order them.
     */
    private static ChatMicUser voter(long uin, int tickets) {
        ChatMicUser user = new ChatMicUser();
        user.uin = uin;
        user.ticketNum = tickets;
        return user;
    }

    @Test
    public void aVoteReplacesItsVoterAndKeepsTheMostTicketsFirst() {
        ChatUserTicket first = new ChatUserTicket();
        first.dstUin = 9;
        first.ticketNum = 3;
        first.user = voter(1, 3);
        // The list starts from one vote for target 9, cast by voter 1 with 3 tickets.
        ChatUserTicketList list = new ChatUserTicketList(first);

        ChatUserTicket again = new ChatUserTicket();
        again.dstUin = 9;
        again.ticketNum = 8;
        again.user = voter(1, 8);
        list.update(again);
        // Trace: voter 1 goes from 3 to 8 tickets, then the bulk update brings voter 2 with 5 and
        // an older 3-ticket entry for voter 1. The assertions expect voter 1 to keep 8 and stay
        // first, voter 2 to come second, and no third entry.
        list.update(new ArrayList<>(Arrays.asList(voter(2, 5), voter(1, 3))));

        // The list total is expected to follow the latest single vote (8), not a sum of the ticket
        // counts seen.
        assertEquals(8, list.ticketNum);
        assertEquals(2, list.userList.size());
        assertEquals(1, list.userList.get(0).uin);
        assertEquals(8, list.userList.get(0).ticketNum);
        assertEquals(2, list.userList.get(1).uin);
    }

    @Test
    public void areaCodesAreIndexedByTheFirstLetterOfTheirSpelling() {
        java.util.List<AreaCode> codes = com.weldabex.base.json.GsonBinder.fromJson(
                "[{\"area\":\"阿根廷\",\"code\":\"+54\"},{\"area\":\"德国\",\"code\":\"+49\"},{\"area\":\"1\",\"code\":\"+0\"}]",
                new com.google.gson.reflect.TypeToken<ArrayList<AreaCode>>() {
                }.getType());
        assertEquals("A", codes.get(0).getFirstLetter());
        assertEquals("D", codes.get(1).getFirstLetter());
        // "1" starts with no letter, so its index letter is expected to be "#" rather than a
        // letter.
        assertEquals("#", codes.get(2).getFirstLetter());
    }

    @Test
    public void pushTextGivesTypeAndPayloadOrNothing() {
        PushMessage message = PushMessage.convert("{\"type\":4,\"data\":{\"uin\":\"12\",\"msg\":\"hi\"}}");
        assertEquals(4, message.getType());
        assertEquals("hi", message.getData().optString("msg"));
        // Text that is not JSON gives null instead of throwing, so callers must check the result
        // for null.
        assertNull(PushMessage.convert("not json"));
    }
}
