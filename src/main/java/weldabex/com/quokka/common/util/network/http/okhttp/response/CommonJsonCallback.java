/*
 * Delivers a response body to a DisposeDataListener on the main thread, either as the raw string
 * or converted to the handle's bean class. On the OkHttp thread, the body is read into a string
 * and the Set-Cookie headers are collected. One runnable posted to a main-looper handler then runs
 * deliverResult and, for a DisposeHandleCookieListener, hands over the cookies. Read errors and
 * network errors are posted as failures with code ERROR_CODE_EMPTY.
 */
package weldabex.com.quokka.common.util.network.http.okhttp.response;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

import weldabex.com.quokka.common.util.network.http.okhttp.JsonUtils;
import weldabex.com.quokka.common.util.network.http.okhttp.exception.OkHttpException;
import weldabex.com.quokka.common.util.network.http.okhttp.listener.DisposeDataHandle;
import weldabex.com.quokka.common.util.network.http.okhttp.listener.DisposeDataListener;
import weldabex.com.quokka.common.util.network.http.okhttp.listener.DisposeHandleCookieListener;

/**
 * @Description: 封装事件回调监听，使用Handler机制将回调切入MainThread
 */

public class CommonJsonCallback implements Callback {

    protected final String KEY_ECODE = "ecode";

    protected final int CODE_OK = 0;

    protected final String KEY_EMSG = "emsg";

    /**
     * the message of data equal empty
     */
    protected final String EMPTY_STRING = "";

    protected final String HEADER_SET_COOKIE = "Set-Cookie";

    /**
     * the logic layer exception, may alter in different app
     */
    protected final int ERROR_CODE_EMPTY = -1;

    /**
     * the logic layer exception, may alter in different app
     */
    protected final int ERROR_CODE_NULL_BEAN = -2;

    /**
     * the logic layer exception, may alter in different app
     */
    protected final int ERROR_CODE_PARSE = -3;


    /**
     * the listener to be callback
     */
    DisposeDataListener listener = null;
    /**
     * the java bean class
     */
    private Class<?> beanClass = null;

    private Handler handler;


    /**
     * The handle's filePath is not used; a null beanClass means the listener receives the raw
     * string.
     */
    public CommonJsonCallback(DisposeDataHandle handle) {
        this.listener = handle.listener;
        this.beanClass = handle.beanClass;
        handler = new Handler(Looper.getMainLooper());
    }


    /**
     * 使用Handler机制，将回调切入UI线程
     *
     * @param call
     * @param e
     */
    @Override
    public void onFailure(Call call, final IOException e) {
        //加载到主线程中当做一个Rannable
        handler.post(new Runnable() {

            @Override
            public void run() {
                // ERROR_CODE_EMPTY is also used for an empty body; listeners can tell the two
                // apart because here the data is the IOException, while an empty body carries a
                // string.
                listener.onFailure(new OkHttpException(ERROR_CODE_EMPTY, e));
            }
        });
    }

    /**
     * 使用Handler机制，讲回调切入UI线程
     *
     * @param call
     * @param response
     * @throws IOException
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {

        final String responseStr;
        try {
            // string() reads the whole body into memory and closes it, so the read finishes on the
            // OkHttp thread before anything is posted.
            responseStr = response.body().string();
        } catch (IOException e) {
            // A failed read takes the same path as a network failure.
            onFailure(call, e);
            return;
        }
        final ArrayList<String> cookies = extractSetCookies(response.headers());
        handler.post(new Runnable() {

            @Override
            public void run() {
                deliverResult(responseStr);
                // Cookies are delivered after the result callback, in the same main-thread task;
                // an empty list is still passed when the response set no cookies.
                if (listener instanceof DisposeHandleCookieListener) {
                    ((DisposeHandleCookieListener) listener).onCookies(cookies);
                }
            }
        });
    }

    /**
     * 包含cookie 的头部
     *
     * @param headers
     * @return
     */
    private ArrayList<String> extractSetCookies(Headers headers) {
        final ArrayList<String> cookies = new ArrayList<>();
        for (int i = 0; i < headers.size(); i++) {
            // Names are matched ignoring case, and each header keeps its own entry in header
            // order; for example, two Set-Cookie lines yield a two-element list.
            if (headers.name(i).equalsIgnoreCase(HEADER_SET_COOKIE)) {
                cookies.add(headers.value(i));
            }
        }
        return cookies;
    }

    /**
     * 这里需要解析json然后返回给service 处理
     *
     * @param successObj
     */
    private void deliverResult(Object successObj) {

        // A body made only of whitespace counts as empty.
        if (successObj == null || successObj.toString().trim().equals(EMPTY_STRING)) {
            listener.onFailure(new OkHttpException(ERROR_CODE_EMPTY, EMPTY_STRING));
            return;
        }

        try {
            //responseObj 就是服务器返回的json
            String jsonStr = successObj.toString();

            //beanClass 是null，则不需要json转成bean
            if (beanClass == null) {
                // The catch below also covers exceptions thrown by the listener's onSuccess; these
                // are then reported to the same listener as ERROR_CODE_PARSE.
                listener.onSuccess(jsonStr);
            } else {
                // A null result from JsonUtils is reported as ERROR_CODE_NULL_BEAN, while an
                // exception from it is reported as ERROR_CODE_PARSE.
                Object toBeanObj = JsonUtils.fromJson(jsonStr.toString(), beanClass);
                if (toBeanObj != null) {
                    listener.onSuccess(toBeanObj);
                } else {
                    listener.onFailure(new OkHttpException(ERROR_CODE_NULL_BEAN, EMPTY_STRING));
                }
            }
        } catch (Exception e) {
            //如果出现异常，就直接回调onfailure
            listener.onFailure(new OkHttpException(ERROR_CODE_PARSE, e.getMessage()));
            e.printStackTrace();
        }
    }


}
