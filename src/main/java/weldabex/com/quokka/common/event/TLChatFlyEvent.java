/*
 * Event pairing a TLLiveEntity with a ChatFly; both are public fields assigned by the constructor.
 */
package weldabex.com.quokka.common.event;

import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.chat.ChatFly;

public class TLChatFlyEvent extends TLBaseEvent {
    public TLLiveEntity liveEntity;
    public ChatFly chatFly;

    public TLChatFlyEvent(TLLiveEntity liveEntity, ChatFly chatFly) {
        this.liveEntity = liveEntity;
        this.chatFly = chatFly;
    }
}
