/*
 * Keeps multi-user room state: the mic users, sorted by status, ticket lists keyed by the
 * destination uin as a decimal string, and the current broadcast. User changes are reported
 * through MicUserCallback after sorting, so listeners see the sorted order. A ticket list arriving
 * for a known uin is merged through update before it replaces the stored one.
 */
package weldabex.com.quokka.module.stream.multi;

import android.text.TextUtils;

import com.weldabex.common.util.TLListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import weldabex.com.quokka.common.model.chat.ChatBroadcast;
import weldabex.com.quokka.common.model.chat.ChatMicUser;
import weldabex.com.quokka.common.model.chat.ChatUserTicket;
import weldabex.com.quokka.common.model.chat.ChatUserTicketList;

public class MultiDataModel {

    /**
     * getMicUsers hands out this list itself, so changes a caller makes show up in the model.
     */
    private ArrayList<ChatMicUser> micUsers = new ArrayList<>();

    /**
     * Initial capacity 3; the map grows as more uins are added.
     */
    private HashMap<String, ChatUserTicketList> ticketLists = new HashMap<>(3);

    private ChatBroadcast broadcast;

    private MicUserCallback callback;

    public ArrayList<ChatMicUser> getMicUsers() {
        return micUsers;
    }

    public void setMicUsers(ArrayList<ChatMicUser> micUsers) {
        // The caller's list is kept as is and sorted in place, so the caller sees its order
        // change; a null list skips sorting and is passed to the callback as null.
        this.micUsers = micUsers;

        sortMicUsers();

        if(callback != null) {
            callback.onMicUsersChanged(this.micUsers);
        }
    }

    public void updateUserStatus(long uin, int status) {
        // A null or empty list means no user can match, so no callback fires.
        if(TLListUtils.isEmpty(micUsers)) {
            return;
        }

        // Only the first user with this uin is updated.
        for(ChatMicUser user : micUsers) {
            if (user.uin == uin) {
                user.finalUserStatus = status;

                sortMicUsers();

                if(callback != null) {
                    callback.onUserStatusChanged(uin);
                }
                // the list was just re-sorted, so the iteration cannot go on
                break;
            }
        }
    }

    private void sortMicUsers() {
        if(micUsers == null) {
            return;
        }

        // Collections.sort is stable, so users with equal status keep their order; statuses 5, 2,
        // 3 come out as 2, 3, 5.
        Collections.sort(micUsers, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByStatus((ChatMicUser) o1, (ChatMicUser) o2);
            }

            // ascending by status
            private int compareByStatus(ChatMicUser user1, ChatMicUser user2) {
                return user1.finalUserStatus - user2.finalUserStatus;
            }
        });
    }

    /**
     * Compares the given text with each uin in decimal form, skipping null entries, and returns
     * the first match or null.
     */
    public ChatMicUser findMicUser(String uin) {
        if(micUsers == null || TextUtils.isEmpty(uin)) {
            return null;
        }

        ChatMicUser findUser = null;
        for(ChatMicUser user : micUsers) {
            if(user != null && uin.equals(String.valueOf(user.uin))) {
                findUser = user;
                break;
            }
        }

        return findUser;
    }

    public void setCallback(MicUserCallback callback) {
        this.callback = callback;
    }

    public void setBroadcast(ChatBroadcast broadcast) {
        this.broadcast = broadcast;
    }

    public void clearTicketLists() {
        ticketLists.clear();
    }

    public void putTicketList(ChatUserTicketList ticketList) {
        if(ticketList != null) {
            String key = String.valueOf(ticketList.dstUin);
            // The stored list's userList is given to the new list's update before the new list
            // replaces it under the same key.
            if(ticketLists.containsKey(key)) {
                ChatUserTicketList oldList = ticketLists.get(key);
                if(oldList != null) {
                    ticketList.update(oldList.userList);
                }
            }
            ticketLists.put(key, ticketList);
        }
    }

    public ChatUserTicketList getTicketList(long dstUin) {
        // Keys are decimal strings of the uin, so 1001 is looked up as "1001".
        return getTicketListByKey(String.valueOf(dstUin));
    }

    public ChatUserTicketList getTicketListByKey(String key) {
        return ticketLists.get(key);
    }

    public void updateTicket(ChatUserTicket ticket) {
        if(ticket == null) {
            return;
        }
        String key = String.valueOf(ticket.dstUin);
        ChatUserTicketList ticketList = ticketLists.get(key);

        // A known uin has its list updated in place; otherwise a new list is started from this
        // single ticket.
        if(ticketList != null) {
            ticketList.update(ticket);
        } else {
            ticketList = new ChatUserTicketList(ticket);
            ticketLists.put(key, ticketList);
        }
    }

    public interface MicUserCallback {
        void onMicUsersChanged(ArrayList<ChatMicUser> micUsers);
        void onUserStatusChanged(long uin);
    }

}
