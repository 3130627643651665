package weldabex.com.quokka.data.source.remote;

import android.support.annotation.NonNull;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLListUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import weldabex.com.quokka.common.model.TLADInfo;

/**
 * Handles the banner-list response by turning the body into a list of ads for the task's callback.
 */
class JokeConfigRemoteDataSource$1$1 extends TLHttpDataResponseHandler {
    final JokeConfigRemoteDataSource$1 outer;

    JokeConfigRemoteDataSource$1$1(JokeConfigRemoteDataSource$1 task) {
        outer = task;
    }

    protected List<TLADInfo> parseList(String s)
    {
        List list = (List)GsonBinder.fromJson(s, (new JokeConfigRemoteDataSource$1$1$1(this)).getType());
        // Null or empty parse results become a new empty list, so a successful parse hands the
        // callback a list rather than null.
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
        // A null list is reported as error -10, the same code the config handler uses.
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
        handleList(s, response, (List)obj);
    }

    @Override
    protected void onError2(String s, int i, JSONObject jsonObject)
    {
        // Base handling runs first. The callback then receives only the code, with a null message.
        super.onError2(s, i, jsonObject);
        outer.callback.onFailure(i, null);
    }

}
