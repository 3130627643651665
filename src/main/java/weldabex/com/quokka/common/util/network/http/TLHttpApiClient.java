/*
 * Sends HTTP API calls through two shared, statically configured async clients: one for JSON
 * replies and one for plain text or raw handlers. requestApi posts parameters and reads the JSON
 * object reply. It then updates the server time offset, reacts to certain retCode values, reports
 * timing and status statistics, and hands functionName, retCode and the response to the caller's
 * handler. Every non-object or failed reply in requestApi goes down one failure path that passes
 * INVALID_CODE and no response. requestApiSimple and requestStringApi are lighter GET variants
 * without statistics, and requestRaw passes a caller-built handler straight through.
 */
package weldabex.com.quokka.common.util.network.http;

import android.content.Intent;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.base.util.AppUtils;
import com.weldabex.common.util.TLLogger;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.Log;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLOutDataReceiver;
import weldabex.com.quokka.common.exception.TLApiException;
import weldabex.com.quokka.common.exception.TLAppException;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.statistic.TLApiStatisticEntity;

public class TLHttpApiClient {

    public static final String HTTPS_PREFIX = "https://";
    public static final String HTTP_PREFIX = "http://";
    public static final int HTTP_PORT = 80;
    public static final int HTTPS_PORT = 443;
    /**
     * Return code handed to callers when no retCode could be read or the request failed.
     */
    public static final int INVALID_CODE = -1;
    private static final String TAG = "TLHttpApiClient";
    /**
     * 5 * 1000 = 5000 ms, used in the static block as the overall, connect and response timeout of
     * both clients.
     */
    private static final int TIMEOUT_MS = 5 * 1000;
    /**
     * While true, a -100099 retCode sends no broadcast; being public and volatile, the flag is
     * shared by every request and readable across threads.
     */
    public static volatile boolean outDateNotified = false;
    /**
     * Both clients are static and shared, so headers, timeouts and the redirect setting apply to
     * every request made through this class; ports 80 and 443 are given to the library for plain
     * and TLS connections.
     */
    private static AsyncHttpClient jsonClient = new AsyncHttpClient(false, HTTP_PORT, HTTPS_PORT);
    private static AsyncHttpClient textClient = new AsyncHttpClient(false, HTTP_PORT, HTTPS_PORT);

    static {
        // Runs once at class load, so QuokkaApp must be usable before any request method is first
        // touched; both clients send the same User-Agent.
        String userAgent = AppUtils.getUserAgent(QuokkaApp.initOnMainProcess());
        jsonClient.addHeader("User-Agent", userAgent);
        textClient.addHeader("User-Agent", userAgent);

        jsonClient.setTimeout(TIMEOUT_MS);
        textClient.setTimeout(TIMEOUT_MS);

        jsonClient.setConnectTimeout(TIMEOUT_MS);
        textClient.setConnectTimeout(TIMEOUT_MS);

        jsonClient.setResponseTimeout(TIMEOUT_MS);
        textClient.setResponseTimeout(TIMEOUT_MS);
    }

