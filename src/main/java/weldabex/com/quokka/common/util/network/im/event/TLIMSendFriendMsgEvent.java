package weldabex.com.quokka.common.util.network.im.event;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

/**
 * A friend request, reply or greeting to send through the IM server.
 */
public class TLIMSendFriendMsgEvent extends TLBaseEvent {
    public final TLIMMessage message;

    public TLIMSendFriendMsgEvent(TLIMMessage message) {
        this.message = message;
    }
}
