/*
 * Checks for an update by POSTing the group id and API key as form data. It then picks the entry
 * flagged as latest from the returned data array and sends it as a ResultEntity on channel 2. A
 * non-zero code, no flagged entry, an empty version number or a parse failure sends the error text
 * on channel 2 instead.
 */
package com.weldabex.updatelib.managers;

import android.text.TextUtils;

import com.weldabex.updatelib.ResultEntity;
import com.weldabex.updatelib.TLUpdateManager;
import com.weldabex.updatelib.httpUtils.HttpCallback;
import com.weldabex.updatelib.httpUtils.HttpRequest;
import com.weldabex.updatelib.httpUtils.HttpTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PgyerManager extends TLUpdateManager implements HttpCallback {

    private String groupId;

    public PgyerManager(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void startCheck() {
        HttpRequest request = new HttpRequest();
        request.url = "https://www.pgyer.com/apiv1/app/viewGroup";
        request.params = "aId="+groupId+"&_api_key=YOUR_PGYER_API_KEY";
        request.tag = "getGroup_connection";
        HttpTask.execute(this,request);
    }

    @Override
    public void onFailure(String tag) {
        sendError(2,"请求出错");
    }

    @Override
    public void onSuccess(String result, String tag) {

            // Only the tag set in startCheck is handled. A reply with any other tag is dropped
            // without a result or an error.
            if(tag.equals("getGroup_connection")){
                try {
                    JSONObject object = new JSONObject(result);
                    // A code other than 0 sends an error.
                    if((object.optInt("code"))==0){
                        // getJSONArray throws JSONException when data is missing or is not an
                        // array, which leads to the error at the end.
                        JSONArray jsonArray = object.getJSONArray("data");
                        // Walks the array from its last entry to its first, so when several
                        // entries carry the flag, the one nearest the end wins.
                        for (int i=(jsonArray.length()-1);i>=0;i--){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject.optInt("appIsLastest")==1){
                                //versionname
                                String versionname = jsonObject.optString("appVersion");
                                //下载连接，去掉其中的\n
                                String mDownloadUrl = "https://www.pgyer.com/";
                                String shortcutUrl = jsonObject.optString("appShortcutUrl");
                                if (shortcutUrl.contains("\n")){
                                    shortcutUrl = shortcutUrl.replaceAll("\n","").trim();
                                }
                                // The cleaned shortcut is appended to the site's base address, so
                                // an empty shortcut leaves just the base URL.
                                mDownloadUrl += shortcutUrl;
                                //描述
                                String description = jsonObject.optString("appUpdateDescription");
                                //版本号
                                String versionCode = jsonObject.optString("appVersionNo");
                                // A missing or empty appVersionNo sends an error and returns
                                // without a result.
                                if(TextUtils.isEmpty(versionCode)){
                                    sendError(2,"请求出错");
                                    return;
                                }
                                // A non-numeric value throws NumberFormatException, which the
                                // generic catch swallows before the closing sendError.
                                int version = Integer.valueOf(versionCode);
                                ResultEntity resultEntity = new ResultEntity();
                                resultEntity.versionCode = version;
                                resultEntity.changelog = description;
                                resultEntity.downloadUrl = mDownloadUrl;
                                resultEntity.versionName = versionname;
                                sendResult(2,resultEntity);
                                return;
                            }
                        }
                        }
                    // Reached when no flagged entry was found or the code is not 0. An error is
                    // sent.
                    sendError(2,"请求出错");
                    return;
                    }catch(JSONException e){
                        e.printStackTrace();
                    }catch (Exception e){

                    }
                // Reached only after an exception, because the normal paths above all return
                // first.
                sendError(2,"请求出错");
                }
    }
}
