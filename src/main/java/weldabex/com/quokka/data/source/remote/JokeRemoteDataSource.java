package weldabex.com.quokka.data.source.remote;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.util.AppExecutors;
import com.weldabex.common.util.Preconditions;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.okhttp.OkHttpRequestManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.UiDataCallback;
import weldabex.com.quokka.data.source.JokeDataSource;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyColumn;
import weldabex.com.quokka.module.joke.bean.JokeUserPageInfo;
import weldabex.com.quokka.module.usercenter.myjoke.JokeFollowResult;

/**
 * The fetch methods call the request manager on the caller's thread with the caller's handler. The
 * get methods wrap the callback in UiDataCallback and send the request from the main executor.
 */
public class JokeRemoteDataSource implements JokeDataSource {

    private volatile static JokeRemoteDataSource instance;

    private AppExecutors executors;

    //网络
    TLQuokkaHttpRequestManager requestManager;
    OkHttpRequestManager okHttpManager;

    /**
     * Both managers are built here, so every task can use them without first checking for null.
     */
    private JokeRemoteDataSource(@NonNull AppExecutors executors) {
        this.executors = Preconditions.checkNotNull(executors);
        this.requestManager = new TLQuokkaHttpRequestManager();
        this.okHttpManager = new OkHttpRequestManager();
    }

    /**
     * Double-checked creation under the class lock. Only the executors from the first call are
     * kept.
     */
    public static JokeRemoteDataSource getInstance(@NonNull AppExecutors executors) {
        if (instance == null) {
            synchronized (JokeRemoteDataSource.class) {
                if (instance == null) {
                    instance = new JokeRemoteDataSource(executors);
                }
            }
        }
        return instance;
    }

    @Override
    public void fetchDefault(TLHttpDataResponseHandler handler) {
        requestManager.requestMyFunnyInfo(handler);
    }

    @Override
    public void fetchFunnies(int channel, int page, int pageSize,
                             TLHttpDataResponseHandler<ArrayList<Funny>> handler) {
        requestManager.requestMyTouchList(channel, page, pageSize, handler);
    }

    @Override
    public void fetchFunnyPage(int funnyId, int to, boolean info,
                               TLHttpDataResponseHandler handler) {
        requestManager.zanFunny(funnyId, to, info, handler);
    }

    @Override
    public void getUserPage(int maker, int page, int user, @NonNull DataCallback<JokeUserPageInfo>
            callback) {

        // The caller's callback is wrapped in UiDataCallback with this source's executors.
        UiDataCallback<JokeUserPageInfo> uiDataCallback = new UiDataCallback<>(executors, callback);
        Runnable task = new JokeRemoteDataSource$1(this, maker, page, user, uiDataCallback);
        executors.getMainExecutor().execute(task);
    }

    @Override
    public void getFollowResult(int maker, int page, int user, @NonNull DataCallback<JokeFollowResult>
            callback) {

        UiDataCallback<JokeFollowResult> uiDataCallback = new UiDataCallback<>(executors, callback);
        // maker, page and user are handed to the task positionally and stored there as typeId,
        // page and pageSize.
        Runnable task = new JokeRemoteDataSource$2(this, maker, page, user, uiDataCallback);
        executors.getMainExecutor().execute(task);
    }

    @Override
    public void getFunnies(int channel, int page, int pageNum, int maker,
                           DataCallback<List<Funny>> callback) {

        UiDataCallback<List<Funny>> uiCallback = new UiDataCallback<>(executors, callback);
        // In this task the callback comes before the four ints, unlike tasks 1 and 2.
        Runnable task = new JokeRemoteDataSource$3(this, uiCallback, channel, page, pageNum, maker);
        executors.getMainExecutor().execute(task);
    }

    @Override
    public void getColumns(boolean refresh, @NonNull DataCallback<List<FunnyColumn>> callback) {

        UiDataCallback<List<FunnyColumn>> uiDataCallback = new UiDataCallback<>(executors, callback);

        // refresh is not passed on, so every call sends the same column request.
        Runnable task = new JokeRemoteDataSource$4(this, uiDataCallback);

        executors.getMainExecutor().execute(task);
    }

    @Override
    public void saveColumns(List<FunnyColumn> list) {

    }

    @Override
    public void requestAction(int action, @NonNull DataCallback callback) {

        // The raw callback is used here, with no UiDataCallback wrapper.
        Runnable task = new JokeRemoteDataSource$5(this, action, callback);

        executors.getMainExecutor().execute(task);
    }

}
