/*
 * Event pairing an untyped body with a TLChatParams.ProtoBufType tag rather than the CMD used by
 * the other receive events; both are stored as given.
 */
package weldabex.com.quokka.common.event.im;

import com.weldabex.natives.TLChatParams;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLIMServerReceiveProtoEvent extends TLBaseEvent {
    private TLChatParams.ProtoBufType protoType;

    private Object body;

    public TLIMServerReceiveProtoEvent(TLChatParams.ProtoBufType type, Object body){
        this.protoType = type;
        this.body = body;
    }

    public TLChatParams.ProtoBufType getProtoType() {
        return protoType;
    }

    public Object getBody() {
        return body;
    }
}
