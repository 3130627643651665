package weldabex.com.quokka.data.source.remote;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.json.GsonBinder;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import weldabex.com.quokka.common.util.network.http.okhttp.response.WeldabexJsonRequestCallback;
import weldabex.com.quokka.module.joke.bean.Funny;

/**
 * OkHttp callback for the funny list. The body is parsed with the captured list type.
 */
class JokeRemoteDataSource$3$1 extends WeldabexJsonRequestCallback {
    final JokeRemoteDataSource$3 outer;
    /**
     * The type is built once for each callback instance, when that instance is constructed.
     */
    final Type listType = (new JokeRemoteDataSource$3$1$1(this)).getType();

    JokeRemoteDataSource$3$1(JokeRemoteDataSource$3 task) {
        outer = task;
    }

    protected List<Funny> parseFunnies(String s)
    {
        return (List)GsonBinder.fromJson(s, listType);
    }

    @Override
    protected Object parseData(String s)
    {
        return parseFunnies(s);
    }

    public void handleFunnies(@NonNull TLApiResponse response, @NonNull List<Funny> list)
    {
        // The list is declared non-null, so it goes to the callback as is, with no empty check.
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
        // The message is passed through, unlike the handlers here that send null.
        outer.callback.onFailure(i, s);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response)
        throws IOException
    {
        super.onResponse(call, response);
    }

}
