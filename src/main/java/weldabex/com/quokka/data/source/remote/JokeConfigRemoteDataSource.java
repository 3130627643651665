/*
 * Fetches a list of TLADInfo ad entries over HTTP and reports it through a DataCallback. loadAds
 * creates the request manager on first use and queues a LoadBannersTask on the executor from
 * getMainExecutor. When it runs, the task calls requestBannerList with a
 * BannerListResponseHandler. The handler parses the body into a List of TLADInfo using the type
 * captured by AdInfoListType, then passes the list to onSuccess, or sends an error code to
 * onFailure.
 */
package weldabex.com.quokka.data.source.remote;

import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.base.util.AppExecutors;
import com.weldabex.common.util.Preconditions;
import com.weldabex.common.util.TLListUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.model.TLADInfo;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.source.JokeConfigDataSource;

public class JokeConfigRemoteDataSource implements JokeConfigDataSource {
    /**
     * Shared instance built lazily by getInstance; volatile so the double-checked lock publishes a
     * fully constructed object.
     */
    private volatile static JokeConfigRemoteDataSource instance;

    //网络
    TLQuokkaHttpRequestManager requestManager;

    private AppExecutors executors;


    private JokeConfigRemoteDataSource(AppExecutors executors) {
        this.executors = Preconditions.checkNotNull(executors);
    }

    /**
     * Only the first call constructs the instance; later calls return it and ignore the executors
     * argument.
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
        // Created on the first load and reused after that, because LoadBannersTask reads this
        // field from the source when it runs.
        if (requestManager == null) requestManager = new TLQuokkaHttpRequestManager();

        Runnable task = new LoadBannersTask(this, callback);

        executors.getMainExecutor().execute(task);
    }

    @Override
    public void saveAds(@NonNull List<TLADInfo> list) {

    }

    static class LoadBannersTask implements Runnable {
        final JokeConfigRemoteDataSource source;
        final DataCallback callback;

        LoadBannersTask(JokeConfigRemoteDataSource dataSource, DataCallback dataCallback) {
            source = dataSource;
            callback = dataCallback;
        }

        @Override
        public void run() {
            // The three int arguments are fixed here, so every load sends the same request; a new
            // handler bound to this task is made on each run.
            source.requestManager.requestBannerList(5, 1, 10, new BannerListResponseHandler(this));
        }

    }

    static class BannerListResponseHandler extends TLHttpDataResponseHandler {
        final LoadBannersTask outer;

        BannerListResponseHandler(LoadBannersTask task) {
            outer = task;
        }

        protected List<TLADInfo> parseList(String s)
        {
            // Gson needs the full generic type to build TLADInfo elements, and AdInfoListType, a
            // TypeToken subclass, supplies List<TLADInfo>.
            List list = (List)GsonBinder.fromJson(s, (new AdInfoListType(this)).getType());
            // When TLListUtils.isEmpty reports the parsed result empty, a fresh ArrayList is
            // returned in its place, so a success delivers an empty list instead of that value.
            if(TLListUtils.isEmpty(list))
                return new ArrayList<>();
            else
                return list;
        }

        @Override
        protected Object parseData(String s)
        {
            return parseList(s);
        }

        protected void handleList(@NonNull String s, @NonNull TLApiResponse response, List<TLADInfo> list)
        {
            // A null list goes to onError2 with code -10 and stops there; otherwise the list goes
            // to onSuccess.
            if(list == null)
            {
                onError2(s, -10, null);
                return;
            } else
            {
                outer.callback.onSuccess(list);
                return;
            }
        }

        @Override
        protected void onData(@NonNull String s, @NonNull TLApiResponse response, Object obj)
        {
            // obj is cast to a raw List, so it must be what parseData produced for this handler.
            handleList(s, response, (List)obj);
        }

        @Override
        protected void onError2(String s, int i, JSONObject jsonObject)
        {
            // After the base handling, the callback gets the code and a null message.
            super.onError2(s, i, jsonObject);
            outer.callback.onFailure(i, null);
        }

    }

    /**
     * Subclassing TypeToken lets Gson read List<TLADInfo> from the superclass's type argument; the
     * handler reference plays no part in that.
     */
    static class AdInfoListType extends TypeToken<List<TLADInfo>> {
        final BannerListResponseHandler outer;

        AdInfoListType(BannerListResponseHandler handler)
        {
            outer = handler;
        }
    }
}
