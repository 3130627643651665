/*
 * Reports a click on the mic state to the fragment's callback as a disconnect, when a callback is
 * set; user-join clicks are received but do nothing.
 */
package weldabex.com.quokka.module.stream.multi;

import weldabex.com.quokka.common.model.chat.ChatMicUser;

class MultiMicCallback implements MicHelper.Callback {
    final TLMultiFragment fragment;

    MultiMicCallback(TLMultiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMicStateClick() {
        if (fragment.callback != null) {
            fragment.callback.onDisconnected();
        }
    }

    @Override
    public void onUserJoinClick(long accountId, ChatMicUser chatMicUser) {

    }
}
