/*
 * Keyboard listener for the chat view. When the keyboard shows, it records the keyboard height as
 * defaultKeyboardHeight and hides the panels if the bottom panel holds any child views. Hiding the
 * keyboard triggers nothing.
 */
package weldabex.com.quokka.module.message;

import weldabex.com.quokka.common.KeyboardLayout;

class TLChatViewBase$3 implements KeyboardLayout.KeyboardLayoutListener {
    final TLChatViewBase this$0;

    TLChatViewBase$3(TLChatViewBase this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onKeyboardStateChanged(boolean isShow, int keyboardHeight) {
        if (isShow) {
            if (this.this$0.defaultKeyboardHeight != keyboardHeight) {
                this.this$0.defaultKeyboardHeight = keyboardHeight;
            }
            if (this.this$0.bottomPanel.getChildCount() != 0) {
                this.this$0.hidePanels();
            }
        }
    }
}
