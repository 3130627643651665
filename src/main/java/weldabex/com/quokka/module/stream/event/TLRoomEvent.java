/*
 * Event carrying an int room id and an int room type; neither value is validated.
 */
package weldabex.com.quokka.module.stream.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLRoomEvent extends TLBaseEvent {

    public int roomId;

    public int roomType;

    public TLRoomEvent(int roomId, int roomType) {
        this.roomId = roomId;
        this.roomType = roomType;
    }
}
