/*
 * Callback for the share-report request. It only logs the function name and return code; the
 * response object is not read, and nothing is retried or shown.
 */
package weldabex.com.quokka.module.stream;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;

import org.json.JSONObject;

class TLMultStreamActivity$5$2$1 extends TLHttpResponseHandler
{
    final TLMultStreamActivity$5$2 runnable;

    TLMultStreamActivity$5$2$1( TLMultStreamActivity$5$2 shareSuccessRunnable )
    {
        super();
        this.runnable = shareSuccessRunnable;
    }

    @Override
    public void handleResult( @NonNull String functionName, int retCode, JSONObject object )
    {
        TLLogger.debug( "TLMultStreamActivity", "handleResponseCallback() called with: " + "functionName = ["
                + functionName + "], retCode = [" + retCode + "]" );
    }
}
