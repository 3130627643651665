/*
 * Event carrying one int code for a chat server connection; the constructor always replaces the -1
 * initializer.
 */
package weldabex.com.quokka.common.event.chat;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLChatServerConnectEvent extends TLBaseEvent {

    private int code = -1;

    public TLChatServerConnectEvent(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
