/*
 * Runnable that hides the chat view's panels, tells the callback the panel visibility is 8 (GONE),
 * and switches the window to adjust-resize input mode (16); the view's context must be an Activity
 * for the cast.
 */
package weldabex.com.quokka.module.message;

import android.app.Activity;

class TLChatViewBase$4 implements Runnable {
    final TLChatViewBase this$0;

    TLChatViewBase$4(TLChatViewBase this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        this.this$0.hidePanels();
        if (this.this$0.callback != null) {
            this.this$0.callback.onPanelVisibilityChanged(8);
        }
        ((Activity) this.this$0.context).getWindow().setSoftInputMode(16);
    }
}
