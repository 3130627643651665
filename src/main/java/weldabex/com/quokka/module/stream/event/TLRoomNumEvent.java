/*
 * Event carrying one room number as a long in a public field.
 */
package weldabex.com.quokka.module.stream.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLRoomNumEvent extends TLBaseEvent {

    public long roomNum;

    public TLRoomNumEvent(long roomNum) {
        this.roomNum = roomNum;
    }
}
