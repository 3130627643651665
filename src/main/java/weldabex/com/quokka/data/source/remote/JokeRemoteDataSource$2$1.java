package weldabex.com.quokka.data.source.remote;

import android.support.annotation.NonNull;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;

import org.json.JSONObject;

import weldabex.com.quokka.module.usercenter.myjoke.JokeFollowResult;

/**
 * Handles the follow-update response by parsing JokeFollowResult for the task's UiDataCallback.
 */
class JokeRemoteDataSource$2$1 extends TLHttpDataResponseHandler {
    final JokeRemoteDataSource$2 outer;

    JokeRemoteDataSource$2$1(JokeRemoteDataSource$2 task) {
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
        // A null result goes straight to the callback as -4003 without passing through this
        // handler's onError.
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
        // For reported errors, base handling runs before the callback receives the code with a
        // null message.
        super.onError2(s, i, jsonObject);
        outer.callback.onFailure(i, null);
    }
}
