/*
 * Dialog button listener that finishes the host activity, whichever button or dialog it is
 * attached to, without dismissing the dialog first.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.content.DialogInterface;

class TLMultChatPanelFragment$6
        implements DialogInterface.OnClickListener {
    final TLMultChatPanelFragment fragment;

    TLMultChatPanelFragment$6(TLMultChatPanelFragment paramTLMultChatPanelFragment) {
        this.fragment = paramTLMultChatPanelFragment;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.fragment.getActivity().finish();
    }
}
