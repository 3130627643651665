/*
 * Event carrying one TLIMMessage in a public field; structurally identical to TLNotifyMsgEvent,
 * differing only in type.
 */
package weldabex.com.quokka.common.event.im.event;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

public class TLNotifyMsgStateEvent extends TLBaseEvent{

    public TLIMMessage message;
    public TLNotifyMsgStateEvent(TLIMMessage message) {
        this.message = message;
    }
}
