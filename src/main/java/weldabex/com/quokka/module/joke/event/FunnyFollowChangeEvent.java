/*
 * An event object that carries one joke item, a follow status value and a list position, all set
 * together by the constructor. The constructor takes the position first, unlike the field order.
 * Each value can be replaced later through its setter.
 */
package weldabex.com.quokka.module.joke.event;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.module.joke.bean.Funny;

public class FunnyFollowChangeEvent extends TLBaseEvent {

    private Funny funny;
    private int followStatus;
    private int position;

    public FunnyFollowChangeEvent(int position, Funny funny, int followStatus) {
        this.funny = funny;
        this.followStatus = followStatus;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Funny getFunny() {
        return funny;
    }

    public void setFunny(Funny funny) {
        this.funny = funny;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }
}
