package weldabex.com.quokka.data.source.remote;

import android.support.annotation.NonNull;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;

/**
 * Handler for requestAction. parseData always returns null, so the callback's onSuccess always
 * receives null, and errors are left to the base handler.
 */
class JokeRemoteDataSource$5$1 extends TLHttpDataResponseHandler<Object> {

    final JokeRemoteDataSource$5 outer;

    JokeRemoteDataSource$5$1(JokeRemoteDataSource$5 task) {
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
        outer.callback.onSuccess(obj);
    }

}
