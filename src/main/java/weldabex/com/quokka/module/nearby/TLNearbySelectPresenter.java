/*
 * Asks the server for the nearby time range and turns the reply into a list of integers for the
 * view callback. requestTimeRange hands the shared responseHandler to the request manager. The
 * handler passes each reply to handleTimeRangeResponse, which ends in either onSelectionChanged or
 * onSelectionCleared.
 */
package weldabex.com.quokka.module.nearby;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

public class TLNearbySelectPresenter {

    private INearbySelectViewCallback viewCallback;
    private TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();

    public TLNearbySelectPresenter() {
    }

    public TLNearbySelectPresenter(INearbySelectViewCallback viewCallback) {
        this();
        this.viewCallback = viewCallback;
    }

    public void requestTimeRange(){
        requestManager.requestNearTimeRange(responseHandler);
    }

    /**
     * Field initialisers run during construction, so this handler already exists when
     * requestTimeRange uses it, even though it is declared below that method.
     */
    private TLHttpResponseHandler responseHandler = new TLHttpResponseHandler() {
        @Override
        public void handleResult(@NonNull String url, int errCode, JSONObject data) {
            handleTimeRangeResponse(url, errCode, data);
        }
    };

    final void handleTimeRangeResponse(String url, int errCode, JSONObject object) {
        // Replies for any other url are ignored and reach neither callback.
        if("/mapi/near/timeRange.html".equals(url)){
            if (errCode == 0) {
                List<Integer> ages = new ArrayList<>();
                // A missing retData or a non-integer element throws, so the partly built list is
                // dropped and the selection cleared instead; a retData of [18, 25] gives
                // onSelectionChanged([18, 25]).
                try {
                    JSONArray array = object.getJSONArray("retData");
                    for(int i=0; i
                            <array.length(); i++){
                        int age = array.getInt(i);
                        ages.add(age);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    viewCallback.onSelectionCleared();
                    return;
                }
                viewCallback.onSelectionChanged(ages);
            }else {
                viewCallback.onSelectionCleared();
            }
        }
    }

}
