/*
 * Forwards an enter-click from the chat enter view to the fragment, which shows the user info
 * window for the clicked user.
 */
package weldabex.com.quokka.module.stream.multi;

import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.module.stream.widget.TLChatEnterView;

class EnterClickListener implements TLChatEnterView.EnterClickCallback {
    final TLMultiFragment fragment;

    EnterClickListener(TLMultiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEnterClick(TLUserChat user) {
        fragment.showUserInfoWindow(user);
    }
}
