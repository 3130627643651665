/*
 * Receives the outcome of a request: the result object on success, or an OkHttpException carrying
 * a code on failure.
 */
package weldabex.com.quokka.common.util.network.http.okhttp.listener;

import weldabex.com.quokka.common.util.network.http.okhttp.exception.OkHttpException;

public interface DisposeDataListener<T> {

    /**
     * 请求成功回调事件处理
     */
    void onSuccess(T responseObj);

    /**
     * 请求失败回调事件处理
     */
    void onFailure(OkHttpException throwable);

}
