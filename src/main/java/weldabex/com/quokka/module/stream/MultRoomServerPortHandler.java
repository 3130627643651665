/*
 * Handles the response to a room-port request. On a zero return code it reads retData.port, which
 * arrives as a string, and parses it as an integer. It then stores the port in the shared
 * TLCommonVariables under key_room_port for later readers.
 */
package weldabex.com.quokka.module.stream;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.TLCommonVariables;

class MultRoomServerPortHandler extends TLHttpResponseHandler
{
    final TLMultStreamActivity outer;

    MultRoomServerPortHandler( TLMultStreamActivity activity )
    {
        super();
        this.outer = activity;
    }

    @Override
    public void handleResult( @NonNull String functionName, int retCode, JSONObject object )
    {
        // A non-zero retCode skips parsing, so any port stored earlier stays as it was.
        if ( retCode == 0 )
        {
            try
            {
                // If the retData object or its port key is missing, a JSONException is thrown and
                // caught below, and nothing is stored.
                JSONObject retDataJson = object.getJSONObject( "retData" );
                int port = Integer.valueOf( retDataJson.getString( "port" ) );
                TLLogger.debug( "TLChatRequestManager", "" + port );
                TLCommonVariables.getInstance().putInt( "key_room_port", port );
            }
            catch ( JSONException e )
            {
                e.printStackTrace();
            }
        }
    }
}
