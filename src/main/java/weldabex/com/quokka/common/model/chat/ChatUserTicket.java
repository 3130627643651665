/*
 * Pairs a mic user with a ticket count and a dstUin.
 */
package weldabex.com.quokka.common.model.chat;

import weldabex.com.quokka.common.model.TLSerializableObject;

public class ChatUserTicket extends TLSerializableObject {
    public ChatMicUser user;
    public int ticketNum;
    public long dstUin;
}
