/*
 * Event for one incoming IM message, carrying the TLIMMessage, its session id and a history flag.
 * All three come from the constructor and have only getters, so none of them, including the
 * history flag, can change after creation.
 */
package weldabex.com.quokka.common.event.im.event;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

public class TLReceiveIMMsgEvent extends TLBaseEvent {

    private boolean history;
    private int sessionId;
    private TLIMMessage message;

    public TLReceiveIMMsgEvent(boolean history, int sessionId, TLIMMessage message){
        this.history = history;
        this.sessionId = sessionId;
        this.message = message;
    }

    public TLIMMessage getMessage() {
        return message;
    }

    public boolean isHistory() {
        return history;
    }

    public int getSessionId() {
        return sessionId;
    }
}
