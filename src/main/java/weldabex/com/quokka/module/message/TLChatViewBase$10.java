/*
 * Reacts to the outcome of opening a red packet from one message. On success in a group chat it
 * sends a group tip carrying the message's attach info. On failure it sets the message state to 4
 * and tells the view's callback, if any, that the message changed.
 */
package weldabex.com.quokka.module.message;

import weldabex.com.quokka.common.util.network.im.event.TLIMSendGroupMessageEvent;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

class TLChatViewBase$10 implements RedPacketPopupDialog.DrawRedPacketCallback {
    final TLChatViewBase this$0;
    final TLIMMessage val$message;

    TLChatViewBase$10(TLChatViewBase this$0, TLIMMessage tLIMMessage) {
        this.this$0 = this$0;
        this.val$message = tLIMMessage;
    }

    @Override
    public void onOpenSucceeded() {
        if (this.this$0.isGroupChat()) {
            TLIMSendGroupMessageEvent.sendGroupTip(this.this$0.realGroupId, this.val$message.getAttachInfo());
        }
    }

    @Override
    public void onOpenFailed() {
        this.val$message.setState(4);
        if (this.this$0.callback != null) {
            this.this$0.callback.onMessageUpdated(this.val$message);
        }
    }
}
