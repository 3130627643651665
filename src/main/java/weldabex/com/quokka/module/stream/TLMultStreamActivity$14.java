/*
 * Click handler that only dismisses the dialog it is attached to, whichever button was pressed.
 */
package weldabex.com.quokka.module.stream;

import android.content.DialogInterface;

class TLMultStreamActivity$14 implements DialogInterface.OnClickListener {
    final TLMultStreamActivity activity;

    TLMultStreamActivity$14(TLMultStreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
