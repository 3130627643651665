/*
 * Event carrying a gift and a type. The type is meant to be one of the two constants below, but
 * the constructor and setter accept any int.
 */
package weldabex.com.quokka.module.stream;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.model.Gift;

public class TLGiftDrawableEvent extends TLBaseEvent {
    private Gift gift;
    private int type;
    public static final int TYPE_PRIMARY=1;
    public static final int TYPE_SECONDARY=2;
    public TLGiftDrawableEvent(Gift gift, int type) {
        this.gift = gift;
        this.type = type;
    }

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
