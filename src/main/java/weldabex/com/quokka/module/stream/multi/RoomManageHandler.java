/*
 * Passes a successful reply for the /mapi/roomManage URL to the fragment's parseUserList; replies
 * with a non-zero code or for any other URL are dropped.
 */
package weldabex.com.quokka.module.stream.multi;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;

import org.json.JSONObject;

class RoomManageHandler extends TLHttpResponseHandler {
    final TLMultiFragment fragment;

    RoomManageHandler(TLMultiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleResult(@NonNull String url, int code, JSONObject response) {
        if (code == 0) {
            if ("/mapi/roomManage".equals(url)) {
                fragment.parseUserList(response);
            }
        }
    }
}
