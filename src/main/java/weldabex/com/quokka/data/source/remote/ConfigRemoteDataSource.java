package weldabex.com.quokka.data.source.remote;

import android.support.annotation.NonNull;

import com.weldabex.base.util.AppExecutors;
import com.weldabex.common.util.Preconditions;

import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.source.ConfigDataSource;
import weldabex.com.quokka.module.earnings.ConfigBean;

/**
 * Remote source for the config bean. One instance is shared per process and created through
 * getInstance.
 */
public class ConfigRemoteDataSource implements ConfigDataSource {

    private volatile static ConfigRemoteDataSource instance;

    //网络
    TLQuokkaHttpRequestManager requestManager;

    private AppExecutors executors;


    private ConfigRemoteDataSource(@NonNull AppExecutors executors) {
        this.executors = Preconditions.checkNotNull(executors);
    }

    /**
     * Double-checked creation under the class lock, with the volatile field publishing the
     * finished object. Only the first call's executors are kept.
     */
    public static ConfigRemoteDataSource getInstance(@NonNull AppExecutors executors) {
        if (instance == null) {
            synchronized (ConfigRemoteDataSource.class) {
                if (instance == null) {
                    instance = new ConfigRemoteDataSource(executors);
                }
            }
        }
        return instance;
    }

    @Override
    public void loadConfig(@NonNull DataCallback<ConfigBean> callback) {

        // The request manager is created on the first load, before the task that reads it is
        // built.
        if (requestManager == null) requestManager = new TLQuokkaHttpRequestManager();

        Runnable task = new ConfigRemoteDataSource$1(this, callback);

        // The request is sent from the main executor. The callback is passed on without a
        // UiDataCallback wrapper.
        executors.getMainExecutor().execute(task);
    }

    @Override
    public void saveConfig(@NonNull ConfigBean configBean) {
    }

}
