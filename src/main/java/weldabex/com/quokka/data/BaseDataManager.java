package weldabex.com.quokka.data;

import com.weldabex.base.util.AppExecutors;

/**
 * Base of the data managers that load on the disk thread and answer on the main thread.
 */
public abstract class BaseDataManager {

    /**
     * @param <T> the type of the loaded object
     */
    public interface IDataManagerCallback<T> {
        /**
         * @param result     the raw result the object was read from, or null
         * @param dataObject the loaded object, or null when there is none
         */
        void onSuccess(Object result, T dataObject);

        void onError(int failureCode, Throwable cause);
    }

    protected final AppExecutors executors;

    protected BaseDataManager(AppExecutors executors) {
        this.executors = executors;
    }

    /**
     * Runs the load on the disk thread and passes its object, or the exception it threw, to the
     * callback on the main thread.
     */
    protected <T> void load(final Loader<T> loader, final IDataManagerCallback<T> callback) {
        executors.getDiskIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                T data;
                try {
                    data = loader.load();
                } catch (final RuntimeException e) {
                    executors.getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(-1, e);
                        }
                    });
                    return;
                }
                final T result = data;
                executors.getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(null, result);
                    }
                });
            }
        });
    }

    protected interface Loader<T> {
        T load();
    }
}
