package weldabex.com.quokka.common.model.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import weldabex.com.quokka.common.model.TLSerializableObject;

/**
 * The votes a mic user (dstUin) has: the total and the voters, most tickets first.
 */
public class ChatUserTicketList extends TLSerializableObject {

    public long dstUin;
    public int ticketNum;
    public ArrayList<ChatMicUser> userList = new ArrayList<>();

    public ChatUserTicketList() {
    }

    public ChatUserTicketList(ChatUserTicket ticket) {
        dstUin = ticket.dstUin;
        update(ticket);
    }

    /**
     * One vote: the total becomes the ticket's, and its voter replaces the same user in the list.
     */
    public void update(ChatUserTicket ticket) {
        if (ticket == null) {
            return;
        }
        ticketNum = ticket.ticketNum;
        if (ticket.user != null) {
            userList.remove(ticket.user);
            userList.add(ticket.user);
            sort();
        }
    }

    /**
     * Takes in voters of an earlier list that this list does not have yet.
     */
    public void update(List<ChatMicUser> users) {
        if (users == null) {
            return;
        }
        for (ChatMicUser user : users) {
            if (user != null && !userList.contains(user)) {
                userList.add(user);
            }
        }
        sort();
    }

    private void sort() {
        Collections.sort(userList, new Comparator<ChatMicUser>() {
            @Override
            public int compare(ChatMicUser a, ChatMicUser b) {
                return b.ticketNum - a.ticketNum;
            }
        });
    }
}
