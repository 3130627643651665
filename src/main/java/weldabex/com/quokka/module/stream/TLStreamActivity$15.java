/*
 * Dialog button handler that dismisses the dialog it is attached to and leaves the stream activity
 * untouched.
 */
package weldabex.com.quokka.module.stream;

import android.content.DialogInterface;

class TLStreamActivity$15 implements DialogInterface.OnClickListener {
    final TLStreamActivity streamActivity;

    TLStreamActivity$15(TLStreamActivity streamActivity) {
        this.streamActivity = streamActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
