package weldabex.com.quokka.module.chat;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * Posted when a chat's history is cleared: groupId is the chat's message key and type its chat
 * type, so an open chat view of the same key and type empties its list.
 */
public class TLIMCleanChatEvent extends TLBaseEvent {

    private String groupId;
    private int type;

    public TLIMCleanChatEvent(String groupId, int type) {
        this.groupId = groupId;
        this.type = type;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getType() {
        return type;
    }
}
