/*
 * Mutable event wrapping one TLIMMessage: the constructor sets it and setMessage can replace it,
 * so getMessage returns whichever message was set last.
 */
package weldabex.com.quokka.common.event.im.event;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

public class TLChatVideoNotifyEvent extends TLBaseEvent {
    private TLIMMessage message;
    public TLChatVideoNotifyEvent(TLIMMessage message) {
        this.message = message;
    }

    public TLIMMessage getMessage() {
        return message;
    }

    public void setMessage(TLIMMessage message) {
        this.message = message;
    }
}
