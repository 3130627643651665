package weldabex.com.quokka.common.event;

/**
 * Chat server timer event.
 */
public class TLChatServerTimerEvent extends TLBaseEvent {

    /**
     * Carries no data; the event type alone is the signal.
     */
    public TLChatServerTimerEvent () {

    }
}
