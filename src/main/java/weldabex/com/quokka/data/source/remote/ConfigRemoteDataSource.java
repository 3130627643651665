/*
 * Fetches the app's ConfigBean over HTTP and reports it through a DataCallback. loadConfig creates
 * the request manager on first use, then queues a LoadConfigTask on the executor from
 * getMainExecutor. When it runs, the task calls requestConfig with a ConfigResponseHandler, which
 * parses the body with Gson into a ConfigBean. The handler then passes the bean to onSuccess, or
 * sends an error code to onFailure; a null bean takes the same onError2 path as a request error.
 */
package weldabex.com.quokka.data.source.remote;

import android.support.annotation.NonNull;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.base.util.AppExecutors;
import com.weldabex.common.util.Preconditions;

import org.json.JSONObject;

import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.source.ConfigDataSource;
import weldabex.com.quokka.module.earnings.ConfigBean;

public class ConfigRemoteDataSource implements ConfigDataSource {

    /**
     * Single shared instance, built lazily by getInstance; volatile so the double-checked lock
     * publishes a fully constructed object.
     */
    private volatile static ConfigRemoteDataSource instance;

    //网络
    TLQuokkaHttpRequestManager requestManager;

    private AppExecutors executors;


    private ConfigRemoteDataSource(@NonNull AppExecutors executors) {
        this.executors = Preconditions.checkNotNull(executors);
    }

    /**
     * Only the first call constructs the instance; later calls return it and ignore the executors
     * they pass.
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

        // Created on the first load and reused after that, because LoadConfigTask reads this field
        // from the source when it runs.
        if (requestManager == null) requestManager = new TLQuokkaHttpRequestManager();

        Runnable task = new LoadConfigTask(this, callback);

        executors.getMainExecutor().execute(task);
    }

    @Override
    public void saveConfig(@NonNull ConfigBean configBean) {
    }

    static class LoadConfigTask implements Runnable{
        final ConfigRemoteDataSource source;
        final DataCallback callback;

        LoadConfigTask(ConfigRemoteDataSource dataSource, DataCallback dataCallback) {
            source = dataSource;
            callback = dataCallback;
        }

        @Override
        public void run() {
            // Each run makes a new handler bound to this task, so the handler can reach the task's
            // callback through outer.
            source.requestManager.requestConfig(new ConfigResponseHandler(this));
        }
    }

    static class ConfigResponseHandler extends TLHttpDataResponseHandler {
        final LoadConfigTask outer;

        ConfigResponseHandler(LoadConfigTask task) {
            outer = task;
        }

        protected ConfigBean parseBean(String s)
        {
            return (ConfigBean)GsonBinder.fromJson(s, ConfigBean.class);
        }

        @Override
        protected Object parseData(String s)
        {
            return parseBean(s);
        }

        protected void handleBean(@NonNull String s, @NonNull TLApiResponse response, ConfigBean bean)
        {
            // A null bean becomes error code -10 through onError2, so the base handling runs and
            // the callback sees a failure rather than a null success.
            if(bean == null)
            {
                onError2(s, -10, null);
            } else
            {
                outer.callback.onSuccess(bean);
            }
        }

        @Override
        protected void onData(@NonNull String s, @NonNull TLApiResponse response, Object obj)
        {
            // obj is cast to ConfigBean, so it must be what parseData produced for this handler.
            handleBean(s, response, (ConfigBean)obj);
        }

        @Override
        protected void onError2(String s, int i, JSONObject jsonObject)
        {
            // Base handling runs first; the callback then gets only the code, with a null message.
            super.onError2(s, i, jsonObject);
            outer.callback.onFailure(i, null);
        }
    }
}
