package weldabex.com.quokka.data.source.remote;

import android.support.annotation.NonNull;

import com.weldabex.base.util.AppExecutors;
import com.weldabex.common.util.Preconditions;

import java.util.List;

import weldabex.com.quokka.common.model.TLADInfo;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.source.JokeConfigDataSource;

/**
 * Remote source for the ad list. One shared instance is created through getInstance.
 */
public class JokeConfigRemoteDataSource implements JokeConfigDataSource {
    private volatile static JokeConfigRemoteDataSource instance;

    //网络
    TLQuokkaHttpRequestManager requestManager;

    private AppExecutors executors;


    private JokeConfigRemoteDataSource(AppExecutors executors) {
        this.executors = Preconditions.checkNotNull(executors);
    }

    /**
     * Double-checked creation under the class lock. Only the executors from the first call are
     * kept.
     */
    public static JokeConfigRemoteDataSource getInstance(AppExecutors executors) {
        if (instance == null) {
            synchronized (JokeConfigRemoteDataSource.class) {
                if (instance == null) {
                    instance = new JokeConfigRemoteDataSource(executors);
                }
            }
        }
        return instance;
    }

    @Override
    public void loadAds(@NonNull DataCallback<List<TLADInfo>> callback) {
        // The request manager is created on the first load, before the task that reads it is
        // built.
        if (requestManager == null) requestManager = new TLQuokkaHttpRequestManager();

        Runnable task = new JokeConfigRemoteDataSource$1(this, callback);

        // The request is sent from the main executor. The callback is passed on without a
        // UiDataCallback wrapper.
        executors.getMainExecutor().execute(task);
    }

    @Override
    public void saveAds(@NonNull List<TLADInfo> list) {

    }
}
