/*
 * Event carrying a page of messages together with a more flag and an offset.
 */
package weldabex.com.quokka.common.event.im.event;

import java.util.ArrayList;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

public class TLGetMoreMsgEvent extends TLBaseEvent {

    public ArrayList<TLIMMessage> messages = new ArrayList<TLIMMessage>();

    public boolean more;
    private int offset;

    public TLGetMoreMsgEvent(ArrayList<TLIMMessage> msgs, boolean more, int offset) {
        // Copies msgs into this event's own list, so later changes to the caller's list don't show
        // here; a null msgs makes addAll throw.
        messages.addAll(msgs);
        this.more = more;
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public ArrayList<TLIMMessage> getMessages() {
        return messages;
    }

    public boolean isMore() {
        return more;
    }
}
