package weldabex.com.quokka.common.event.call;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * The phone call state changed (a TelephonyManager.CALL_STATE_* value). callState and state hold
 * the same value.
 */
public class TLCallStateChangedEvent extends TLBaseEvent {
    public final int callState;
    public final int state;

    public TLCallStateChangedEvent(int callState) {
        this.callState = callState;
        this.state = callState;
    }
}
