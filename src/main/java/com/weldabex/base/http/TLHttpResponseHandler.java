/*
 * Adapts the four-argument onResult callback to the three-argument handleResult, checking
 * functionName before dispatch.
 */
package com.weldabex.base.http;

import android.support.annotation.NonNull;

import com.weldabex.common.util.Preconditions;

import org.json.JSONObject;

public abstract class TLHttpResponseHandler implements TLHttpResonpseInterface {
    @Override
    public void onResult(@NonNull String functionName,
                         int resultCode,
                         JSONObject jsonObject,
                         Throwable throwable) {
        Preconditions.checkNotNull(functionName, "functionName must not null.");
        // The throwable is not passed on, so handleResult sees only the code and the JSON.
        handleResult(functionName, resultCode, jsonObject);
    }

    /**
     * @param functionName 请求的函数名
     * @param resultCode   http请求返回码
     * @param jsonObject   http请求返回的json对象
     */
    public abstract void handleResult(@NonNull String functionName, int resultCode, JSONObject jsonObject);
}
