/*
 * Upload callback for a user report. An empty result counts as failure and a non-empty one as
 * success, and each case shows its own string resource. onError shows the failure text, while the
 * progress and body callbacks are ignored.
 */
package weldabex.com.quokka.module.stream;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.util.network.http.upload.GUploadCallBack;

class TLMultStreamActivity$17 implements GUploadCallBack
{
    final TLMultStreamActivity outer;

    TLMultStreamActivity$17( TLMultStreamActivity activity )
    {
        super();
        this.outer = activity;
    }

    @Override
    public void onComplete( int code, String result )
    {
        // TextUtils.isEmpty treats both a null and an empty result as failure, whatever the code
        // argument holds.
        if ( TextUtils.isEmpty( result ) )
        {
            T.showMessage( this.outer.context, this.outer.context.getString( R.string.user_report_fail ) );
        }
        else
        {
            T.showMessage( this.outer.context, this.outer.context.getString( R.string.user_report_suc ) );
            try
            {
                // The result is parsed only as a JSON check and the object is discarded. A parse
                // failure is just printed, after the success message has already been shown.
                JSONObject e = new JSONObject( result );
            }
            catch ( JSONException e1 )
            {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onProgress( int progress )
    {
    }

    @Override
    public void onError( String message )
    {
        T.showMessage( this.outer.context, this.outer.context.getString( R.string.user_report_fail ) );
    }

    @Override
    public void onResult( String body )
    {
    }
}
