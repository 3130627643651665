/*
 * Sends a friend search request and converts the reply into UserInfoResponse objects for the
 * callback. On status 0, each element of the retData array is bound with GsonBinder. The callback,
 * when one is set, receives the status together with the resulting list.
 */
package weldabex.com.quokka.module.search;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.base.json.GsonBinder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

/**
 * 搜索朋友网。<br>
 *
 */
public class SearchFriendNetPresent {


    OnNetFriendCallback callback;
    private TLQuokkaHttpRequestManager requestManager;

    public SearchFriendNetPresent(OnNetFriendCallback callback) {
        this.callback = callback;
        requestManager = new TLQuokkaHttpRequestManager();
    }

    public void searchFriends(String keyword) {
        requestManager.searchFriend(keyword, new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String tag, int status, JSONObject jo) {
                List<UserInfoResponse> list = new ArrayList<>();
                // For a nonzero status the list stays empty, but the callback is still invoked, so
                // the fragment can show its empty state.
                if (status == 0) {
                    try {
                        JSONArray ja = jo.getJSONArray("retData");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject object = ja.getJSONObject(i);
                            UserInfoResponse friend = (UserInfoResponse) GsonBinder.fromJson(object.toString(), UserInfoResponse.class);
                            list.add(friend);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (SearchFriendNetPresent.this.callback != null) {
                    SearchFriendNetPresent.this.callback.onFriendsLoaded(status, list);
                }
            }
        });
    }

    /**
     * Callback of SearchFriendNetPresent.
     */
    public interface OnNetFriendCallback {
        void onFriendsLoaded(int status, List<UserInfoResponse> userInfos);
    }
}
