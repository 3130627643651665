/*
 * Runnable that starts the panel exit by calling animatePanelOut on the fragment when posted.
 */
package weldabex.com.quokka.module.stream.chatpanel;

class TLMultChatPanelFragment$25
        implements Runnable {
    final TLMultChatPanelFragment fragment;

    TLMultChatPanelFragment$25(TLMultChatPanelFragment paramTLMultChatPanelFragment) {
        this.fragment = paramTLMultChatPanelFragment;
    }

    @Override
    public void run() {
        this.fragment.animatePanelOut();
    }
}
