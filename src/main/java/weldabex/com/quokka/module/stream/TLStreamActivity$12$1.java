/*
 * Runnable that onKeepAlive posts to the UI thread when the message version changes; it requests
 * room info with "1" and stores msgVersionData under msg_ver_data.
 */
package weldabex.com.quokka.module.stream;

import weldabex.com.quokka.common.TLCommonVariables;

class TLStreamActivity$12$1 implements Runnable {
    final TLStreamActivity$12 listener;

    TLStreamActivity$12$1(TLStreamActivity$12 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.streamActivity.requestRoomInfo("1");
        TLCommonVariables.getInstance().putInt("msg_ver_data", listener.streamActivity.msgVersionData);
    }
}
