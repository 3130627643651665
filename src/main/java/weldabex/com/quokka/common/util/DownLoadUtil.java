package weldabex.com.quokka.common.util;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;

/**
 * Downloads a URL into a named file (gifts, songs, role packs, stickers, replay subtitles). The
 * listener is called on the download thread. The file is written to a ".tmp" sibling first and
 * renamed when complete, so a broken download never leaves a half file under the final name.
 */
public class DownLoadUtil {

    private static volatile DownLoadUtil instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public static DownLoadUtil getInstance() {
        if (instance == null) {
            synchronized (DownLoadUtil.class) {
                if (instance == null) {
                    instance = new DownLoadUtil();
                }
            }
        }
        return instance;
    }

    private DownLoadUtil() {
    }

    /** Into dir/name. */
    public void downloadFile(Context context, String dir, String name, String url, DownLoadListener listener) {
        downloadByName(url, new File(dir, name).getPath(), listener);
    }

    /** A gift archive: into dir/name/name.zip, next to where it is unpacked. */
    public void downloadZip(Context context, String dir, String name, String url, DownLoadListener listener) {
        File folder = new File(dir, name);
        downloadByName(url, new File(folder, name + ".zip").getPath(), listener);
    }

    /** An image: into root + name + ".png". */
    public void downloadPng(String url, String root, String name, DownLoadListener listener) {
        downloadByName(url, root + name + ".png", listener);
    }

    /** Into the app's external files folder dirName (cleared from the settings page). */
    public void download(String dirName, String name, String url, DownLoadListener listener) {
        File dir = QuokkaApp.getContext().getExternalFilesDir(dirName);
        if (dir == null) {
            dir = new File(QuokkaApp.getContext().getFilesDir(), dirName);
        }
        downloadByName(url, new File(dir, name).getPath(), listener);
    }

    /** Into the cache folder dirName. */
    public void downloadToCache(String dirName, String name, String url, DownLoadListener listener) {
        File cache = QuokkaApp.getContext().getExternalCacheDir();
        if (cache == null) {
            cache = QuokkaApp.getContext().getCacheDir();
        }
        downloadByName(url, new File(new File(cache, dirName), name).getPath(), listener);
    }

    /** The chat history of a replay: into the external files folder dirName of context. */
    public void downloadLiveEntity(Context context, String dirName, String name, TLLiveEntity liveEntity, DownLoadListener listener) {
        File dir = context.getExternalFilesDir(dirName);
        if (dir == null) {
            dir = new File(context.getFilesDir(), dirName);
        }
        downloadByName(TLUrlManager.getLiveChatHistoryUrl(liveEntity), new File(dir, name).getPath(), listener);
    }

    /**
     * Downloads url into filePath, creating the folders. onStart is called before the request,
     * then either onSuccess(filePath) or onError(reason).
     */
    public void downloadByName(String url, final String filePath, final DownLoadListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError("bad url: " + url);
            }
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (listener != null) {
                    listener.onError(String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        if (listener != null) {
                            listener.onError("http " + response.code());
                        }
                        return;
                    }
                    writeFile(body.byteStream(), new File(filePath));
                    if (listener != null) {
                        listener.onSuccess(filePath);
                    }
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onError(String.valueOf(e.getMessage()));
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void writeFile(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        File temp = new File(target.getPath() + ".tmp");
        FileOutputStream out = new FileOutputStream(temp);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        if (target.exists() && !target.delete()) {
            throw new IOException("cannot replace " + target);
        }
        if (!temp.renameTo(target)) {
            throw new IOException("cannot move " + temp);
        }
    }

    /**
     * Download callbacks. onError reaches onFailed unless overridden.
     */
    public interface DownLoadListener {
        default void onStart() {
        }

        void onSuccess(String filePath);

        default void onError(String errorMsg) {
            onFailed(errorMsg);
        }

        default void onFailed(String reason) {
        }
    }
}
