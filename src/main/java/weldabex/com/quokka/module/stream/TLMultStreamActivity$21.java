/*
 * Dialog button handler whose only action is to dismiss the dialog; it leaves the activity's state
 * unchanged.
 */
package weldabex.com.quokka.module.stream;

import android.content.DialogInterface;

class TLMultStreamActivity$21 implements DialogInterface.OnClickListener
{
    final TLMultStreamActivity outer;

    TLMultStreamActivity$21( TLMultStreamActivity activity )
    {
        super();
        this.outer = activity;
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        dialog.dismiss();
    }
}
