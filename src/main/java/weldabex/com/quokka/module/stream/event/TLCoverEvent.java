/*
 * Event carrying one cover URL string, stored exactly as given, null included.
 */
package weldabex.com.quokka.module.stream.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLCoverEvent extends TLBaseEvent {
    public String coverUrl;

    public TLCoverEvent(String coverUrl) {
        this.coverUrl = coverUrl;
    }

}
