package weldabex.com.quokka.module.usercenter.event;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.model.TLLiveEntity;

public class TLLiveDeleteEvent extends TLBaseEvent {

    public TLLiveEntity liveEntity;

    public TLLiveDeleteEvent(TLLiveEntity liveEntity) {
        this.liveEntity = liveEntity;
    }
}
