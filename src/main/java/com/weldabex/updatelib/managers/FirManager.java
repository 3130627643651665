/*
 * Checks for an update through a GET request that carries the app id and API token in the URL. It
 * then maps the JSON reply into a ResultEntity sent on channel 1. A request failure, a parse error
 * or an empty version sends the same error text on that channel.
 */
package com.weldabex.updatelib.managers;

import android.text.TextUtils;

import com.weldabex.updatelib.ResultEntity;
import com.weldabex.updatelib.TLUpdateManager;
import com.weldabex.updatelib.httpUtils.HttpCallback;
import com.weldabex.updatelib.httpUtils.HttpRequest;
import com.weldabex.updatelib.httpUtils.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FirManager extends TLUpdateManager implements HttpCallback {

    private String appId;
    private String apiToken;

    public FirManager(String appId, String apiToken) {
        this.appId = appId;
        this.apiToken = apiToken;
    }

    @Override
    public void startCheck() {
        HttpRequest request = new HttpRequest();
        request.url = "https://api.fir.im/apps/latest/"+appId+"?api_token="+apiToken;
        request.tag = "fir_request";
        HttpTask.execute(this,request);
    }

    @Override
    public void onFailure(String tag) {
        sendError(1,"请求出错");
    }

    @Override
    public void onSuccess(String result, String tag) {
        // A failed request arrives as an empty string, which the JSONObject constructor rejects
        // with JSONException.
        try {
            //解析
            JSONObject object = new JSONObject(result);
            String versionname = object.optString("versionShort");
            //下载连接，因为fir.im上的连接又\n，所以要去掉\n
            String downUrl = object.optString("install_url");
            if (downUrl.contains("\n")){
                downUrl = downUrl.replaceAll("\n","").trim();
            }
            //描述
            String description = object.optString("changelog");
            //版本号
            String versionCode = object.optString("version");
            // A missing or empty version field sends an error and stops here.
            if(TextUtils.isEmpty(versionCode)){
                sendError(1,"请求出错");
                return;
            }
            // A non-numeric version throws NumberFormatException. The generic catch below takes
            // it, so control reaches the final sendError.
            int version = Integer.valueOf(versionCode);
            ResultEntity resultEntity = new ResultEntity();
            resultEntity.versionCode = version;
            resultEntity.changelog = description;
            resultEntity.downloadUrl = downUrl;
            resultEntity.versionName = versionname;
            sendResult(1,resultEntity);
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){

        }
        // Reached only when parsing threw, because the success and empty-version paths return
        // earlier.
        sendError(1,"请求出错");
    }
}
