package weldabex.com.quokka.data.source.remote;

import android.support.annotation.NonNull;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

import weldabex.com.quokka.common.util.ResponseUtil;
import weldabex.com.quokka.module.joke.bean.FunnyColumn;

/**
 * Handles the column-list response by parsing the body into FunnyColumn entries for the task's
 * UiDataCallback.
 */
class JokeRemoteDataSource$4$1 extends TLHttpDataResponseHandler {

    final JokeRemoteDataSource$4 outer;
    Type columnsType = (new JokeRemoteDataSource$4$1$1(this)).getType();

    JokeRemoteDataSource$4$1(JokeRemoteDataSource$4 task) {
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
        // A null parse result is routed through onError with -4003, so base handling still runs
        // for it.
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
        // The callback gets a message read from the error JSON. On the null-result path that JSON
        // is null.
        String s1 = ResponseUtil.parseErrorMessage(jsonObject, null);
        outer.callback.onFailure(i, s1);
    }

}
