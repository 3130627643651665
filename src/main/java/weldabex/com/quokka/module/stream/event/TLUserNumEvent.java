/*
 * Event carrying a user count as an int; negative counts are not rejected.
 */
package weldabex.com.quokka.module.stream.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLUserNumEvent extends TLBaseEvent {

    public int userCount;

    public TLUserNumEvent(int userCount) {
        this.userCount = userCount;
    }
}
