/*
 * Text watcher on the chat input: after every change, sendText is set to GONE (8) while the text
 * is empty and to VISIBLE (0) otherwise.
 */
package weldabex.com.quokka.module.message;

import android.text.Editable;

import com.weldabex.common.util.TextUtil;
import com.weldabex.widget.TLSimpleTextWatcher;

class TLChatViewBase$2 extends TLSimpleTextWatcher {
    final TLChatViewBase this$0;

    TLChatViewBase$2(TLChatViewBase this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        if (TextUtil.isEmpty(s)) {
            this.this$0.sendText.setVisibility(8);
        } else {
            this.this$0.sendText.setVisibility(0);
        }
    }
}
