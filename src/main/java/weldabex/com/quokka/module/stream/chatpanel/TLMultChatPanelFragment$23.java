/*
 * Runnable that passes the last message index to messageRecycler.g, but only when auto scroll is
 * on and the user's last scroll is over 10 seconds old.
 */
package weldabex.com.quokka.module.stream.chatpanel;

class TLMultChatPanelFragment$23
        implements Runnable {
    final TLMultChatPanelFragment fragment;

    TLMultChatPanelFragment$23(TLMultChatPanelFragment paramTLMultChatPanelFragment) {
        this.fragment = paramTLMultChatPanelFragment;
    }

    @Override
    public void run() {
        // jump to the newest message only if the user has not scrolled for 10 seconds
        long elapsed = System.currentTimeMillis() - this.fragment.scrollListener.getLastScrollTime();
        if ((this.fragment.autoScrollEnabled) && (elapsed > 10000L)) {
            int lastIndex = this.fragment.messages.size() - 1;
            // With zero or one message the index is -1 or 0, so the call is skipped.
            if (lastIndex > 0) {
                this.fragment.messageRecycler.g(lastIndex);
            }
        }
    }
}
