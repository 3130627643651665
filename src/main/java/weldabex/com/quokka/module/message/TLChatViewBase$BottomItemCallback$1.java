/*
 * Handles a group info load started from a bottom item. A failure shows a load-failed toast using
 * the chat view's context. A success passes 0 and the group's member count to the bottom item
 * callback through access$5000.
 */
package weldabex.com.quokka.module.message;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.data.DataCallback;

class TLChatViewBase$BottomItemCallback$1
implements DataCallback<GroupInfo> {
    final TLChatViewBase.BottomItemCallback callback;

    TLChatViewBase$BottomItemCallback$1(TLChatViewBase.BottomItemCallback bottomItemCallback) {
        this.callback = bottomItemCallback;
    }

    @Override
    public void onError(int n, @Nullable String string2) {
        T.showToast(this.callback.chatView.getContext(), R.string.load_data_failed);
    }

    @Override
    public void onSuccess(@NonNull GroupInfo groupInfo) {
        TLChatViewBase.BottomItemCallback.access$5000(this.callback, 0, groupInfo.getMemberNum());
    }
}
