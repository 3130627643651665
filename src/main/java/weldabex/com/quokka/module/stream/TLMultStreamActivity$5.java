/*
 * Share listener that moves each outcome onto the activity's UI thread. Cancel, complete and error
 * each wrap their arguments in a dedicated runnable, so the work that shows messages runs on the
 * UI thread whichever thread the share callback came from. onBegin does nothing.
 */
package weldabex.com.quokka.module.stream;

import cn.sharesdk.framework.Platform;

class TLMultStreamActivity$5 implements ShareUtils.ShareListener
{
    final TLMultStreamActivity outer;

    TLMultStreamActivity$5( TLMultStreamActivity activity )
    {
        super();
        this.outer = activity;
    }

    @Override
    public void onBegin()
    {
    }

    @Override
    public void onCancel( Platform platform )
    {
        this.outer.runOnUiThread( new TLMultStreamActivity$5$1( this, platform ) );
    }

    @Override
    public void onComplete( Platform platform, String targetUrl )
    {
        this.outer.runOnUiThread( new TLMultStreamActivity$5$2( this, platform, targetUrl ) );
    }

    @Override
    public void onError( Platform platform, String message, int errorCode )
    {
        // The argument order flips here: the listener receives the message before the error code,
        // while the runnable takes the error code first.
        this.outer.runOnUiThread( new TLMultStreamActivity$5$3( this, platform, errorCode, message ) );
    }
}
