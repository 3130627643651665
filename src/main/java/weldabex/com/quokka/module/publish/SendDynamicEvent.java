/*
 * Event that PublishManager posts on the EventBus. Right after saving, localId is the negative
 * local id and msgId is 0. After a successful send, localId holds the old local id and msgId the
 * server's id. The stored TLDBDynamic travels with it in both cases.
 */
package weldabex.com.quokka.module.publish;

import com.weldabex.db.TLDBDynamic;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class SendDynamicEvent extends TLBaseEvent {
    private long msgId;
    private long localId;
    private TLDBDynamic dynamic;

    public SendDynamicEvent(long localId, long msgId, TLDBDynamic dynamic) {
        this.dynamic = dynamic;
        this.localId = localId;
        this.msgId = msgId;
    }

    public TLDBDynamic getDynamic() {
        return dynamic;
    }

    public void setDynamic(TLDBDynamic dynamic) {
        this.dynamic = dynamic;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }
}
