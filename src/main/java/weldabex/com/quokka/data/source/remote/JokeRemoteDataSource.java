/*
 * Remote source for the joke module, covering user pages, follow results, funny lists, columns and
 * actions, plus three fetch methods that hand a caller's handler straight to
 * TLQuokkaHttpRequestManager. Each callback-based method wraps its work in a small Runnable task
 * and queues it on the executor from getMainExecutor. When the task runs, it issues one request
 * with a handler or OkHttp callback bound to that task, which parses the body with Gson and
 * reports to the task's callback. All of these methods except requestAction first wrap the
 * caller's DataCallback in a UiDataCallback. Both request managers are built once in the
 * constructor and shared by every task through the singleton.
 */
package weldabex.com.quokka.data.source.remote;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.base.util.AppExecutors;
import com.weldabex.common.util.Preconditions;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import weldabex.com.quokka.common.util.ResponseUtil;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.okhttp.OkHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.okhttp.response.WeldabexJsonRequestCallback;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.UiDataCallback;
import weldabex.com.quokka.data.source.JokeDataSource;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyColumn;
import weldabex.com.quokka.module.joke.bean.JokeUserPageInfo;
import weldabex.com.quokka.module.usercenter.myjoke.JokeFollowResult;

public class JokeRemoteDataSource implements JokeDataSource {

    /**
     * Shared instance built lazily by getInstance; volatile so the double-checked lock publishes a
     * fully constructed object.
     */
    private volatile static JokeRemoteDataSource instance;

    private AppExecutors executors;

    //网络
    TLQuokkaHttpRequestManager requestManager;
    OkHttpRequestManager okHttpManager;

    /**
     * Both managers are created here, unlike the config sources in this package, so the tasks can
     * use them without a null check.
     */
    private JokeRemoteDataSource(@NonNull AppExecutors executors) {
        this.executors = Preconditions.checkNotNull(executors);
        this.requestManager = new TLQuokkaHttpRequestManager();
        this.okHttpManager = new OkHttpRequestManager();
    }

    /**
     * Only the first call constructs the instance; later calls return it and ignore the executors
     * argument.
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

    /**
     * This method and the next two call the manager directly on the caller's thread, with no
     * executor or callback wrapping, so the caller's handler does all the response handling.
     */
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

