/*
 * Event announcing a newly produced matched image-text: it carries the chat message and its parsed
 * MatchText. Both are set once in the constructor and read through getters, and nothing here
 * checks them for null.
 */
package weldabex.com.quokka.module.seeking;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.job.chat.SeekIm;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

//用于表示产生了一条新的匹配图文
public class TLIMNewMatchEvent extends TLBaseEvent {
    private TLIMMessage message;
    private SeekIm.MatchText matchText;

    public TLIMNewMatchEvent(TLIMMessage message, SeekIm.MatchText matchText) {
        this.message = message;
        this.matchText = matchText;
    }

    public TLIMMessage getMessage() {
        return message;
    }

    public SeekIm.MatchText getMatchText() {
        return matchText;
    }
}
