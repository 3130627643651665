/*
 * An event that carries one joke item, and the constructor rejects null. The position field is
 * never assigned in this class, so getPosition always returns 0.
 */
package weldabex.com.quokka.module.joke.event;

import android.support.annotation.NonNull;

import com.weldabex.common.util.Preconditions;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.module.joke.bean.Funny;

public class TLJokeChangedEvent extends TLBaseEvent {

    private int position;

    private Funny funny;

    public TLJokeChangedEvent(@NonNull Funny funny) {
        this.funny = Preconditions.checkNotNull(funny);
    }

    public int getPosition() {
        return position;
    }

    public Funny getFunny() {
        return funny;
    }
}
