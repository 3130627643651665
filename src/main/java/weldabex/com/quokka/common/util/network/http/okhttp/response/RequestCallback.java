/*
 * Extends the OkHttp Callback with shared error codes and a default helper that reads a response
 * body as a string.
 */
package weldabex.com.quokka.common.util.network.http.okhttp.response;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import weldabex.com.quokka.common.util.network.http.okhttp.exception.HttpIOException;

/**
 * Default response callback. Defines the error codes and provides a method to read the response body.
 */
public interface RequestCallback extends Callback {
    String TAG = "OkHttpRequestManager";

    int ERROR_UNKNOWN = -4000;  // 所有异常

    /**
     * body内容为空
     */
    int ERROR_BODY_NULL = -4001;

    /**
     * 返回体解析为空
     */
    int ERROR_RESPONSE_NULL = -4002;


    int ERROR_DATA_NULL = -4003;

    int ERROR_CODE_LOGOUT = -100005;

    /**
     * A missing body is thrown as HttpIOException with ERROR_BODY_NULL, so the code reaches
     * getErrorCode; string() consumes the body, so this can be called only once per response.
     */
    default String readResponseBody(@NonNull Call call, @NonNull Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            throw new HttpIOException(ERROR_BODY_NULL, "body is null.");
        }

        return body.string();
    }
}
