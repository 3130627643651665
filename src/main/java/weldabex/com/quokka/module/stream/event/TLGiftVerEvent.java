/*
 * Event carrying one gift version int, which receivers can read and also replace through its
 * getter and setter.
 */
package weldabex.com.quokka.module.stream.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLGiftVerEvent extends TLBaseEvent {
    private int version;

    public TLGiftVerEvent(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
