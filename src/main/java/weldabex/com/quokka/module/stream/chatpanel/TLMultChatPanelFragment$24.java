/*
 * Timer task whose only job is to call the fragment's showPendingSystemMsg, which then runs on the
 * Timer's background thread.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import java.util.TimerTask;

class TLMultChatPanelFragment$24
        extends TimerTask {
    final TLMultChatPanelFragment fragment;

    TLMultChatPanelFragment$24(TLMultChatPanelFragment paramTLMultChatPanelFragment) {
        this.fragment = paramTLMultChatPanelFragment;
    }

    @Override
    public void run() {
        this.fragment.showPendingSystemMsg();
    }
}
