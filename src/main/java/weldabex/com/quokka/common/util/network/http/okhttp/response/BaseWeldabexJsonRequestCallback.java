/*
 * Base callback for JSON API calls: it reads the body, parses it into a TLApiResponse, passes the
 * server time to DateUtils and hands the parsed response to onSuccess. A transport error, or a
 * body that parses to null, becomes an integer code through getErrorCode, is logged, and is
 * reported through onFailure(int, String). The response's result code is also posted to a
 * main-looper handler. That handler forces a login for ERROR_CODE_LOGOUT and may send an outdated
 * broadcast for -100099, so these side effects run on the main thread whichever thread delivered
 * the response.
 */
package weldabex.com.quokka.common.util.network.http.okhttp.response;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLLogger;
import com.tencent.mars.xlog.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.cert.CertificateException;

import okhttp3.Call;
import okhttp3.Response;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLOutDataReceiver;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.network.http.TLHttpApiClient;
import weldabex.com.quokka.common.util.network.http.okhttp.exception.HttpIOException;
import weldabex.com.quokka.data.DataCallback;

public abstract class BaseWeldabexJsonRequestCallback implements RequestCallback, DataCallback<TLApiResponse> {
    private static final String TAG2 = "OkHttpRequestManager";
    public static final boolean DEBUG = TLGlobalDefineProxy.isDebug();


    private RequestHandler handler = new RequestHandler(this);

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        if (DEBUG) {
            Log.e(TAG2, "onResponse(). request =  [" + call.request() + "]response = [ " + e + " ]", e);
        }
        logException(e);
        onFailure(getErrorCode(e), e.getMessage());
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // readResponseBody throws HttpIOException(ERROR_BODY_NULL) when the body is missing; that
        // exception leaves this method instead of reaching onFailure.
        String rawResponse = readResponseBody(call, response);
        if (DEBUG) {
            Log.d(TAG2, "onResponse(). request =  [" + call.request() + "]response = [ " + rawResponse + " ]");
        }


        TLApiResponse tlApiResponse = GsonBinder.fromJson(rawResponse, TLApiResponse.class);

        if (tlApiResponse == null) {
            // Reported through onFailure(int, String); onSuccess is not called for this response.
            HttpIOException nullException = new HttpIOException(ERROR_RESPONSE_NULL);
            // This exception is built without a message, so onFailure receives a null message
            // along with the code.
            logException(nullException);
            onFailure(ERROR_RESPONSE_NULL, nullException.getMessage());
            return;
        }

        // The server's time field is multiplied by 1000 using a long literal, so the product is
        // computed in long arithmetic before it is stored.
        DateUtils.setServerTimeDiff(tlApiResponse.getTime() * 1000L);

        int retCode = tlApiResponse.getRetCode();
        // 结果码放在 arg1 中，交给主线程处理
        handler.sendMessage(handler.obtainMessage(RequestHandler.MSG_RESULT, retCode, 0));

        // onSuccess runs immediately on this thread and does not wait for the queued result-code
        // dispatch, so the two may run in either order.
        onSuccess(tlApiResponse);
    }

    @UiThread
    protected void dispatchResultCode(int resultCode) {
        // Runs on the main thread for every parsed response, successful ones included; codes other
        // than the two handled here are ignored.
        switch (resultCode) {
            case ERROR_CODE_LOGOUT:
                QuokkaApp.initOnMainProcess().forceLogin();
                break;
            default:
                if (resultCode == -100099) {
                    // The broadcast is skipped once TLHttpApiClient.outDateNotified is true; this
                    // method does not set that flag itself.
                    if (!TLHttpApiClient.outDateNotified) {
                        sendOutdatedBroadcast();
                    }
                }
                break;
        }
    }

    private void sendOutdatedBroadcast() {
        try {
            Intent intent = new Intent(QuokkaApp.initOnMainProcess(), TLOutDataReceiver.class);
            intent.setAction("weldabex.com.quokka.outdate");
            QuokkaApp.initOnMainProcess().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes not carried by HttpIOException fall back to fixed values: a CertificateException, also
     * when found in the cause chain, gives -2001, anything else ERROR_UNKNOWN.
     */
    protected int getErrorCode(Exception e) {
        if (e instanceof HttpIOException) {
            return ((HttpIOException) e).getErrorCode();
        }

        Throwable cause = e;
        while (cause != null) {
            if (cause instanceof CertificateException) {
                return -2001;
            }
            // Stops when a throwable reports itself as its own cause, which would otherwise repeat
            // forever; for example, an IOException whose cause is a CertificateException yields
            // -2001 on the second step.
            if (cause.getCause() == cause) {
                break;
            }
            cause = cause.getCause();
        }

        return ERROR_UNKNOWN;
    }

    /**
     * Logs the exception together with its error code.
     */
    protected void logException(Exception e) {
        if (e == null) return;
        // Logs only when isOpenToVisitor() is true, writing the code, a colon and the message, for
        // example -4000 followed by the message.
        if (TLGlobalDefineProxy.isOpenToVisitor()) {
            TLLogger.logWithThrowable(TAG2, getErrorCode(e) + ":" + e.getMessage(), 6, e);
        }
    }

    /**
     * A static class holding only a weak reference, so a queued message does not keep the callback
     * alive; if the callback has been collected, the message is dropped.
     */
    private static class RequestHandler extends Handler {
        public static final int MSG_RESULT = 1;
        private WeakReference<BaseWeldabexJsonRequestCallback> callbackRef;

        public RequestHandler(BaseWeldabexJsonRequestCallback callback) {
            super(Looper.getMainLooper());
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseWeldabexJsonRequestCallback callback = callbackRef.get();
            if (callback == null) return;
            switch (msg.what) {
                case MSG_RESULT:
                    callback.dispatchResultCode(msg.arg1);
                    break;
            }
        }
    }


}
