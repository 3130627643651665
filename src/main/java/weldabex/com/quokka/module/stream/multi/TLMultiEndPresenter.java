/*
 * Turns the server's end-of-live and follow responses into calls on a TLMultiEndCallback. Both
 * requests share one response handler. It shows the server's retMsg as a toast for any failed
 * result that carries a body, then dispatches by action path in handleResponse. Only successful
 * results reach the callback: the ending path yields counts, an optional champion and a list of
 * room entities, and the follow path yields onEndCancel.
 */
package weldabex.com.quokka.module.stream.multi;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.exception.TLApiException;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

public class TLMultiEndPresenter {

    private TLMultiEndCallback callback;
    private TLQuokkaHttpRequestManager httpManager;
    private TLHttpResponseHandler responseHandler;

    public TLMultiEndPresenter(TLMultiEndCallback callback) {
        this.callback = callback;
        this.httpManager = new TLQuokkaHttpRequestManager();
        this.responseHandler = new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String aActionPath, int errCode, JSONObject jsonObject) {
                // A failure with no body shows no toast. Either way the result still goes to
                // handleResponse, which ignores non-zero codes.
                if (errCode != 0 && jsonObject != null) {
                    T.showMessage(QuokkaApp.initOnMainProcess(), jsonObject.optString("retMsg"));
                }
                handleResponse(aActionPath, errCode, jsonObject);
            }
        };
    }

    final void handleResponse(String aActionPath, int errCode, JSONObject jsonRoot) {
        if ("/mapi/video/ending.html".equals(aActionPath)) {
            if (errCode == 0) {
                JSONObject jdata = jsonRoot.optJSONObject("retData");
                int watchCount = jdata.optInt("all_watchCount");
                int likeCount = jdata.optInt("all_like");
                JSONObject champion = jdata.optJSONObject("championInfo");
                TLUserInfo championUser = null;
                // A missing championInfo is reported to Bugly as a caught exception, and the
                // callback receives a null champion, which the fragment skips.
                if (champion != null) {
                    championUser = new TLUserInfo();
                    championUser.customFace = champion.optInt("customface");
                    championUser.name = champion.optString("onlynick");
                    championUser.identifier = champion.optString("uin");
                    championUser.level = champion.optInt("exp_level");
                    // isFollow is kept in state as the raw integer from the response.
                    championUser.state = champion.optInt("isFollow");
                } else {
                    CrashReport.postCatchedException(new TLApiException("/mapi/video/ending.html  championObj is null."));
                }

                JSONArray dataList = jdata.optJSONArray("dataList");
                List<TLLiveEntity> list = new ArrayList<>();

                // Any exception stops parsing but keeps the entries already added, so a bad third
                // item still delivers the first two. A missing dataList throws on length() and
                // delivers an empty list.
                try {
                    for (int i = 0; i < dataList.length(); i++) {
                        list.add(TLLiveEntity.getTLLiveEntityFromJSONObject(dataList.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onEndSummary(watchCount, likeCount, championUser, list);
            }
        } else if ("/mapi/video/follow.html".equals(aActionPath)) {
            if (errCode == 0) {
                callback.onEndCancel();
            }
        }
    }

    public void loadEndData(String liveId, String uin) {
        httpManager.endVideoWithDstUin(liveId, uin, responseHandler);
    }

    public void followUser(String uin, String liveId) {
        // The fixed 1 and "1" are passed as they stand, and the response comes back on the follow
        // path.
        httpManager.followVideo(1, uin, "1", liveId, responseHandler);
    }
}
