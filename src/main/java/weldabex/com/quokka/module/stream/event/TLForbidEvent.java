/*
 * Event pairing a user id with a mute flag; both are set by the constructor and stay publicly
 * mutable.
 */
package weldabex.com.quokka.module.stream.event;

/**
 * 禁言通知
 */

public class TLForbidEvent {

    public String userId;

    public boolean forbidden; // true 禁言 false 取消禁言

    public TLForbidEvent(String userId, boolean forbidden) {
        this.userId = userId;
        this.forbidden = forbidden;
    }
}
