/*
 * Timer task that posts the speed-averaging runnable to the activity's UI thread, because
 * TimerTask.run executes on the Timer's background thread.
 */
package weldabex.com.quokka.module.stream;

import java.util.TimerTask;

class TLMultStreamActivity$18 extends TimerTask
{
    final TLMultStreamActivity outer;

    TLMultStreamActivity$18( TLMultStreamActivity outer )
    {
        super();
        this.outer = outer;
    }

    @Override
    public void run()
    {
        this.outer.runOnUiThread( new TLMultStreamActivity$18$1( this ) );
    }
}
