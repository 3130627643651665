package weldabex.com.quokka.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.network.http.TLHttpApiClient;

/**
 * Hears "weldabex.com.quokka.outdate" (API retCode -100099: this version is out of date), tells
 * the user once and stops further broadcasts.
 */
public class TLOutDataReceiver extends BroadcastReceiver {

    public static final String ACTION_OUTDATE = "weldabex.com.quokka.outdate";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_OUTDATE.equals(intent.getAction())) {
            return;
        }
        if (TLHttpApiClient.outDateNotified) {
            return;
        }
        TLHttpApiClient.outDateNotified = true;
        T.showMessage(context, context.getString(R.string.core_version_outdated));
    }
}
