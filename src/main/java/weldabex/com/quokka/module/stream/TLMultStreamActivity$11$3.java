/*
 * Handles the confirm button of the window-broadcast dialog built in onWindowBroadcast, which only
 * closes the dialog.
 */
package weldabex.com.quokka.module.stream;

import android.content.DialogInterface;

class TLMultStreamActivity$11$3 implements DialogInterface.OnClickListener {
    final TLMultStreamActivity$11 listener;

    TLMultStreamActivity$11$3(TLMultStreamActivity$11 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
