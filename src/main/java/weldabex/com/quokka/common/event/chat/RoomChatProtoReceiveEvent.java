/*
 * Event pairing an int code with an untyped payload, both fixed at construction and exposed
 * read-only.
 */
package weldabex.com.quokka.common.event.chat;

import android.support.annotation.NonNull;

import com.weldabex.common.util.Preconditions;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * Room Proto数据交互数据
 */
public class RoomChatProtoReceiveEvent extends TLBaseEvent {
    private int code;
    private Object payload;

    public RoomChatProtoReceiveEvent(int code, @NonNull Object out) {
        this.code = code;
        // The stored payload is whatever Preconditions.checkNotNull returns for out.
        this.payload = Preconditions.checkNotNull(out);
    }

    public int getCode() {
        return code;
    }

    public Object getPayload() {
        return payload;
    }
}
