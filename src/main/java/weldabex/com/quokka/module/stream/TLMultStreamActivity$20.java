/*
 * Dialog button handler that dismisses the dialog and then calls onRetryLoad on the stream
 * controller.
 */
package weldabex.com.quokka.module.stream;

import android.content.DialogInterface;

class TLMultStreamActivity$20 implements DialogInterface.OnClickListener
{
    final TLMultStreamActivity outer;

    TLMultStreamActivity$20( TLMultStreamActivity activity )
    {
        super();
        this.outer = activity;
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        dialog.dismiss();
        // When there is no stream controller, the click only dismisses the dialog and nothing is
        // retried.
        if ( this.outer.streamController != null )
        {
            this.outer.streamController.onRetryLoad();
        }
    }
}
