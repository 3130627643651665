package weldabex.com.quokka.common.util.network.im.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * Tells the IM server that the app went to the background (or came back).
 */
public class TLIMSendAppBackEvent extends TLBaseEvent {
    private final boolean appBack;

    public TLIMSendAppBackEvent(boolean appBack) {
        this.appBack = appBack;
    }

    public boolean isAppBack() {
        return appBack;
    }
}
