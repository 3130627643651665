package weldabex.com.quokka.data.source.remote;

import android.support.annotation.NonNull;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;

import org.json.JSONObject;

import weldabex.com.quokka.module.earnings.ConfigBean;

/**
 * Handles the config response by parsing the body into ConfigBean and forwarding the result to the
 * task's callback.
 */
class ConfigRemoteDataSource$1$1 extends TLHttpDataResponseHandler {
    final ConfigRemoteDataSource$1 outer;

    ConfigRemoteDataSource$1$1(ConfigRemoteDataSource$1 task) {
        outer = task;
    }

    protected ConfigBean parseBean(String s)
    {
        return (ConfigBean)GsonBinder.fromJson(s, ConfigBean.class);
    }

    @Override
    protected Object parseData(String s)
    {
        return parseBean(s);
    }

    protected void handleBean(@NonNull String s, @NonNull TLApiResponse response, ConfigBean bean)
    {
        // A body that parses to null goes through onError with code -10, so the callback gets an
        // error instead of a null bean.
        if(bean == null)
        {
            onError2(s, -10, null);
        } else
        {
            outer.callback.onSuccess(bean);
        }
    }

    @Override
    protected void onData(@NonNull String s, @NonNull TLApiResponse response, Object obj)
    {
        handleBean(s, response, (ConfigBean)obj);
    }

    @Override
    protected void onError2(String s, int i, JSONObject jsonObject)
    {
        // Base handling runs first. The callback then receives only the code, with a null message.
        super.onError2(s, i, jsonObject);
        outer.callback.onFailure(i, null);
    }
}
