/*
 * Dialog button listener that reports choice 0, with its stored text and extra, to the fragment
 * callback if one is set, then always dismisses the dialog.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.content.DialogInterface;

class TLMultChatPanelFragment$21
        implements DialogInterface.OnClickListener {
    final TLMultChatPanelFragment fragment;
    /**
     * Both strings are captured when the listener is made and passed back unchanged.
     */
    final String text;
    final String extra;

    TLMultChatPanelFragment$21(TLMultChatPanelFragment paramTLMultChatPanelFragment, String paramString1, String paramString2) {
        this.fragment = paramTLMultChatPanelFragment;
        this.text = paramString1;
        this.extra = paramString2;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        if (this.fragment.callback != null) {
            this.fragment.callback.onChoice(0, this.text, this.extra);
        }
        paramDialogInterface.dismiss();
    }
}
