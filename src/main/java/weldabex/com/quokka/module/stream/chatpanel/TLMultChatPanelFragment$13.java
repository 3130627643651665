/*
 * Download listener for one task gift. Error and start events are ignored, and on success the gift
 * plays only if imitationView is still active.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import weldabex.com.quokka.common.model.TLTaskGift;
import weldabex.com.quokka.common.util.DownLoadUtil;

class TLMultChatPanelFragment$13 implements DownLoadUtil.DownLoadListener {
    final TLMultChatPanelFragment fragment;
    final TLTaskGift taskGift;

    TLMultChatPanelFragment$13(TLMultChatPanelFragment paramTLMultChatPanelFragment, TLTaskGift paramTLTaskGift) {
        this.fragment = paramTLMultChatPanelFragment;
        this.taskGift = paramTLTaskGift;
    }

    @Override
    public void onError(String paramString) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String paramString) {
        if (this.fragment.imitationView.isActive()) {
            // Passes the gift's own isUserAdd flag and false for both remaining flags.
            this.fragment.playTaskGift(this.taskGift, this.taskGift.isUserAdd(), false, false);
        }
    }
}
