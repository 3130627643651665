/*
 * Receives a JavaScript call as a function name, a JSON argument string and a callback ID.
 */
package com.weldabex.web;

public interface WebJsCallBack {

    void onJsCall(String funcName, String json, String callbackID);
}
