/*
 * Event carrying a TLLiveEntity, a reason string and an int type, all public fields assigned by
 * the constructor.
 */
package weldabex.com.quokka.common.event;

import weldabex.com.quokka.common.model.TLLiveEntity;

public class TLLiveBlackEvent extends TLBaseEvent {

    public TLLiveBlackEvent (TLLiveEntity liveEntity, String reason, int type) {
        this.liveEntity = liveEntity;
        this.reason = reason;
        this.type = type;
    }

    public TLLiveEntity liveEntity;

    public String reason;

    public int type;
}
