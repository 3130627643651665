package weldabex.com.quokka.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * One pending request that several callers wait on: the result is passed to every callback added
 * so far, in the order they were added. Each callback is answered once.
 */
public class CachedDataCallback<T> implements DataCallback<T> {

    private final String key;
    private final List<DataCallback<T>> callbacks = new ArrayList<>();

    public CachedDataCallback(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public synchronized void addCallback(DataCallback<T> callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    @Override
    public void onSuccess(@NonNull T data) {
        for (DataCallback<T> callback : takeCallbacks()) {
            callback.onSuccess(data);
        }
    }

    @Override
    public void onFailure(int code, @Nullable String message) {
        for (DataCallback<T> callback : takeCallbacks()) {
            callback.onFailure(code, message);
        }
    }

    private synchronized List<DataCallback<T>> takeCallbacks() {
        List<DataCallback<T>> list = new ArrayList<>(callbacks);
        callbacks.clear();
        return list;
    }
}
