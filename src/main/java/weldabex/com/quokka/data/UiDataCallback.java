/*
 * Wraps another DataCallback and re-posts each result, success or failure, to the main executor of
 * AppExecutors, so the wrapped callback runs on the main thread whatever thread reported it.
 */
package weldabex.com.quokka.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.weldabex.base.util.AppExecutors;

/**
 * Hands a result produced on a worker thread to the wrapped callback on the main thread.
 */
public class UiDataCallback<T> implements DataCallback<T> {

    private final AppExecutors executors;
    private final DataCallback<T> callback;

    public UiDataCallback(@NonNull AppExecutors executors, @NonNull DataCallback<T> callback) {
        this.executors = executors;
        this.callback = callback;
    }

    @Override
    public void onSuccess(@NonNull final T data) {
        // The data is captured as a final parameter for the Runnable, so the wrapped callback runs
        // later, after this method has already returned.
        executors.getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void onFailure(final int code, @Nullable final String message) {
        executors.getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, message);
            }
        });
    }
}
