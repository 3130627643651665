/*
 * Carries one live-duration value as a long in a public field.
 */
package weldabex.com.quokka.module.stream.event;

/**
 * 直播时间通知
 */

public class TLDurationEvent {
    public long duration;

    public TLDurationEvent(long duration) {
        this.duration = duration;
    }
}
