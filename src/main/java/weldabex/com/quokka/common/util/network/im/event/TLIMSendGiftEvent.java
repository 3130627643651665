package weldabex.com.quokka.common.util.network.im.event;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

/**
 * A gift message to save and send through the IM server.
 */
public class TLIMSendGiftEvent extends TLBaseEvent {
    private final TLIMMessage message;

    public TLIMSendGiftEvent(TLIMMessage message) {
        this.message = message;
    }

    public TLIMMessage getMessage() {
        return message;
    }
}
