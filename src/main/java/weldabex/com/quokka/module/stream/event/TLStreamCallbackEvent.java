/*
 * Wraps a stream callback as an int type plus an untyped payload; the types run 0 to 2, and the
 * field default -1 is always overwritten by the constructor.
 */
package weldabex.com.quokka.module.stream.event;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.model.TLOrenRecvEntity;

/**
 * 流回调事件分发
 */

public class TLStreamCallbackEvent extends TLBaseEvent {
    public final static int TYPE_LIKE = 0;
    public final static int TYPE_CONNECTED = 1;
    public final static int TYPE_DISCONNECTED = 2;

    public int type = -1;
    public Object data;

    public TLStreamCallbackEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    /**
     * 是否一样的目标对象
     */
    public boolean isSamePointer(Object pointer) {
        // Matches only when data is a TLOrenRecvEntity whose pointer is non-null and equals the
        // argument; any other payload gives false.
        if (data != null
                && data instanceof TLOrenRecvEntity
                && ((TLOrenRecvEntity) data).pointer != null) {
            return ((TLOrenRecvEntity) data).pointer.equals(pointer);
        }
        return false;
    }
}
