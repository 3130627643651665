/*
 * Positive-button handler for the window broadcast dialog built in onWindowBroadcast; clicking it
 * only dismisses that dialog.
 */
package weldabex.com.quokka.module.stream;

import android.content.DialogInterface;

class TLStreamActivity$12$3 implements DialogInterface.OnClickListener {
    final TLStreamActivity$12 listener;

    TLStreamActivity$12$3(TLStreamActivity$12 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
