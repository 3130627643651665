package weldabex.com.quokka.module.stream.chatpanel;

import android.content.DialogInterface;

/**
 * Cancel button of the delete-manager confirmation. It only closes the dialog.
 */
class TLManageWindow$2 implements DialogInterface.OnClickListener {
    final TLManageWindow outer;

    TLManageWindow$2(TLManageWindow manageWindow) {
        outer = manageWindow;
    }

    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }
}
