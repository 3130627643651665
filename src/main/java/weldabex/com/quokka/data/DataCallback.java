package weldabex.com.quokka.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Result of a data request: exactly one of the two methods is called once.
 */
public interface DataCallback<T> {

    void onSuccess(@NonNull T data);

    /**
     * @param code    the failure code (a server retCode, or a negative local code)
     * @param message a text for the user, or null
     */
    void onFailure(int code, @Nullable String message);

    /**
     * A callback that ignores the result, for requests made only to fill the caches.
     */
    class SimpleDataCallback<T> implements DataCallback<T> {
        @Override
        public void onSuccess(@NonNull T data) {
        }

        @Override
        public void onFailure(int code, @Nullable String message) {
        }
    }
}
