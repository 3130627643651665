/*
 * Data-less event extending TLBaseEvent; only its type tells receivers what happened.
 */
package weldabex.com.quokka.module.stream.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * mars下行断开
 */
public class TLMultipleRoomOnDisConnectEvent extends TLBaseEvent {
    public TLMultipleRoomOnDisConnectEvent() {
    }
}
