/*
 * Event carrying an int reason code; FLAG_FINISH (1) is the only reason constant defined here, and
 * any int is accepted.
 */
package weldabex.com.quokka.module.stream.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLFinishActivityEvent extends TLBaseEvent {
    public static final int FLAG_FINISH = 1;

    public int reason;

    public TLFinishActivityEvent(int reason) {
        this.reason = reason;
    }
}
