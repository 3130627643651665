/*
 * Event carrying one public boolean, mirrored, copied from the constructor's enabled argument.
 */
package weldabex.com.quokka.module.stream.show.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLStreamLiveShowMirrorEvent extends TLBaseEvent {

    public boolean mirrored = false;
    public TLStreamLiveShowMirrorEvent(boolean enabled) {
        mirrored = enabled;
    }
}
