/*
 * Enter-view callback that opens the user info window for the chat entry whose enter action was
 * clicked, passing the TLUserChat straight to showUserInfoWindow.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.module.stream.widget.TLChatEnterView;

class TLMultChatPanelFragment$2
        implements TLChatEnterView.EnterClickCallback {
    final TLMultChatPanelFragment fragment;

    TLMultChatPanelFragment$2(TLMultChatPanelFragment paramTLMultChatPanelFragment) {
        this.fragment = paramTLMultChatPanelFragment;
    }

    @Override
    public void onEnterClick(TLUserChat paramTLUserChat) {
        this.fragment.showUserInfoWindow(paramTLUserChat);
    }
}