        // The caller's callback is wrapped in a UiDataCallback built with the same executors, and
        // the task reports only to that wrapper.
        UiDataCallback<JokeUserPageInfo> uiDataCallback = new UiDataCallback<>(executors, callback);
        // maker, page and user go into the task's typeId, page and pageSize fields, in that order.
        Runnable task = new UserPageTask(this, maker, page, user, uiDataCallback);
        executors.getMainExecutor().execute(task);
    }

    @Override
    public void getFollowResult(int maker, int page, int user, @NonNull DataCallback<JokeFollowResult>
            callback) {

        UiDataCallback<JokeFollowResult> uiDataCallback = new UiDataCallback<>(executors, callback);
        // As with the user page, maker, page and user go into typeId, page and pageSize.
        Runnable task = new FollowResultTask(this, maker, page, user, uiDataCallback);
        executors.getMainExecutor().execute(task);
    }

    @Override
    public void getFunnies(int channel, int page, int pageNum, int maker,
                           DataCallback<List<Funny>> callback) {

        // maker becomes FunniesTask.index and is sent last to getFunnyList; this request goes
        // through the OkHttp manager rather than TLQuokkaHttpRequestManager.
        UiDataCallback<List<Funny>> uiCallback = new UiDataCallback<>(executors, callback);
        // In this task the callback comes before the four ints, unlike the user-page and follow tasks.
        Runnable task = new FunniesTask(this, uiCallback, channel, page, pageNum, maker);
        executors.getMainExecutor().execute(task);
    }

    @Override
    public void getColumns(boolean refresh, @NonNull DataCallback<List<FunnyColumn>> callback) {

        UiDataCallback<List<FunnyColumn>> uiDataCallback = new UiDataCallback<>(executors, callback);

        Runnable task = new ColumnsTask(this, uiDataCallback);

        executors.getMainExecutor().execute(task);
    }

    @Override
    public void saveColumns(List<FunnyColumn> list) {

    }

    @Override
    public void requestAction(int action, @NonNull DataCallback callback) {

        // The action code is handed to deleteFunnyComment when the task runs; the callback is used
        // as given, without a UiDataCallback wrapper.
        Runnable task = new ActionTask(this, action, callback);

        executors.getMainExecutor().execute(task);
    }

    static class UserPageTask implements Runnable {
        final int typeId;
        final int page;
        final int pageSize;
        final UiDataCallback callback;
        final JokeRemoteDataSource source;

        UserPageTask(JokeRemoteDataSource dataSource, int i, int j, int k, UiDataCallback uiDataCallback) {

            source = dataSource;
            typeId = i;
            page = j;
            pageSize = k;
            callback = uiDataCallback;
        }

        @Override
        public void run() {
            // Each run makes a new handler bound to this task, and the handler reaches the wrapped
            // callback through outer.
            source.requestManager.requestFunnyOwnerInfo(typeId, page, pageSize, new UserPageResponseHandler(this));
        }
    }

    static class UserPageResponseHandler extends TLHttpDataResponseHandler {
        final UserPageTask outer;

        UserPageResponseHandler(UserPageTask task) {
            outer = task;
        }

        protected JokeUserPageInfo parseUserPage(String s)
        {
            return (JokeUserPageInfo)GsonBinder.fromJson(s, JokeUserPageInfo.class);
        }

        @Override
        protected Object parseData(String s)
        {
            return parseUserPage(s);
        }

        protected void handleUserPage(@NonNull String s, @NonNull TLApiResponse response, JokeUserPageInfo info)
        {
            if(info == null)
            {
                // A null page info becomes code -10 through onError2, so the base error handling
                // also runs for it.
                onError2(s, -10, null);
            } else
            {
                outer.callback.onSuccess(info);
            }
        }

        @Override
        protected void onData(@NonNull String s, @NonNull TLApiResponse response, Object obj)
        {
            // obj is cast to JokeUserPageInfo, so it must be what parseData produced for this
            // handler.
            handleUserPage(s, response, (JokeUserPageInfo)obj);
        }

        @Override
        protected void onError2(String s, int i, JSONObject jsonObject)
        {
            super.onError2(s, i, jsonObject);
            // The failure carries only the code; the message is always null here.
            outer.callback.onFailure(i, null);
        }
    }

    static class FollowResultTask implements Runnable {
        final int typeId;
        final int page;
        final int pageSize;
        final UiDataCallback callback;
        final JokeRemoteDataSource source;

        FollowResultTask(JokeRemoteDataSource dataSource, int i, int j, int k, UiDataCallback uiDataCallback) {
            source = dataSource;
            typeId = i;
            page = j;
            pageSize = k;
            callback = uiDataCallback;
        }

        @Override
        public void run() {
            // updateFunnyFollow gets typeId, page and pageSize, which carry maker, page and user
            // from getFollowResult.
            source.requestManager.updateFunnyFollow(typeId, page, pageSize, new FollowResultResponseHandler(this));
        }
    }

    static class FollowResultResponseHandler extends TLHttpDataResponseHandler {
        final FollowResultTask outer;

        FollowResultResponseHandler(FollowResultTask task) {
            outer = task;
        }

        protected JokeFollowResult parseFollowResult(String s)
        {
            return (JokeFollowResult)GsonBinder.fromJson(s, JokeFollowResult.class);
        }

        @Override
        protected Object parseData(String s)
        {
            return parseFollowResult(s);
        }

        protected void handleFollowResult(@NonNull String s, @NonNull TLApiResponse response, JokeFollowResult result)
        {
            // A null result goes straight to onFailure with code -4003, unlike the other handlers
            // here, so onError2 and its base handling are skipped.
            if(result == null)
                outer.callback.onFailure(-4003, null);
            else
                outer.callback.onSuccess(result);
        }

        @Override
        protected void onData(@NonNull String s, @NonNull TLApiResponse response, Object obj)
        {
            handleFollowResult(s, response, (JokeFollowResult)obj);
        }

        @Override
        protected void onError2(String s, int i, JSONObject jsonObject)
        {
            super.onError2(s, i, jsonObject);
            outer.callback.onFailure(i, null);
        }
    }

    /**
     * Holds the four request ints and the wrapped callback until the executor runs the task.
     */
    static class FunniesTask implements Runnable {
        final int channel;
        final int page;
        final int pageSize;
        final int index;
        final UiDataCallback callback;
        final JokeRemoteDataSource source;

        FunniesTask(JokeRemoteDataSource dataSource, UiDataCallback uiDataCallback, int i, int j, int k, int l) {

            source = dataSource;
            callback = uiDataCallback;
            channel = i;
            page = j;
            pageSize = k;
            index = l;
        }

        @Override
        public void run() {
            FunniesRequestCallback requestCallback = new FunniesRequestCallback(this);
            // The request uses a WeldabexJsonRequestCallback, not a TLHttpDataResponseHandler, so
            // results arrive through handleData and onError instead of onData and onError2.
            source.okHttpManager.getFunnyList(channel, page, pageSize, index, requestCallback);
        }
    }

    static class FunniesRequestCallback extends WeldabexJsonRequestCallback {
        final FunniesTask outer;
        /**
         * Captured once per callback at construction; FunnyListType yields ArrayList<Funny>, and
         * the parsed result is then treated as a List.
         */
        final Type listType = (new FunnyListType(this)).getType();

        FunniesRequestCallback(FunniesTask task) {
            outer = task;
        }

        protected List<Funny> parseFunnies(String s)
        {
            // Gson builds the Funny elements from the captured generic type, and the raw cast
            // returns the list unchanged.
            return (List)GsonBinder.fromJson(s, listType);
        }

        @Override
        protected Object parseData(String s)
        {
            return parseFunnies(s);
        }

        public void handleFunnies(@NonNull TLApiResponse response, @NonNull List<Funny> list)
        {
            // The list goes to onSuccess as is, with no empty-list substitution or null check at
            // this level.
            outer.callback.onSuccess(list);
        }

        @Override
        public void handleData(@NonNull TLApiResponse response, @NonNull Object obj)
        {
            handleFunnies(response, (List)obj);
        }

        @Override
        public void onError(int i, @Nullable String s)
        {
            // The message given to onError is passed through, unlike the user-page, follow and
            // action handlers, which send null.
            outer.callback.onFailure(i, s);
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response)
            throws IOException
        {
            // Delegates to the base unchanged; no extra work is done on the raw response here.
            super.onResponse(call, response);
        }

    }

    /**
     * Subclassing TypeToken lets Gson read ArrayList<Funny> from the superclass's type argument.
     */
    static class FunnyListType extends TypeToken<ArrayList<Funny>> {
        final FunniesRequestCallback parent;

        FunnyListType(FunniesRequestCallback requestCallback) {
            parent = requestCallback;
        }
    }

    static class ColumnsTask implements Runnable {
        final JokeRemoteDataSource source;
        final UiDataCallback callback;

        ColumnsTask(JokeRemoteDataSource dataSource, UiDataCallback uiDataCallback) {

            source = dataSource;
            callback = uiDataCallback;
        }

        @Override
        public void run() {
            // A new handler is made per run and bound to this task.
            ColumnsResponseHandler handler = new ColumnsResponseHandler(this);
            source.requestManager.requestFunnyColumn(handler);
        }
    }

    static class ColumnsResponseHandler extends TLHttpDataResponseHandler {

        final ColumnsTask outer;
        /**
         * Captured per handler instance; ColumnListType gives Gson ArrayList<FunnyColumn>.
         */
        Type columnsType = (new ColumnListType(this)).getType();

        ColumnsResponseHandler(ColumnsTask task) {
            outer = task;
        }

        protected List<FunnyColumn> parseColumns(String s)
        {
            return (List)GsonBinder.fromJson(s, columnsType);
        }

        @Override
        protected Object parseData(String s)
        {
            return parseColumns(s);
        }

        protected void handleColumns(@NonNull String s, @NonNull TLApiResponse response, List<FunnyColumn> list)
        {
            // A null list becomes code -4003 through onError2, so the base handling runs and the
            // message lookup gets a null JSONObject.
            if(list == null)
                onError2(s, -4003, null);
            else
                outer.callback.onSuccess(list);
        }

        @Override
        protected void onData(@NonNull String s, @NonNull TLApiResponse response, Object obj)
        {
            handleColumns(s, response, (List)obj);
        }

        @Override
        protected void onError2(String s, int i, JSONObject jsonObject)
        {
            super.onError2(s, i, jsonObject);
            // Unlike the other handlers here, the failure message is taken from the error JSON
            // through ResponseUtil.parseErrorMessage, with null as its second argument.
            String s1 = ResponseUtil.parseErrorMessage(jsonObject, null);
            outer.callback.onFailure(i, s1);
        }

    }

    /**
     * Subclassing TypeToken lets Gson read ArrayList<FunnyColumn> from the superclass's type
     * argument.
     */
    static class ColumnListType extends TypeToken<ArrayList<FunnyColumn>> {
        final ColumnsResponseHandler parent;

        ColumnListType(ColumnsResponseHandler handler) {
            parent = handler;
        }
    }

    static class ActionTask implements Runnable {
        final int type;
        final DataCallback callback;
        final JokeRemoteDataSource source;

        ActionTask(JokeRemoteDataSource dataSource, int i, DataCallback dataCallback) {
            source = dataSource;
            type = i;
            callback = dataCallback;
        }

        @Override
        public void run() {
            ActionResponseHandler handler = new ActionResponseHandler(this);
            // The action code is the only argument sent to deleteFunnyComment besides the handler.
            source.requestManager.deleteFunnyComment(type, handler);
        }
    }

    /**
     * Handler for requestAction. parseData always returns null, so the callback's onSuccess always
     * receives null. After the base handling, an error reaches the callback with its code.
     */
    static class ActionResponseHandler extends TLHttpDataResponseHandler<Object> {

        final ActionTask outer;

        ActionResponseHandler(ActionTask task) {
            outer = task;
        }

        @Override
        protected Object parseData(String s)
        {
            return null;
        }

        @Override
        protected void onData(@NonNull String s, @NonNull TLApiResponse response, Object obj)
        {
            // No cast or null check is done: obj goes to the raw DataCallback as it is.
            outer.callback.onSuccess(obj);
        }

        @Override
        protected void onError2(String s, int i, JSONObject jsonObject)
        {
            super.onError2(s, i, jsonObject);
            outer.callback.onFailure(i, null);
        }
    }
}
