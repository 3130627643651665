/*
 * Data-less event extending TLBaseEvent, so receivers react to its type alone.
 */
package weldabex.com.quokka.module.stream.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLFollowEvent extends TLBaseEvent {
    public TLFollowEvent() {
    }
}
