/*
 * Event carrying an int state code; the no-argument constructor delegates with NOTIFY_NONE (0),
 * and the other stores any int unchecked.
 */
package weldabex.com.quokka.module.stream.show.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * 主播端通知事件
 */
public class TLStreamLiveShowNotifyEvent extends TLBaseEvent {
    public static final int NOTIFY_NONE = 0;

    public int state = NOTIFY_NONE;

    public TLStreamLiveShowNotifyEvent(int state) {
        this.state = state;
    }

    public TLStreamLiveShowNotifyEvent() {
        this(NOTIFY_NONE);
    }
}
