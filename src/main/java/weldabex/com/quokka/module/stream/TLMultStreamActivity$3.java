/*
 * Response handler that logs every callback but acts only on /mapi/video/update.html. For that
 * function it clears the pending update request and cancels the loading dialog. It then starts a
 * city-level location lookup if the live address is ready, and scrolls to the first page. retCode
 * is not checked, so a success and a failure take the same path.
 */
package weldabex.com.quokka.module.stream;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;

import org.json.JSONObject;

import weldabex.com.quokka.common.TLBDLocation;

class TLMultStreamActivity$3 extends TLHttpResponseHandler
{
    final TLMultStreamActivity outer;

    TLMultStreamActivity$3( TLMultStreamActivity activity )
    {
        super();
        this.outer = activity;
    }

    @Override
    public void handleResult( @NonNull String functionName, int retCode, JSONObject object )
    {
        TLLogger.debug( "TLMultStreamActivity", "handleResponseCallback() called with: " + "functionName = ["
                + functionName + "], retCode = [" + retCode + "], object = [" + object + "]" );
        if ( functionName.equals( "/mapi/video/update.html" ) )
        {
            // Clearing updateRequest drops the activity's reference to the finished request.
            this.outer.updateRequest = null;
            if ( this.outer.loadingDialog != null )
            {
                this.outer.loadingDialog.cancel();
            }
            if ( this.outer.liveAddressReady )
            {
                // A new TLBDLocation is built on each matching response. It is initialised with
                // the application context rather than the activity, and it reports to a fresh
                // MyLocationListener inner instance of the activity.
                this.outer.locationHelper = new TLBDLocation();
                this.outer.locationHelper.init( this.outer.context.getApplicationContext() );
                this.outer.locationHelper.setCallbackListener( this.outer.new MyLocationListener() );
                this.outer.locationHelper.setRequestCity( true );
                this.outer.locationHelper.start2();
            }
            this.outer.scrollToFirstPage();
        }
    }
}
