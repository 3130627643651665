/*
 * Implements ImageLoader with a file cache under the app cache directory, naming each file by the
 * MD5 hex of its URL. loadSource hands over an existing non-empty file at once. Otherwise it
 * registers a ProgressManager listener for the URL and downloads on a shared two-thread pool
 * through ProgressManager's client. It then posts progress, onFinish and finally onDelivered or
 * onFailed to the main thread. Each download is written to a per-thread .part file that is renamed
 * into place, so a cache file appears only after its whole body was written.
 */
package com.weldabex.image.glide4loader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.weldabex.image.glide4loader.support.ProgressManager;
import com.weldabex.image.loader.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the viewer's pictures into the app's cache (one file per URL) through
 * {@link ProgressManager}, so their progress shows; a picture already downloaded is delivered at
 * once.
 */
public class Glide4ImageLoader implements ImageLoader {

    private static final String CACHE_DIR = "transferee";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The pool is static, so every loader instance shares it: at most two downloads run at once,
     * and further requests queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    private Glide4ImageLoader(Context context) {
        this.context = context;
    }

    public static Glide4ImageLoader with(Context context) {
        return new Glide4ImageLoader(context);
    }

    @Override
    public void loadSource(final String url, final SourceCallback callback) {
        final File file = cacheFile(url);
        // A zero-length file does not count as cached. A hit calls onDelivered on the caller's
        // thread, with no onStart or onFinish.
        if (file.isFile() && file.length() > 0) {
            callback.onDelivered(file);
            return;
        }
        callback.onStart();
        // The listener is keyed by URL, so a second loadSource for the same URL before the first
        // finishes replaces the first caller's listener.
        ProgressManager.addListener(url, new ProgressManager.OnProgressListener() {
            @Override
            public void onProgress(String url, final long bytesRead, final long totalBytes) {
                // This runs on the thread reading the response, and an unknown length (totalBytes
                // not above 0) sends no progress. For example, 512 of 2048 bytes gives
                // 512*100/2048 = 25, computed in long before the int cast.
                if (totalBytes > 0) {
                    final int progress = (int) (bytesRead * 100 / totalBytes);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(progress);
                        }
                    });
                }
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download(url, file);
                // The listener is removed once the download returns, so no further progress is
                // sent before the result is posted.
                ProgressManager.removeListener(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish();
                        if (ok) {
                            callback.onDelivered(file);
                        } else {
                            callback.onFailed();
                        }
                    }
                });
            }
        });
    }

    @Override
    public Drawable getCachedDrawable(String url) {
        File file = cacheFile(url);
        if (!file.isFile()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    @Override
    public void clearCache() {
        File[] files = cacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private boolean download(String url, File file) {
        // The thread id in the name keeps two threads fetching the same URL from writing to one
        // file, as in <name>.17.part, and the last rename wins.
        File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
        Request request;
        try {
            // A URL that OkHttp cannot parse throws here and counts as a failure.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            return false;
        }
        try (Response response = ProgressManager.getOkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body fails before any .part file is created.
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return part.renameTo(file);
        } catch (IOException e) {
            // On an I/O error the partial file is removed.
            part.delete();
            return false;
        }
    }

    private File cacheDir() {
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        dir.mkdirs();
        return dir;
    }

    private File cacheFile(String url) {
        String name;
        try {
            // String.valueOf turns a null URL into the text null, so it still maps to a name.
            // %032x keeps leading zeros and always gives 32 hex digits. Without MD5, the name
            // falls back to the string hash, which may be negative.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes());
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            name = String.valueOf(String.valueOf(url).hashCode());
        }
        return new File(cacheDir(), name);
    }
}
