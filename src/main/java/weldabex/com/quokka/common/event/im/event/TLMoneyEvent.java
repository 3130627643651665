/*
 * Event carrying a single long amount in a public, mutable field.
 */
package weldabex.com.quokka.common.event.im.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLMoneyEvent extends TLBaseEvent{

    public long amount;
    public TLMoneyEvent(long amount) {
        this.amount = amount;
    }
}