    /**
     * @param baseUrl         - protocol + host + path
     * @param functionName    - function name, e.g. a/b/c
     * @param params          - request parameter
     * @param responseHandler - response handler
     * @return request handle reference
     */
    public static RequestHandle requestApi(String baseUrl, final String functionName, RequestParams params, final TLHttpResponseHandler responseHandler) {
        // A null or empty function name sends nothing and returns null instead of a handle, so
        // callers must be ready for a null result.
        if (TLStringUtils.isNullOrEmpty(functionName)) {
            return null;
        }

        // One statistics entity per request; the handler below captures it and reports it once the
        // reply or failure arrives.
        final TLApiStatisticEntity statisticEntity = new TLApiStatisticEntity();

        String requestUrl = baseUrl + functionName;
        fillStatistic(statisticEntity, baseUrl, functionName);
        // finalUrl is only used for logging and error reports; the request itself goes to
        // requestUrl with params in the body.
        final String finalUrl = requestUrl + "?" + params;
        TLLogger.debug(TAG, "requestUrl:" + finalUrl);
        Log.i("---", "---requestUrl---" + finalUrl);
        // Only the JSONObject overloads of onSuccess and onFailure do the real work; the other
        // four overloads wrap their input and route it to the JSONObject onFailure.
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                TLLogger.debug(TAG, "API = [" + functionName + "], response = [" + response.toString() + "]");
                try {
                    // The server sends "time" in seconds, so it is scaled to milliseconds, e.g. 12
                    // becomes 12000; a missing key is only printed and the offset stays as it was.
                    long serverTime = response.getLong("time");
                    //服务器时间 单位 秒
                    DateUtils.setServerTimeDiff(serverTime * 1000l);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // If "retCode" is missing, getInt throws, retCode stays INVALID_CODE, and both the
                // statistics record and the login and expiry checks are skipped, but the caller is
                // still called with the response.
                int retCode = INVALID_CODE;
                try {
                    retCode = response.getInt("retCode");
                    // HTTP 200 is recorded as 0 in the statistics; any other status is recorded
                    // unchanged.
                    if (statusCode == 200)
                        statusCode = 0;
                    recordStatistic(statisticEntity, statusCode, retCode, "");

                    // -100005 forces a new login through the application object; -100099 sends the
                    // outdate broadcast to TLOutDataReceiver unless outDateNotified is set.
                    if (retCode == -100005)
                        QuokkaApp.initOnMainProcess().forceLogin();
                    else if (retCode == -100099) {
                        // 发送过期广播
                        if (!outDateNotified) {
                            // A failure while building or sending the broadcast is only printed,
                            // so the caller's handler is still reached.
                            try {
                                Intent intent = new Intent(QuokkaApp.initOnMainProcess(), TLOutDataReceiver.class);
                                intent.setAction("weldabex.com.quokka.outdate");
                                QuokkaApp.initOnMainProcess().sendBroadcast(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The handler runs after the statistics and retCode checks, with the parsed
                // retCode and the full response.
                if (null != responseHandler)
                    responseHandler.onResult(functionName, retCode, response, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // All failure routes end here, including those from the other overloads, so
                // errorResponse is only logged and never given to the caller.
                TLLogger.logWithThrowable(TAG, "API = [" + functionName + "], statusCode = [" + statusCode + "], headers = [" + headers + "], errorResponse = [" + errorResponse + "]", android.util.Log.ERROR, throwable);
                // The caller is told first, before SSL reporting and statistics, with INVALID_CODE
                // and a null response.
                if (null != responseHandler)
                    responseHandler.onResult(functionName, INVALID_CODE, null, throwable);
                // TLS failures are also sent to the crash-reporting service, wrapped in
                // TLAppException, with the full URL including parameters.
                if (throwable instanceof SSLException) {
                    String msg = "functionName:" + functionName + "\n finalUrl: " + finalUrl + " . error.";
                    TLLogger.logWithThrowable(TAG, msg, android.util.Log.ERROR, throwable);
                    CrashReport.postCatchedException(new TLAppException(msg, throwable));
                }
                // Failures are recorded with retCode -888 and the throwable's message; the status
                // is recorded as received, which is INVALID_CODE when the call comes from the
                // other overloads.
                recordStatistic(statisticEntity, statusCode, -888, throwable.getMessage());
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A 2xx reply that is not a JSON object is treated as a failure; the text is
                // parsed into an object only for logging, and null is passed when it is not JSON.
                Exception exception = new TLApiException("onSuccess() called with: statusCode = [" + statusCode + "], headers = [" + headers + "], responseString = [" + responseString + "]");
                JSONObject response = null;
                try {
                    response = new JSONObject(responseString);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                onFailure(INVALID_CODE, headers, exception, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // A JSON array reply is a failure too; it is wrapped as {"array": [...]} so the
                // shared failure path can log it.
                Exception exception = new TLApiException("onSuccess() called with: statusCode = [" + statusCode + "], headers = [" + headers + "], response = [" + response + "]");
                JSONObject onFailureObj = null;
                try {
                    onFailureObj = new JSONObject();
                    onFailureObj.put("array", response);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                onFailure(INVALID_CODE, headers, exception, onFailureObj);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // Keeps the original throwable as the cause and wraps the array as in the success
                // case, but the real HTTP status is replaced by INVALID_CODE.
                Exception exception = new TLApiException("onFailure() called with: statusCode = [" + statusCode + "], headers = [" + headers + "], throwable = [" + throwable + "], errorResponse = [" + errorResponse + "]", throwable);
                JSONObject onFailureObj = null;
                try {
                    onFailureObj = new JSONObject();
                    onFailureObj.put("array", errorResponse);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                onFailure(INVALID_CODE, headers, exception, onFailureObj);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A text failure body that parses as JSON is logged as an object; otherwise null
                // is logged.
                Exception exception = new TLApiException("onFailure() called with: statusCode = [" + statusCode + "], headers = [" + headers + "], responseString = [" + responseString + "], throwable = [" + throwable + "]", throwable);
                JSONObject onFailureObj = null;
                try {
                    onFailureObj = new JSONObject(responseString);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                onFailure(INVALID_CODE, headers, exception, onFailureObj);
            }
        };
        // POST to requestUrl without the query string; params travel in the request body.
        return jsonClient.post(requestUrl, params, handler);
    }

    private static String identity(String baseUrl) {
        return baseUrl;
    }

    /**
     * GET variant with no statistics, server time or retCode handling: any JSON object reply gives
     * ret 0 even when its retCode reports an error, and a JSONObject failure gives -1 with the
     * throwable wrapped in TLApiException. Array or text replies reach only the overloads not
     * overridden here, which never call responseHandler.
     */
    public static RequestHandle requestApiSimple(String baseUrl, final String functionName, RequestParams params, final TLHttpResponseHandler responseHandler) {
        if (TLStringUtils.isNullOrEmpty(functionName)) {
            return null;
        }

        String requestUrl = identity(baseUrl) + functionName;
        TLLogger.debug(TAG, "requestUrl:" + requestUrl + "?" + params);
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (null != responseHandler)
                    responseHandler.onResult(functionName, 0, response, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (null != responseHandler) {
                    Exception ex = new TLApiException(throwable);
                    responseHandler.onResult(functionName, -1, null, ex);
                }
            }
        };
        return jsonClient.get(requestUrl, params, handler);
    }

    /**
     * Text GET with no empty-name check; on failure the caller gets ret -1, the throwable's
     * message and the HTTP status, and on success ret 0 with the body and status.
     */
    public static RequestHandle requestStringApi(String baseUrl, final String functionName, RequestParams params, final TLHttpResponseStringHandler responseHandler) {
        String requestUrl = baseUrl + functionName;
        TLLogger.debug(TAG, "requestUrl:" + requestUrl + "?" + params);
        // Turns on redirect following for the shared text client, so it stays on for every later
        // textClient request, requestRaw included.
        textClient.setEnableRedirects(true);
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                TLLogger.debug(TAG, statusCode + ":failureRequestCode:");
                if (null != responseHandler)
                    responseHandler.onResult(functionName, -1, throwable.getMessage(), statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                TLLogger.debug(TAG, statusCode + ":successRequestCode:");
                if (null != responseHandler)
                    responseHandler.onResult(functionName, 0, responseString, statusCode);
            }
        };
        return textClient.get(requestUrl, params, handler);
    }

    /**
     * Sends a GET to the full url through the shared text client with redirects on, using the
     * caller's own handler without any wrapping.
     */
    public static RequestHandle requestRaw(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        textClient.setEnableRedirects(true);
        return textClient.get(url, params, responseHandler);
    }

    private static void fillStatistic(TLApiStatisticEntity statisticEntity, String baseUrl, String functionName) {
        // Off Wi-Fi the entity keeps its defaults for url, function name, uin and platform id, yet
        // recordStatistic still fills in the rest and reports it.
        if (!DeviceUtils.isWifiConnected(QuokkaApp.initOnMainProcess().getApplicationContext()))
            return;
        statisticEntity.url = baseUrl;
        statisticEntity.funcName = functionName;
        TLUserBase userBase = TLUserManager.getUserInfo();
        if (null != userBase) {
            statisticEntity.uin = userBase.numUin();
            statisticEntity.platformId = userBase.numPid();
        } else {
            statisticEntity.uin = 0;
            statisticEntity.platformId = 1;
        }
    }

    /**
     * Fills in timing, both codes, the error text and the current network type, then reports; ack
     * and response come from two separate clock reads, so they are nearly equal.
     */
    private static void recordStatistic(TLApiStatisticEntity statisticEntity, int statusCode, int retCode, String errMsg) {
        if (null != statisticEntity) {
            statisticEntity.ack = DateUtils.getCurrentMillis(true);
            statisticEntity.response = DateUtils.getCurrentMillis(true);
            statisticEntity.statusCode = statusCode;
            statisticEntity.retCode = retCode;
            statisticEntity.errorMsg = errMsg;
            statisticEntity.networkType = DeviceUtils.getNetworkType(QuokkaApp.initOnMainProcess().getApplicationContext());
            statisticEntity.report();
        }
    }

}
