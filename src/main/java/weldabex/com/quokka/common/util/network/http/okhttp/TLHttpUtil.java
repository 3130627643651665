/*
 * Holds one OkHttp client, built on first use with 30-second connect, read and write timeouts.
 * Every caller shares it, so its connection pool and threads are shared too.
 */
package weldabex.com.quokka.common.util.network.http.okhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * A shared OkHttp client for plain requests outside the API (downloads, lookups).
 */
public class TLHttpUtil {
    private static final int TIMEOUT_SECONDS = 30;

    /**
     * volatile lets the double-checked locking in getInstance see only a fully built instance;
     * once the field is set, the outer check skips the lock.
     */
    private static volatile TLHttpUtil instance;

    private final OkHttpClient okHttpClient;

    private TLHttpUtil() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    public static TLHttpUtil getInstance() {
        if (instance == null) {
            synchronized (TLHttpUtil.class) {
                if (instance == null) {
                    instance = new TLHttpUtil();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * GETs url; the callback runs on an OkHttp thread.
     */
    public static Call getAsync(String url, Callback callback) {
        Call call = getInstance().okHttpClient.newCall(new Request.Builder().url(url).get().build());
        // enqueue returns at once; the returned Call lets the caller cancel the request.
        call.enqueue(callback);
        return call;
    }
}
