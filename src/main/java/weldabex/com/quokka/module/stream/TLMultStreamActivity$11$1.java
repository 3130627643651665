/*
 * Runs on the UI thread after a keep-alive reports a new message version. It requests type "1"
 * system messages and stores the activity's current msgVersion under "msg_ver_data".
 */
package weldabex.com.quokka.module.stream;

import weldabex.com.quokka.common.TLCommonVariables;

class TLMultStreamActivity$11$1 implements Runnable {
    final TLMultStreamActivity$11 listener;

    TLMultStreamActivity$11$1(TLMultStreamActivity$11 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.activity.requestSystemMsg("1");
        // msgVersion is read when this runs, not when it was posted, so a later keep-alive's
        // version is the one stored.
        TLCommonVariables.getInstance().putInt("msg_ver_data", this.listener.activity.msgVersion);
    }
}
