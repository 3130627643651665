/*
 * Positive-button handler for a confirmation dialog; it resends the message it was built with
 * through the chat view's resendMessage.
 */
package weldabex.com.quokka.module.message;

import weldabex.com.quokka.common.widgets.TLCommonDialog;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

class TLChatViewBase$14 implements TLCommonDialog.OnPositiveCallback {
    final TLChatViewBase this$0;
    final TLIMMessage val$message;

    TLChatViewBase$14(TLChatViewBase this$0, TLIMMessage tLIMMessage) {
        this.this$0 = this$0;
        this.val$message = tLIMMessage;
    }

    @Override
    public void onPositiveClick() {
        this.this$0.resendMessage(this.val$message);
    }
}
