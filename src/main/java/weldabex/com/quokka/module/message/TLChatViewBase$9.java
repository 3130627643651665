/*
 * Opens the red packet detail screen once the creator's user info has loaded. The loaded display
 * name and avatar URL are combined with the greeting and red packet id of the captured creator. A
 * failed load does nothing.
 */
package weldabex.com.quokka.module.message;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import weldabex.com.quokka.common.model.RedPacketCreator;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.data.DataCallback;

class TLChatViewBase$9
implements DataCallback<TLUserInfo> {
    /**
     * Creator captured when the load was started; it supplies the greeting and red packet id.
     */
    final RedPacketCreator val$creator;
    final TLChatViewBase chatView;

    TLChatViewBase$9(TLChatViewBase tLChatViewBase, RedPacketCreator redPacketCreator) {
        this.chatView = tLChatViewBase;
        this.val$creator = redPacketCreator;
    }

    @Override
    public void onError(int n, @Nullable String string2) {
    }

    @Override
    public void onSuccess(@NonNull TLUserInfo tLUserInfo) {
        String string2 = tLUserInfo.toDisplayName();
        String avatarUrl = tLUserInfo.getAvatarUrl();
        RedDetailActivity.start(this.chatView.context, avatarUrl, string2, this.val$creator.getGreet(), this.val$creator.getRedpacketId());
    }
}
