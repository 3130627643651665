/*
 * Checks for an update by POSTing type as form data to a caller-given URL and sends the parsed
 * reply on channel 3. A retCode of 0 yields a ResultEntity whose version code is always 0 and
 * which carries the md5 field. Any other code, or JSON that cannot be parsed, sends the error text
 * instead.
 */
package com.weldabex.updatelib.managers;

import com.weldabex.updatelib.ResultEntity;
import com.weldabex.updatelib.TLUpdateManager;
import com.weldabex.updatelib.httpUtils.HttpCallback;
import com.weldabex.updatelib.httpUtils.HttpRequest;
import com.weldabex.updatelib.httpUtils.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TlManager extends TLUpdateManager implements HttpCallback{
    private String url;
    private String type;

    public TlManager(String url, String type) {
        this.url = url;
        this.type = type;
    }

    @Override
    public void startCheck() {
        HttpRequest request = new HttpRequest();
        request.url = url;
        request.params = "type=" + type;
        request.tag = "tl_request";
        HttpTask.execute(this, request);
    }


    @Override
    public void onFailure(String tag) {
        sendError(3, "请求出错");
    }

    @Override
    public void onSuccess(String result, String tag) {
        try {
            //解析
            JSONObject object = new JSONObject(result);
            //判断
            if (object.optInt("retCode") == 0) {
                // getJSONObject throws JSONException when retData is missing, and the catch below
                // turns that into an error.
                JSONObject jsonObject = object.getJSONObject("retData");
                //versionname
                String versionname = jsonObject.optString("version");
                //下载连接，去掉其中的\n
                String downUrl = jsonObject.optString("url");
                if (downUrl.contains("\n")) {
                    downUrl = downUrl.replaceAll("\n", "").trim();
                }
                //描述
                String description = jsonObject.optString("description");
                //md5
                String md5 = jsonObject.optString("md5");
                ResultEntity resultEntity = new ResultEntity();
                // Fixed at 0 because this parser reads no numeric version from the reply. Here
                // versionName and md5 are the fields that describe the build.
                resultEntity.versionCode = 0;
                resultEntity.changelog = description;
                resultEntity.downloadUrl = downUrl;
                resultEntity.versionName = versionname;
                resultEntity.md5 = md5;
                sendResult(3,resultEntity);

            } else {
                sendError(3, "请求出错");
            }
        } catch (JSONException e) {
            // Only JSONException is caught here. An empty body from a failed request also lands in
            // this branch.
            e.printStackTrace();
            sendError(3, "请求出错");
        }
    }
}
