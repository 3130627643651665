/*
 * Dialog click handler that takes no action; unlike TLStreamActivity$14 and $15, it does not call
 * dismiss itself.
 */
package weldabex.com.quokka.module.stream;

import android.content.DialogInterface;

class TLStreamActivity$16 implements DialogInterface.OnClickListener {
    final TLStreamActivity streamActivity;

    TLStreamActivity$16(TLStreamActivity streamActivity) {
        this.streamActivity = streamActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
