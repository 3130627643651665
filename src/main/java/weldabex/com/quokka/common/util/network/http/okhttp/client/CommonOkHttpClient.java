/*
 * Holds one shared OkHttp client, built once when the class loads, and sends every request through
 * it asynchronously. The client waits up to 30 seconds to connect, write and read, follows
 * redirects, and adds a User-Agent header to each request through an interceptor. Each send method
 * creates a Call and enqueues it with a callback that OkHttp invokes on its own thread. It then
 * returns the Call so the caller can cancel it.
 */
package weldabex.com.quokka.common.util.network.http.okhttp.client;

import android.support.annotation.NonNull;

import com.weldabex.base.util.AppUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.util.network.http.okhttp.listener.DisposeDataHandle;
import weldabex.com.quokka.common.util.network.http.okhttp.response.CommonFileCallback;
import weldabex.com.quokka.common.util.network.http.okhttp.response.CommonJsonCallback;

/**
 * 用于与服务器进行通信的任务处理类
 */
public class CommonOkHttpClient {
    /**
     * Applied separately to connecting, writing and reading; each limit covers one wait, not the
     * whole call.
     */
    private static final int TIMEOUT_SECONDS = 30;
    //初始化OKHttpClientd对象
    private static OkHttpClient client;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        builder.writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        builder.readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        builder.followRedirects(true);

        // Built once at class load from the product name, the version name and Android, joined by
        // slashes, so every request carries the same value for the life of the process.
        final String userAgent = AppUtils.getProductName() + "/" + AppUtils.getVersionName2(QuokkaApp.initOnMainProcess()) + "/Android";
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Request request = chain.request();
                // addHeader appends rather than replaces, so a request that already has a
                // User-Agent ends up carrying both values.
                request = request.newBuilder().addHeader("User-Agent", userAgent).build();
                return chain.proceed(request);
            }
        });

        client = builder.build();
    }

    /**
     * 发送请求，结果交给 {@link CommonJsonCallback} 处理
     *
     * @param request  请求参数
     * @param callback 回调接口
     * @return
     */
    public static Call sendJsonRequest(Request request, CommonJsonCallback callback) {
        Call call = client.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * 发送请求，结果交给传入的 {@link Callback} 处理
     *
     * @param request  请求参数
     * @param callback 回调接口
     * @return
     */
    public static Call sendRequest(Request request, Callback callback) {
        Call call = client.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * 下载文件专用请求发送方法
     *
     * @param request
     * @param handle
     */
    public static Call sendFileRequest(Request request, DisposeDataHandle handle) {
        // CommonFileCallback casts the handle's listener to DisposeDownloadListener, so the handle
        // must carry that kind of listener as well as a filePath.
        Call call = client.newCall(request);
        call.enqueue(new CommonFileCallback(handle));
        return call;
    }


}
