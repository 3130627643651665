package com.weldabex.image.loader;

import android.graphics.drawable.Drawable;
import android.support.annotation.UiThread;

import java.io.File;

/**
 * Downloads the viewer's pictures.
 */
public interface ImageLoader {

    /**
     * Downloads url to a file, telling callback how far it has come.
     */
    void loadSource(String url, SourceCallback callback);

    /**
     * The picture of url if it is in the cache already, else null.
     */
    Drawable getCachedDrawable(String url);

    void clearCache();

    interface SourceCallback {
        @UiThread
        void onStart();

        @UiThread
        void onProgress(int progress);

        @UiThread
        void onFinish();

        @UiThread
        void onDelivered(File file);

        @UiThread
        void onFailed();
    }
}
