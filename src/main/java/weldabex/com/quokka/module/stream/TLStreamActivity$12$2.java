/*
 * Runnable that onKeepAlive posts when the delay version changes; it requests room info with "2"
 * and stores the version captured at posting time under msg_ver_delay.
 */
package weldabex.com.quokka.module.stream;

import weldabex.com.quokka.common.TLCommonVariables;

class TLStreamActivity$12$2 implements Runnable {
    final TLStreamActivity$12 listener;
    final int verDelay;

    TLStreamActivity$12$2(TLStreamActivity$12 listener, int i) {
        this.listener = listener;
        this.verDelay = i;
    }

    @Override
    public void run() {
        listener.streamActivity.requestRoomInfo("2");
        TLCommonVariables.getInstance().putInt("msg_ver_delay", verDelay);
    }
}
