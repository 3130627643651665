package weldabex.com.quokka.common.util.network.im.event;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

/**
 * A chat message to save and send to receiver through the IM server.
 */
public class TLIMSendMsgEvent extends TLBaseEvent {
    public final TLIMMessage message;
    public final TLUserBase receiver;

    public TLIMSendMsgEvent(TLIMMessage message, TLUserBase receiver) {
        this.message = message;
        this.receiver = receiver;
    }
}
