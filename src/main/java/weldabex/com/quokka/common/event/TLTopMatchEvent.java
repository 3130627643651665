/*
 * Event carrying a boolean result and a message string, both given to the constructor and readable
 * or replaceable through getters and setters; the message is stored as given, even if null.
 */
package weldabex.com.quokka.common.event;

public class TLTopMatchEvent extends TLBaseEvent {
    /** 是否匹配成功 */
    private boolean matched;

    /** 状态信息 */
    private String message;

    public TLTopMatchEvent (boolean matched, String message) {
        this.matched = matched;
        this.message = message;
    }

    public boolean getMatched () {
        return matched;
    }

    public void setMatched (boolean matched) {
        this.matched = matched;
    }

    public String getMessage () {
        return message;
    }

    public void setMessage (String message) {
        this.message = message;
    }
}
