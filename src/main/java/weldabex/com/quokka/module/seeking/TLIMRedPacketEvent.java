/*
 * Event announcing a received red-packet message, refunds included: it pairs the chat message with
 * its parsed RedPaper. Both are set once in the constructor and read through getters, with no null
 * checks.
 */
package weldabex.com.quokka.module.seeking;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.job.chat.SeekIm;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

//收到一条红包消息(包括红包退款)
public class TLIMRedPacketEvent extends TLBaseEvent {
    private TLIMMessage message;
    private SeekIm.RedPaper redPaper;

    public TLIMRedPacketEvent(TLIMMessage message, SeekIm.RedPaper redPaper) {
        this.message = message;
        this.redPaper = redPaper;
    }

    public TLIMMessage getMessage() {
        return message;
    }

    public SeekIm.RedPaper getRedPaper() {
        return redPaper;
    }
}
