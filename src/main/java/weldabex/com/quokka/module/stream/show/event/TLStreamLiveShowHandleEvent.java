/*
 * Event pairing an int action code with an untyped payload; the constants name codes 0 to 2, but
 * the constructor stores any int unchecked.
 */
package weldabex.com.quokka.module.stream.show.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * 处理事件
 */
public class TLStreamLiveShowHandleEvent extends TLBaseEvent {
    public static final int ACTION_NONE = 0;
    public static final int ACTION_START = 1;
    public static final int ACTION_STOP = 2;

    public int type = ACTION_NONE;
    public Object payload;

    public TLStreamLiveShowHandleEvent(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }
}
