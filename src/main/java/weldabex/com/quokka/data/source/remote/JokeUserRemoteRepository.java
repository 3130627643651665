/*
 * Fetches the users that the current user follows from the server, either page by page or filtered
 * by a keyword, and reports a list of FunnyFollow to a DataCallback. Each public method wraps the
 * caller's callback in a UiDataCallback tied to the executors. It then builds a
 * ListFunnyUserHttpDataResponseHandler on the main executor and hands it to the shared request
 * manager. That handler parses the body into an ArrayList through a Gson TypeToken and maps a null
 * list or an error response to onFailure. The single instance is created lazily with
 * double-checked locking, so executors given on later calls are ignored.
 */
package weldabex.com.quokka.data.source.remote;

import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.base.util.AppExecutors;
import com.weldabex.common.util.Preconditions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import weldabex.com.quokka.common.util.ResponseUtil;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.UiDataCallback;
import weldabex.com.quokka.data.source.JokeUserDataSource;
import weldabex.com.quokka.module.joke.bean.FunnyFollow;

/**
 * 关注用户的远程数据源
 */
public class JokeUserRemoteRepository implements JokeUserDataSource {


    /**
     * volatile lets the unlocked first null check in getInstance see a fully constructed instance.
     */
    private static volatile JokeUserRemoteRepository instance;

    private AppExecutors executors;

    TLQuokkaHttpRequestManager requestManager;

    public static JokeUserRemoteRepository getInstance(@NonNull AppExecutors executors)
    {
        if(instance == null)
        {
            synchronized (JokeUserRemoteRepository.class)
            {
                if( instance == null)
                {
                    instance = new JokeUserRemoteRepository(executors);
                }
            }
        }
        return instance;
    }

    private JokeUserRemoteRepository(@NonNull AppExecutors executors)
    {
        this.executors = Preconditions.checkNotNull(executors);
        requestManager = new TLQuokkaHttpRequestManager();
    }

    @Override
    public void getFollows(final int lastFollowId,
                           final int pageSize,
                           final int lastUpdateSecond,
                           @NonNull DataCallback<List<FunnyFollow>> callback) {

        // A new wrapper is made for each call, and the handler only ever talks to this wrapper,
        // never to the raw callback.
        final UiDataCallback funnyUserCallback = new UiDataCallback<List<FunnyFollow>>(executors, callback);

        executors.getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ListFunnyUserHttpDataResponseHandler handler
                        = new ListFunnyUserHttpDataResponseHandler(funnyUserCallback);

                // lastFollowId, pageSize and lastUpdateSecond are passed unchanged to
                // requestMyFollowList.
                requestManager.requestMyFollowList(lastFollowId, pageSize, lastUpdateSecond, handler);

            }
        });
    }

    @Override
    public void getFollowsByUser(final String keyword, @NonNull DataCallback<List<FunnyFollow>> callback) {
        final UiDataCallback funnyUserCallback = new UiDataCallback<List<FunnyFollow>>(executors, callback);

        executors.getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ListFunnyUserHttpDataResponseHandler handler
                        = new ListFunnyUserHttpDataResponseHandler(funnyUserCallback);

                // The keyword is passed as-is, and the same handler type means results and
                // failures are reported exactly as in getFollows.
                requestManager.requestMyFollowFindList(keyword, handler);
            }
        });
    }

    /**
     * 处理List<FunnyFollow>的请求结果
     */
    static class ListFunnyUserHttpDataResponseHandler extends TLHttpDataResponseHandler
    {
        /**
         * A TypeToken subclass keeps the element type ArrayList<FunnyFollow> at runtime, which a
         * class literal cannot do because of erasure, so Gson can build FunnyFollow elements.
         */
        Type responseType;
        private final UiDataCallback<List<FunnyFollow>> callback;

        public ListFunnyUserHttpDataResponseHandler(UiDataCallback<List<FunnyFollow>> callback)
        {
            this.callback = callback;

            responseType = new TypeToken<ArrayList<FunnyFollow>>(){}.getType();
        }

        @Override
        protected Object parseData(String jsonContent) {
            return parseFunnyUserList(jsonContent);
        }

        @Override
        protected void onData(@NonNull String infoId, @NonNull TLApiResponse tlApiResponse, Object o) {
            // The unchecked cast holds only because parseData returns the result of
            // parseFunnyUserList.
            onFunnyUserList(infoId, tlApiResponse, (ArrayList<FunnyFollow>) o);
        }

        /**
         * Despite its name, the parameter holds the JSON body that parseData passes in, not an id.
         */
        protected ArrayList<FunnyFollow> parseFunnyUserList(String infoId)
        {
            return GsonBinder.fromJson(infoId, responseType);
        }

        protected void onFunnyUserList(@NonNull String infoId,
                                       @NonNull TLApiResponse tlApiResponse,
                                       ArrayList<FunnyFollow> funnyUserList)
        {
            // Only a null result fails, with code -4003 and no message; an empty list still goes
            // to onSuccess.
            if(funnyUserList == null)
            {
                callback.onFailure(-4003, null);
            }
            else {
                callback.onSuccess(funnyUserList);
            }
        }

        @Override
        protected void onError2(String infoId, int statusCode, JSONObject poJsonObject) {
            super.onError2(infoId, statusCode, poJsonObject);
            // A message is pulled from the error JSON, with null as the fallback, and is sent with
            // the status code.
            String msg = ResponseUtil.parseErrorMessage(poJsonObject, null);
            callback.onFailure(statusCode, msg);
        }
    }

}
