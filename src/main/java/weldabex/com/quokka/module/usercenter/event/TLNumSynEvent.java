package weldabex.com.quokka.module.usercenter.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * A count changed: type 1 follows, 2 fans, 3 videos; num is the new count.
 */
public class TLNumSynEvent extends TLBaseEvent {

    public int type;
    public int num;

    public TLNumSynEvent(int type, int num) {
        this.type = type;
        this.num = num;
    }
}
