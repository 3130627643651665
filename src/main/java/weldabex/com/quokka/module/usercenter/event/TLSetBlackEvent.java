package weldabex.com.quokka.module.usercenter.event;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.model.TLUserBase;

public class TLSetBlackEvent extends TLBaseEvent {

    public TLUserBase user;

    public TLSetBlackEvent(TLUserBase user) {
        this.user = user;
    }
}
