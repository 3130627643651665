/*
 * Event pairing a TLChatParams.CMD with an untyped body; same shape as TLChatServerReceiveEvent
 * but a separate type.
 */
package weldabex.com.quokka.common.event.chat;

import com.weldabex.natives.TLChatParams;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLThreadEvent extends TLBaseEvent {

    private TLChatParams.CMD cmd;

    private Object body;

    public TLThreadEvent(TLChatParams.CMD cmd, Object body){
        this.cmd = cmd;
        this.body = body;
    }

    public TLChatParams.CMD getCmd() {
        return cmd;
    }

    public Object getBody() {
        return body;
    }

}
