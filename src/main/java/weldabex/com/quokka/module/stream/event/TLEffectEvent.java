/*
 * Event extending TLBaseEvent that carries a single flag telling whether an effect is enabled.
 */
package weldabex.com.quokka.module.stream.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLEffectEvent extends TLBaseEvent {
    public boolean effectEnabled;

    public TLEffectEvent(boolean effectEnabled) {
        this.effectEnabled = effectEnabled;
    }

}
