/*
 * Event carrying one int code for a chat server disconnection, set by the constructor over its -1
 * initializer.
 */
package weldabex.com.quokka.common.event.chat;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLChatServerDisconnectEvent extends TLBaseEvent {
    private int code = -1;

    public TLChatServerDisconnectEvent(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
