/*
 * Reads the follow-status reply, sets the fragment's followed flag to retData.isFollow == 1, and
 * passes it to the default top view when one exists.
 */
package weldabex.com.quokka.module.stream.multi;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class FollowStatusHandler extends TLHttpResponseHandler {
    final TLMultiFragment fragment;

    FollowStatusHandler(TLMultiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleResult(@NonNull String url, int code, JSONObject response) {
        // Drops replies with a non-zero code and replies that arrive after the fragment has left
        // its activity.
        if (code == 0 && fragment.isAdded()) {
            try {
                int isFollow = response.getJSONObject("retData").getInt("isFollow");
                fragment.followed = isFollow == 1;
                if (fragment.defaultTopView != null) {
                    fragment.defaultTopView.setFollowed(fragment.followed);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
