/*
 * Timer task that adds one to lastPraiseTime on each run and posts the new value as message 4 to
 * prizeHandler.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.os.Message;

import java.util.TimerTask;

class TLMultChatPanelFragment$20
        extends TimerTask {
    final TLMultChatPanelFragment fragment;

    TLMultChatPanelFragment$20(TLMultChatPanelFragment paramTLMultChatPanelFragment) {
        this.fragment = paramTLMultChatPanelFragment;
    }

    @Override
    public void run() {
        // Runs on the Timer's background thread. The message carries the boxed count taken at this
        // moment.
        this.fragment.lastPraiseTime++;
        Message localMessage = this.fragment.prizeHandler.obtainMessage();
        localMessage.what = 4;
        localMessage.obj = this.fragment.lastPraiseTime;
        this.fragment.prizeHandler.sendMessage(localMessage);
    }
}
