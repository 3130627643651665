package weldabex.com.quokka.data.source.remote;

import android.support.annotation.NonNull;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;

import org.json.JSONObject;

import weldabex.com.quokka.module.joke.bean.JokeUserPageInfo;

/**
 * Handles the user-page response by parsing JokeUserPageInfo for the task's UiDataCallback.
 */
class JokeRemoteDataSource$1$1 extends TLHttpDataResponseHandler {
    final JokeRemoteDataSource$1 outer;

    JokeRemoteDataSource$1$1(JokeRemoteDataSource$1 task) {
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
        // A null parse result becomes onError with -10, so the callback gets an error instead of
        // null.
        if(info == null)
        {
            onError2(s, -10, null);
        } else
        {
            outer.callback.onSuccess(info);
        }
    }

    @Override
    protected void onData(@NonNull String s, @NonNull TLApiResponse response, Object obj)
    {
        handleUserPage(s, response, (JokeUserPageInfo)obj);
    }

    @Override
    protected void onError2(String s, int i, JSONObject jsonObject)
    {
        // Base handling runs first. The callback then receives only the code, with a null message.
        super.onError2(s, i, jsonObject);
        outer.callback.onFailure(i, null);
    }
}
