/*
 * An event that carries a single muted flag, fixed when it is constructed.
 */
package weldabex.com.quokka.module.joke.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLJokeMuteEvent extends TLBaseEvent {

    private boolean muted;

    public TLJokeMuteEvent(boolean muted) {
        this.muted = muted;
    }

    public boolean getMuted() {
        return muted;
    }
}
