package weldabex.com.quokka.module.stream.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * Asks the room to make a user manager (manager 1) or to take the role away (manager 0). userId
 * is the user concerned; nickName carries the second identifier the posting window names.
 */
public class TLSetManagerEvent extends TLBaseEvent {
    public int manager;
    public String userId;
    public String nickName;

    public TLSetManagerEvent(int manager, String userId, String nickName) {
        this.manager = manager;
        this.userId = userId;
        this.nickName = nickName;
    }
}
