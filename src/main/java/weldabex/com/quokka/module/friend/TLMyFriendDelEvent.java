package weldabex.com.quokka.module.friend;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * Posted after the user deleted a friend from the profile screen.
 */
public class TLMyFriendDelEvent extends TLBaseEvent {

    private int uin;

    public TLMyFriendDelEvent(int uin) {
        this.uin = uin;
    }

    public int getUin() {
        return uin;
    }
}
