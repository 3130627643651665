/*
 * Data-less event extending TLBaseEvent; only its type tells receivers what happened.
 */
package weldabex.com.quokka.module.stream.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * mars下行第一次连接上
 */

public class TLMultipleRoomOnConnectedEvent extends TLBaseEvent {
    public TLMultipleRoomOnConnectedEvent() {
    }
}
