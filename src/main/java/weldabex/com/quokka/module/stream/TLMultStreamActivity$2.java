/*
 * Shows the blur cover while no video has been rendered and hides it once videoRendered is true.
 */
package weldabex.com.quokka.module.stream;

import android.view.View;

class TLMultStreamActivity$2 implements Runnable
{
    final TLMultStreamActivity outer;

    TLMultStreamActivity$2( TLMultStreamActivity activity )
    {
        super();
        this.outer = activity;
    }

    @Override
    public void run()
    {
        // blurBackground is dereferenced here without a null check, so it must already exist when
        // this runs.
        if ( this.outer.videoRendered )
        {
            this.outer.blurBackground.setVisibility( View.GONE );
        }
        else
        {
            this.outer.blurBackground.setVisibility( View.VISIBLE );
        }
    }
}
