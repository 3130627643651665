package weldabex.com.quokka.module.joke.event;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.model.TLUserBase;

/**
 * Posted after the user followed (status 1) or unfollowed (status 0) a joke author.
 */
public class FunnyUserFollowChangedEvent extends TLBaseEvent {

    private final int uin;
    private final TLUserBase user;
    private final int followStatus;

    public FunnyUserFollowChangedEvent(int uin, TLUserBase user, int followStatus) {
        this.uin = uin;
        this.user = user;
        this.followStatus = followStatus;
    }
}
