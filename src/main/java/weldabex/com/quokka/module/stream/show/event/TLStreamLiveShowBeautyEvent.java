/*
 * Event that carries one public boolean flag, enabled, which its only constructor always sets.
 */
package weldabex.com.quokka.module.stream.show.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLStreamLiveShowBeautyEvent extends TLBaseEvent {

    public boolean enabled = false;

    public TLStreamLiveShowBeautyEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
