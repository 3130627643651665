/*
 * Turns a raw JSON reply into typed callbacks. handleResult binds the JSON to TLApiResponse,
 * passes it through ApiDataDecodeUtil, then hands retData to the subclass's parseData and delivers
 * the result to onData. The calls run in a fixed order: onStart2, then exactly one of onSuccess2
 * or onError2, then onFinish. handleResult is final, so subclasses hook in only through these
 * callbacks.
 */
package com.weldabex.base.http;

import android.support.annotation.NonNull;
import android.util.Log;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.base.util.ApiDataDecodeUtil;
import com.weldabex.common.util.TLLogger;

import org.json.JSONObject;

public abstract class TLHttpDataResponseHandler<O> extends TLHttpResponseHandler {
    private static final String TAG = "ResponseHandler";

    @Override
    public final void handleResult(@NonNull String functionName, int retCode, JSONObject jsonObj) {
        onStart2(functionName);
        // Success needs both CODE_SUCCESS (0) and a non-null object; a success code with null JSON
        // still goes to onError2.
        if (retCode == CODE_SUCCESS && jsonObj != null) {
            TLApiResponse response = GsonBinder.fromJson(jsonObj.toString(), TLApiResponse.class);
            // fromJson yields null for empty text or a parse failure, and that case is reported
            // with the original code.
            if (response != null) {
                // Any return value is ignored; onSuccess2 reads retData from this same response
                // object after the call.
                ApiDataDecodeUtil.decodeResponse(response);
                onSuccess2(functionName, jsonObj, response);
            } else {
                onError2(functionName, retCode, jsonObj);
            }
        } else {
            onError2(functionName, retCode, jsonObj);
        }
        onFinish(functionName);
    }

    /**
     * 请求成功会先回调这里
     *
     * @param functionName
     * @param jsonObj
     * @param response
     */
    protected void onSuccess2(@NonNull String functionName, @NonNull JSONObject jsonObj, @NonNull TLApiResponse response) {
        TLLogger.debug(TAG, "onSuccess(). des RetData:[" + response.getRetData() + "]");
        // parseData runs first, and its result, which may be null, reaches onData together with
        // the response.
        onData(functionName, response, parseData(response.getRetData()));
    }

    /**
     * 解析数据,把json转换为对应对象
     *
     * @param retDataJsonStr 服务端返回的json字符串
     * @return
     */
    protected abstract O parseData(String retDataJsonStr);

    /**
     * 会回调onData函数.
     *
     * @param functionName
     * @param response     直接的返回数据
     * @param object       解析过程中异常了就回实现的类可以过滤
     */
    protected abstract void onData(@NonNull String functionName, @NonNull TLApiResponse response, O object);

    /**
     * The default only logs at WARN level; subclasses override it to react to failures.
     */
    protected void onError2(String functionName, int retCode, JSONObject jsonObj) {
        TLLogger.log(TAG, "onError() called with: " + "functionName = [" + functionName + "], retCode = [" + retCode + "], object = [" + jsonObj + "]", Log.WARN);
    }

    /**
     * 请求开始
     *
     * @param functionName
     */
    protected void onStart2(String functionName) {

    }

    /**
     * 请求结束，一定会执行
     *
     * @param functionName
     */
    protected void onFinish(String functionName) {

    }

}
