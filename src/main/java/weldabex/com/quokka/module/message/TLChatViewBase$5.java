/*
 * Passes a Boolean loaded through the data layer on to the chat view's callback when one is set; a
 * failed load is dropped silently, so the callback only ever hears of successes.
 */
package weldabex.com.quokka.module.message;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import weldabex.com.quokka.data.DataCallback;

class TLChatViewBase$5
implements DataCallback<Boolean> {
    final TLChatViewBase chatView;

    TLChatViewBase$5(TLChatViewBase tLChatViewBase) {
        this.chatView = tLChatViewBase;
    }

    @Override
    public void onError(int n, @Nullable String string2) {
    }

    @Override
    public void onSuccess(@NonNull Boolean bl) {
        if (this.chatView.callback != null) {
            this.chatView.callback.onResult(bl);
        }
    }
}
