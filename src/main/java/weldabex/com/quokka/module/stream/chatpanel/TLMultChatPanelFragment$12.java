/*
 * Runnable that copies liveEntity.liveTitle into the title text as is, without the maskArabic step
 * the room-info handler uses, then refreshes imitationView.
 */
package weldabex.com.quokka.module.stream.chatpanel;

class TLMultChatPanelFragment$12
        implements Runnable {
    final TLMultChatPanelFragment fragment;

    TLMultChatPanelFragment$12(TLMultChatPanelFragment paramTLMultChatPanelFragment) {
        this.fragment = paramTLMultChatPanelFragment;
    }

    @Override
    public void run() {
        this.fragment.titleText.setText(this.fragment.liveEntity.liveTitle);
        this.fragment.imitationView.refresh();
    }
}
