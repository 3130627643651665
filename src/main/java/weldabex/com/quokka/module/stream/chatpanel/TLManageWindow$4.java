package weldabex.com.quokka.module.stream.chatpanel;

import android.content.DialogInterface;

/**
 * Cancel button of the kick confirmation. It closes the dialog without kicking.
 */
class TLManageWindow$4 implements DialogInterface.OnClickListener {
    final TLManageWindow outer;

    TLManageWindow$4(TLManageWindow tlManageWindow) {
        outer = tlManageWindow;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }
}
