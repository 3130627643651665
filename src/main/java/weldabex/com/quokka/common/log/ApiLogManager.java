/*
 * Uploads log records to the server through a lazily created singleton. uploadLog passes a record
 * to submitLog, which turns it into JSON with Gson on the background executor. It then switches to
 * the main executor to call the HTTP manager's uploadLog with the record's log type. A response
 * handler is attached only in debug builds, where it logs success and errors, and otherwise null
 * is passed.
 */
package weldabex.com.quokka.common.log;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.util.AppExecutors;
import com.weldabex.common.util.TLLogger;

import org.json.JSONObject;

import weldabex.com.quokka.common.log.bean.ILog;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

public class ApiLogManager {

    private static final String TAG = "ApiLogManager";
    TLQuokkaHttpRequestManager httpRequestManager = new TLQuokkaHttpRequestManager();
    AppExecutors executors = AppExecutors.getInstance();
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile ApiLogManager instance = null;

    private ApiLogManager() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from creating two instances.
     */
    public static ApiLogManager getInstance() {
        if (instance == null) {
            synchronized (ApiLogManager.class) {
                if (instance == null) {
                    instance = new ApiLogManager();
                }
            }
        }
        return instance;
    }

    public static void uploadLog(ILog log) {
        getInstance().submitLog(log);
    }

    private void submitLog(final ILog log) {
        // A null record is logged as a warning and dropped before any thread switch.
        if (log == null) {
            TLLogger.log(TAG, "upload() called with: log = null", android.util.Log.WARN);
            return;
        }

        executors.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Serialization runs off the main thread, and a new Gson is built for each upload.
                final String json = new Gson().toJson(log);
                // The request is sent from the main executor, so the HTTP manager is always called
                // on that thread.
                executors.getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Outside debug builds the handler is null, so the upload's outcome is
                        // neither logged nor reported here.
                        TLHttpDataResponseHandler<String> jsonResponseHandler = TLGlobalDefineProxy.isDebug() ? new TLHttpDataResponseHandler<String>() {
                            @Override
                            protected String parseData(String functionName) {
                                return parseString(functionName);
                            }

                            @Override
                            protected void onData(@NonNull String functionName, @NonNull TLApiResponse response, String data) {
                                TLLogger.debug(TAG, "onSuccess() called with: functionName = [" + functionName + "], response = [" + response + "], data = [" + data + "]");
                            }

                            @Override
                            protected void onError2(String functionName, int code, JSONObject data) {
                                // The base class error handling runs first, and then the error
                                // payload is logged as a warning.
                                super.onError2(functionName, code, data);
                                TLLogger.log(TAG, "onError: " + data, android.util.Log.WARN);
                            }

                            // parseData delegates here, so the parsed data that onData receives is
                            // the function name itself.
                            protected String parseString(String functionName) {
                                return functionName;
                            }
                        } : null;
                        httpRequestManager.uploadLog(log.getLogType(), json, jsonResponseHandler);
                    }
                });
            }
        });
    }
}
