/*
 * Event pairing an int code with a message string; TYPE_INFO (0) and TYPE_WARNING (1) are the
 * codes defined here, yet any int is accepted.
 */
package weldabex.com.quokka.module.stream.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLMsgEvent extends TLBaseEvent {
    public static final int TYPE_INFO = 0;
    public static final int TYPE_WARNING = 1;

    public int code;
    public String message;

    public TLMsgEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
