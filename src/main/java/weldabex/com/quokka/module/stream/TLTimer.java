/*
 * Timer subclass whose constructors pass straight through to Timer; cancelAndPurge cancels the
 * timer, then purges its queue of cancelled tasks.
 */
package weldabex.com.quokka.module.stream;

import java.util.Timer;

public abstract class TLTimer extends Timer {
    public TLTimer() {
        super();
    }

    public TLTimer(boolean isDaemon) {
        super(isDaemon);
    }

    public TLTimer(String name) {
        super(name);
    }

    public TLTimer(String name, boolean isDaemon) {
        super(name, isDaemon);
    }
    public void cancelAndPurge(){
        cancel();
        purge();
    }
}
