/*
 * Event that carries one TLLiveEntity in a public, mutable field set by the constructor.
 */
package weldabex.com.quokka.common.event;

import weldabex.com.quokka.common.model.TLLiveEntity;

public class TLAudienceSyncEvent extends TLBaseEvent {

    public TLLiveEntity liveEntity;

    public TLAudienceSyncEvent (TLLiveEntity liveEntity) {
        this.liveEntity = liveEntity;
    }
}
