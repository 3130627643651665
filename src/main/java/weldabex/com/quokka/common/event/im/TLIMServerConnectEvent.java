/*
 * Event holding one int code for an IM server connection, assigned by the constructor.
 */
package weldabex.com.quokka.common.event.im;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLIMServerConnectEvent extends TLBaseEvent {
    private int code = -1;

    public TLIMServerConnectEvent(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
