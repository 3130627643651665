/*
 * Turns the outcome of an OkHttp upload call into one onResult call on the main thread. Both
 * onFailure and onResponse feed into handleResponse2. That method takes the return code from the
 * Gson-parsed TLApiResponse, or -1 when there is none, and parses the raw body into a JSONObject.
 * It then posts onResult with the stored url, the code, the JSON and any error.
 */
package weldabex.com.quokka.common.util.network.http.file;

import android.support.annotation.NonNull;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.TLLogger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpFileUploadHandler extends TLHttpDataResponseHandler implements Callback {
    private static final String TAG = "HttpFileUploadHandler";
    String url;

    @Override
    protected Object parseData(String data) {
        // The data is handed back as the raw string, with nothing parsed.
        return parseJson2(data);
    }

    public HttpFileUploadHandler(String url) {
        this.url = url;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        TLLogger.debug(TAG, "onFailure() called with: " + "call = [" + call + "], e = [" + e + "]");
        handleResponse2(null, null, e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        TLLogger.debug(TAG, "onResponse() called with: " + "call = [" + call + "], response = [" + response + "]");
        ResponseBody body = response.body();
        String bodyString;
        try {
            // body.string() reads the whole body into memory. If that read fails, it is reported
            // like a network failure: code -1, no JSON, and the exception.
            bodyString = body == null ? null : body.string();
        } catch (IOException e) {
            handleResponse2(null, null, e);
            return;
        }
        handleResponse2(GsonBinder.fromJson(bodyString, TLApiResponse.class), bodyString, null);
    }

    protected String parseJson2(String data) {
        TLLogger.debug(TAG, "parseJson() called with: " + "data = [" + data + "]");
        return data;
    }

    private void handleResponse2(final TLApiResponse apiResponse, final String body, final Throwable throwable) {
        TLLogger.debug(TAG, "handleResponse() called with: " + "apiResponse = [" + apiResponse + "], body = [" + body + "], throwable = [" + throwable + "]");
        // The code is -1 whenever no response was parsed, as on a connection failure or an
        // unreadable body.
        final int responseCode = apiResponse != null ? apiResponse.getRetCode() : -1;
        JSONObject json = null;
        try {
            if (body != null) {
                // A body that is not a JSON object leaves json null. The callback still fires with
                // whatever code was parsed.
                json = new JSONObject(body);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This final copy is needed because the anonymous Runnable below can only capture final
        // locals.
        final JSONObject jsonResult = json;
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onResult(url, responseCode, jsonResult, throwable);
            }
        });
    }
}
