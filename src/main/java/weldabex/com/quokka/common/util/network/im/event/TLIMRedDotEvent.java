package weldabex.com.quokka.common.util.network.im.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * The number of unread messages, for the IM service to report.
 */
public class TLIMRedDotEvent extends TLBaseEvent {
    private final int count;

    public TLIMRedDotEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "TLIMRedDotEvent{count=" + count + "}";
    }
}
