package weldabex.com.quokka.common.util.network.im.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * Tells the IM server that a friend was removed.
 */
public class TLIMSendDelFriendEvent extends TLBaseEvent {
    private final int friendId;

    public TLIMSendDelFriendEvent(int friendId) {
        this.friendId = friendId;
    }

    public int getFriendId() {
        return friendId;
    }
}
