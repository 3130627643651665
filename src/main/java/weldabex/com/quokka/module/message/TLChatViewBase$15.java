/*
 * Callback that takes a Boolean result for one message and its list position. When the result is
 * true, it prepares the message to be sent again as new. It removes the message from the messages
 * list if the position was non-negative, gives it a new packet key and the current time, sets
 * state 3, and clears the error code, error text and tip type. The adapter update and the server
 * send are then handed to the main thread.
 */
package weldabex.com.quokka.module.message;

import com.weldabex.base.ICallback;
import com.weldabex.common.util.HandlerUtil;

import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

class TLChatViewBase$15 implements ICallback {
    final TLChatViewBase this$0;
    final TLIMMessage val$message;
    final int val$position;

    TLChatViewBase$15(TLChatViewBase this$0, int i, TLIMMessage tLIMMessage) {
        this.this$0 = this$0;
        this.val$position = i;
        this.val$message = tLIMMessage;
    }

    @Override
    public void callback(Object result) {
        onSendResult((Boolean) result);
    }

    public void onSendResult(Boolean result) {
        // A null or false result leaves everything unchanged.
        if (result != null && result.booleanValue()) {
            if (this.val$position >= 0) {
                this.this$0.messages.remove(this.val$message);
            }
            this.val$message.createNewPacketKey();
            this.val$message.setTime(DateUtils.getCurrentMillis(true));
            this.val$message.setState(3);
            this.val$message.setErrorCode(0);
            this.val$message.setErrorMsg(null);
            this.val$message.setTipType(0);
            HandlerUtil.runOnMainThread(new TLChatViewBase$15$1(this));
        }
    }
}
