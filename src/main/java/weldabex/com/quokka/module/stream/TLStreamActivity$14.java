/*
 * Dialog button handler for the stream activity that closes the dialog it is attached to and
 * changes no activity state.
 */
package weldabex.com.quokka.module.stream;

import android.content.DialogInterface;

class TLStreamActivity$14 implements DialogInterface.OnClickListener {
    final TLStreamActivity streamActivity;

    TLStreamActivity$14(TLStreamActivity streamActivity) {
        this.streamActivity = streamActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
