package weldabex.com.quokka.module.splash;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.util.network.http.TLUrlManager;

/**
 * Handles the URL list response. On code 0 the managed URLs are replaced by the returned strings,
 * in order, and an empty array assigns an empty list. Any other code, or a non-string entry,
 * leaves the current URLs untouched.
 */
class TLSecondActivity$3 extends TLHttpResponseHandler {
    final TLSecondActivity activity;

    TLSecondActivity$3(final TLSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleResult(@NonNull String callTag, int retCode, JSONObject content) {
        if (retCode == 0) {
            try {
                JSONArray retData = content.getJSONArray("retData");
                int count = retData.length();
                ArrayList<String> urlList = new ArrayList<String>();
                for (int position = 0; position < count; ++position) {
                    String urlString = retData.getString(position);
                    urlList.add(urlString);
                }

                TLUrlManager.assignUrls(urlList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
