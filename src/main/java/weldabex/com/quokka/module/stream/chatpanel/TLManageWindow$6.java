package weldabex.com.quokka.module.stream.chatpanel;

import weldabex.com.quokka.module.stream.chatpanel.widgets.OneButtonDialog;

/**
 * Yes handler for the super-manager notice. It holds the dialog so the click can close it.
 */
class TLManageWindow$6 implements OneButtonDialog.onYesOnclickListener {
    final TLManageWindow outer;
    final OneButtonDialog dialog;

    TLManageWindow$6(TLManageWindow manageWindow, OneButtonDialog oneButtonDialog) {
        outer = manageWindow;
        dialog = oneButtonDialog;
    }

    @Override
    public void onYesClick() {
        dialog.dismiss();
    }
}
