/*
 * Carries the text of one received barrage message in a public field.
 */
package weldabex.com.quokka.module.stream.event;

/**
 * 收到弹幕的通知
 */
public class TLBarrageEvent {
    public String message;

    public TLBarrageEvent(String message) {
        this.message = message;
    }
}
