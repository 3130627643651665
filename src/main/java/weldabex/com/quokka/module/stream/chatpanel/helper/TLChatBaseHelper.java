/*
 * Base for chat-panel helpers, each of which must implement onRelease; dismissDialog closes a
 * dialog only when it is non-null and showing.
 */
package weldabex.com.quokka.module.stream.chatpanel.helper;

import weldabex.com.quokka.common.TLBaseDialog;

public abstract class TLChatBaseHelper {

    abstract public void onRelease();

    protected void dismissDialog(TLBaseDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
