/*
 * Posts the EventBus event that sends one message. A message with a positive real group id goes
 * out as a group message event. Otherwise type 3 goes out as a gift event, and anything else as a
 * one-to-one message event with the chat view's peer user.
 */
package weldabex.com.quokka.module.message;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.common.util.network.im.event.TLIMSendGiftEvent;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendGroupMessageEvent;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendMsgEvent;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

class TLChatViewBase$17 implements Runnable {
    final TLChatViewBase this$0;
    final TLIMMessage val$message;
    final int val$type;

    TLChatViewBase$17(TLChatViewBase this$0, TLIMMessage tLIMMessage, int i) {
        this.this$0 = this$0;
        this.val$message = tLIMMessage;
        this.val$type = i;
    }

    @Override
    public void run() {
        // The group check comes first, so a type 3 message in a group goes out as a group message,
        // not a gift.
        if (this.val$message.getRealGroupId() > 0) {
            EventBus.getDefault().post(new TLIMSendGroupMessageEvent(this.val$message.getRealGroupId(), this.val$message));
        } else if (this.val$type == 3) {
            EventBus.getDefault().post(new TLIMSendGiftEvent(this.val$message));
        } else {
            EventBus.getDefault().post(new TLIMSendMsgEvent(this.val$message, this.this$0.peerUser));
        }
    }
}
