/*
 * Event wrapping an IM server message as a TLChatParams.CMD and an untyped body, stored unchecked
 * and returned by getters.
 */
package weldabex.com.quokka.common.event.im;

import com.weldabex.natives.TLChatParams;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLIMServerReceiveEvent extends TLBaseEvent {
    private TLChatParams.CMD cmd;

    private Object body;

    public TLIMServerReceiveEvent(TLChatParams.CMD cmd, Object body){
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
