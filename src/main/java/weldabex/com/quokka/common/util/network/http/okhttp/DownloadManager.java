/*
 * A lazily created singleton that downloads a URL into a file inside a given directory, using the
 * OkHttpClient shared from TLHttpUtil. download enqueues the request and returns the Call, so the
 * caller can cancel it. The listener's onFailure fires on a network error, a null body, a
 * non-success status or any exception while writing. onProgress reports a percentage when the
 * length is known, and onSuccess fires after the file is flushed. Listener methods run on OkHttp's
 * callback thread, not the main thread.
 */
package weldabex.com.quokka.common.util.network.http.okhttp;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DownloadManager instance;
    private final OkHttpClient client;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                // The second null check stops two threads that both passed the first check from
                // creating two instances.
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private DownloadManager() {
        client = TLHttpUtil.getInstance().getOkHttpClient();
    }

    public Call download(final String url, final String directory, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                listener.onFailure();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    listener.onFailure();
                    return;
                }
                InputStream inputStream = null;
                byte[] buffer = new byte[2048];
                long handledLen = 0L;
                FileOutputStream outputStream = null;
                try {
                    inputStream = responseBody.byteStream();
                    // The stream is opened before the status check, so the finally block also
                    // closes it on this early return.
                    if (!response.isSuccessful()) {
                        listener.onFailure();
                        return;
                    }
                    String path = ensureDirectory(directory);
                    // contentLength is -1 when the server sends no length. In that case no
                    // progress is reported.
                    long total = responseBody.contentLength();
                    String filename = getFileName(url);
                    // FileOutputStream truncates any existing file of the same name, so a repeat
                    // download overwrites it.
                    File file = new File(path, filename);
                    outputStream = new FileOutputStream(file);
                    while (true) {
                        int len = inputStream.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        outputStream.write(buffer, 0, len);
                        handledLen += len;
                        if (total > 0) {
                            // The percentage is bytes written over total: 512 of 2048 bytes gives
                            // 25.
                            listener.onProgress((int) (handledLen * 1.0f / total * 100));
                        }
                    }
                    outputStream.flush();
                    listener.onSuccess(url, file.getAbsolutePath(), filename);
                } catch (Exception e) {
                    listener.onFailure();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignore) {
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException ignore) {
                        }
                    }
                }
            }
        });
        return call;
    }

    final String ensureDirectory(String directory) throws IOException {
        File dir = new File(directory);
        // mkdirs also returns false when the directory already exists. Either way, the absolute
        // path is returned.
        if (!dir.mkdirs()) {
            dir.createNewFile();
        }
        return dir.getAbsolutePath();
    }

    @NonNull
    final String getFileName(String url) {
        String path = url.split("[?#]", 2)[0];
        return path.substring(path.lastIndexOf("/") + 1);
    }

    public interface OnDownloadListener {
        void onFailure();

        void onProgress(int progress);

        void onSuccess(String url, String absolutePath, String filename);
    }

    /**
     * A listener that does nothing, for callers that only need some of the callbacks.
     */
    public static class EmptyDownloadListener implements OnDownloadListener {
        @Override
        public void onFailure() {
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onSuccess(String url, String absolutePath, String filename) {
        }
    }
}
