/*
 * Dialog button listener that holds a reference to the activity but does nothing when clicked.
 */
package weldabex.com.quokka.module.stream;

import android.content.DialogInterface;

class TLMultStreamActivity$15 implements DialogInterface.OnClickListener
{
    final TLMultStreamActivity outer;

    TLMultStreamActivity$15( TLMultStreamActivity activity )
    {
        super();
        this.outer = activity;
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
    }
}
