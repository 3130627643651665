package weldabex.com.quokka.common.util.network.http;

import android.support.annotation.NonNull;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * A reply whose retData is read as T, the type argument of the subclass: onSuccess gets the
 * retCode and the parsed T (null when retData is missing or does not parse); a request that fails
 * or answers another retCode goes to onFailure with that code and the reply's retMsg.
 */
public abstract class TLQuokkaHttpResponseHandler<T> extends TLHttpDataResponseHandler<T> {

    @Override
    protected T parseData(String retDataJsonStr) {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return GsonBinder.fromJson(retDataJsonStr, type);
    }

    @Override
    protected void onData(@NonNull String functionName, @NonNull TLApiResponse response, T object) {
        onSuccess(response.getRetCode(), object);
    }

    @Override
    protected void onError2(String functionName, int retCode, JSONObject jsonObj) {
        super.onError2(functionName, retCode, jsonObj);
        onFailure(retCode, jsonObj == null ? null : jsonObj.optString("retMsg", null), null);
    }

    public abstract void onSuccess(int statusCode, T response);

    public void onFailure(int statusCode, String content, Throwable error) {
    }
}
