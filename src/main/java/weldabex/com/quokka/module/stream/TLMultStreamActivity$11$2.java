/*
 * Runs on the UI thread after a keep-alive reports a new delay value. It requests type "2" system
 * messages and stores that value under "msg_ver_delay".
 */
package weldabex.com.quokka.module.stream;

import weldabex.com.quokka.common.TLCommonVariables;

class TLMultStreamActivity$11$2 implements Runnable {
    final TLMultStreamActivity$11 listener;
    final int delay;

    TLMultStreamActivity$11$2(TLMultStreamActivity$11 listener, int delay) {
        this.listener = listener;
        this.delay = delay;
    }

    @Override
    public void run() {
        this.listener.activity.requestSystemMsg("2");
        // Stores the delay captured when this was posted, not the activity's msgDelay at run time.
        TLCommonVariables.getInstance().putInt("msg_ver_delay", this.delay);
    }
}
