/*
 * Event that carries one gift effect: type, message text, sender, gift, content, timestamp, count
 * and combo. All are set through the constructor and can be changed through setters. It also has a
 * consumed flag that starts false and can only be set, never cleared. A handler can call
 * markConsumed to claim the event, and later handlers can check isConsumed.
 */
package weldabex.com.quokka.module.stream;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.TLUserBase;

public class TLGiftEffectEvent extends TLBaseEvent {

    private int type;
    private String message;
    private TLUserBase sender;
    private Gift gift;
    private String content;
    private long timestamp;
    /**
     * Not a constructor argument, so every new event begins unconsumed.
     */
    private boolean consumed = false;
    private int count;
    private int combo;
    /**
     * Content comes before timestamp in this argument list. Arguments are stored as given, with no
     * checks.
     */
    public TLGiftEffectEvent(int type, String message, TLUserBase sender, Gift gift,String content,long timestamp,int count,int combo){
        this.type = type;
        this.message = message;
        this.sender = sender;
        this.gift = gift;
        this.timestamp = timestamp;
        this.content = content;
        this.count = count;
        this.combo = combo;
    }
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public TLUserBase getSender() {
        return sender;
    }

    public void setSender(TLUserBase sender) {
        this.sender = sender;
    }

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void markConsumed() {
        this.consumed = true;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCombo() {
        return combo;
    }

    public void setCombo(int combo) {
        this.combo = combo;
    }
}
