/*
 * Builds one shared OkHttpClient whose network interceptor wraps each response body, so that every
 * read reports progress, counts as a running task and is timed. Listeners sit in a concurrent map
 * keyed by URL string and are looked up on every read, so the caller must register one before the
 * body is read and remove it afterwards. TASK_NUM rises when a body's source is first opened and
 * falls once when the body ends, fails or is closed. kaDuration is overwritten at each of those
 * finishes.
 */
package com.weldabex.image.glide4loader.support;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * The HTTP client of the picture downloads. It tells a listener per URL how far its download has
 * come, counts the downloads running ({@link #getTaskNum}) and measures how long the last
 * download stalled, that is waited more than a second for its next bytes ({@link #getKaDuration}).
 */
public final class ProgressManager {

    /**
     * A gap between reads counts as a stall only above this limit, and then it counts whole: reads
     * 1500 ms apart add 1500, while reads exactly 1000 ms apart add nothing.
     */
    private static final long STALL_MS = 1000L;

    private static final Map<String, OnProgressListener> LISTENERS = new ConcurrentHashMap<>();
    private static final AtomicInteger TASK_NUM = new AtomicInteger();
    private static volatile long kaDuration;
    private static OkHttpClient okHttpClient;

    private ProgressManager() {
    }

    /**
     * synchronized so that concurrent first calls build a single client.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .addNetworkInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Response response = chain.proceed(chain.request());
                            // The key is OkHttp's parsed form of the request URL, so a listener is
                            // found only when it was registered under that same string.
                            String url = chain.request().url().toString();
                            return response.newBuilder()
                                    .body(new ProgressResponseBody(url, response.body()))
                                    .build();
                        }
                    })
                    .build();
        }
        return okHttpClient;
    }

    public static void addListener(String url, OnProgressListener listener) {
        // A null URL or listener is ignored, and an existing listener for the URL is replaced.
        if (url != null && listener != null) {
            LISTENERS.put(url, listener);
        }
    }

    public static void removeListener(String url) {
        if (url != null) {
            LISTENERS.remove(url);
        }
    }

    /**
     * Downloads running now.
     */
    public static int getTaskNum() {
        return TASK_NUM.get();
    }

    /**
     * Milliseconds the last finished download spent in stalls of more than a second.
     */
    public static long getKaDuration() {
        return kaDuration;
    }

    public interface OnProgressListener {
        void onProgress(String url, long bytesRead, long totalBytes);
    }

    private static final class ProgressResponseBody extends ResponseBody {
        private final String url;
        private final ResponseBody body;
        private BufferedSource source;

        ProgressResponseBody(String url, ResponseBody body) {
            this.url = url;
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The source is cached so that track, and its TASK_NUM increment, runs only once per
            // body.
            if (source == null) {
                source = Okio.buffer(track(body.source()));
            }
            return source;
        }

        private Source track(Source delegate) {
            TASK_NUM.incrementAndGet();
            return new ForwardingSource(delegate) {
                private long bytesRead;
                private long stalled;
                // lastRead starts at wrap time, so a slow first read counts as a stall.
                private long lastRead = System.currentTimeMillis();
                private boolean done;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read;
                    try {
                        read = super.read(sink, byteCount);
                    } catch (IOException e) {
                        // The task is ended before the exception is rethrown, so a failed read
                        // still lowers the count.
                        finish();
                        throw e;
                    }
                    long now = System.currentTimeMillis();
                    if (now - lastRead > STALL_MS) {
                        stalled += now - lastRead;
                    }
                    lastRead = now;
                    // -1 marks the end of the stream, and the listener still gets the final byte
                    // count.
                    if (read == -1) {
                        finish();
                    } else {
                        bytesRead += read;
                    }
                    OnProgressListener listener = LISTENERS.get(url);
                    if (listener != null) {
                        // This runs on the thread reading the body, and contentLength is -1 when
                        // the server sent no length.
                        listener.onProgress(url, bytesRead, contentLength());
                    }
                    return read;
                }

                @Override
                public void close() throws IOException {
                    finish();
                    super.close();
                }

                private void finish() {
                    // The done flag makes end of stream, an error and close decrement only once
                    // between them: reading to -1 and then closing lowers TASK_NUM by one.
                    if (!done) {
                        done = true;
                        TASK_NUM.decrementAndGet();
                        // kaDuration is global, so it holds the figure of whichever download
                        // finished last.
                        kaDuration = stalled;
                    }
                }
            };
        }
    }
}
