/*
 * Event carrying the id of a friend that was deleted, read back through getFriendId.
 */
package weldabex.com.quokka.module.friend;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLOnFriendDelEvent extends TLBaseEvent {

    private int friendId;

    public TLOnFriendDelEvent(int friendId) {
        this.friendId = friendId;
    }

    public int getFriendId() {
        return friendId;
    }
}
