/*
 * Receives the private chat helper's closed notification for the fragment and does nothing with
 * it, as the handler body is empty.
 */
package weldabex.com.quokka.module.stream.multi;

import weldabex.com.quokka.module.stream.chatpanel.helper.TLPrivateChatHelper;

class PrivateChatCloseCallback implements TLPrivateChatHelper.OnPrivateChatCallback {
    final TLMultiFragment fragment;

    PrivateChatCloseCallback(TLMultiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrivateChatClosed() {

    }
}
