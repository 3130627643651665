package weldabex.com.quokka.common.util.network.http;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {@link AsyncTask} for parsing response from http request.
 */
public abstract class DataAsyncTask<Result> extends AsyncTask<JSONObject, Integer, Result> {

    public static final String retDataKey = "retData";

    private Type resultType;
    private Result result;


    /**
     * With this constructor result starts null, so the shape comes from retData itself: a plain
     * string is kept as is, anything else goes through Gson with resultType.
     */
    public DataAsyncTask(@NonNull Type resultType) {
        this.resultType = resultType;
    } // do real parsing in {@link #parseObject()}.

    /**
     * The seeded result's class picks the branch in parseObject: String, Collection or any other
     * object.
     */
    public DataAsyncTask(@NonNull Result result) {
        this.result = result;
        this.resultType = result.getClass();
    }

    /**
     * Parse http response from {@link #doInBackground(JSONObject[])}
     *
     * @param objects, keep the the type as submitted the {@link DataAsyncTask},
     *                 typically one result
     * @return the parse result
     */
    @SuppressWarnings("unchecked")
    protected Result parseResponse(JSONObject... objects) {
        // A seeded collection is emptied first, so a response without retData yields an empty
        // collection rather than old contents.
        if (result instanceof Collection) {
            ((Collection) result).clear();
        }
        if (objects == null || objects.length < 1) return result; // do nothing

        // Only the first object is parsed; any further ones are ignored.
        result = parseObject(objects[0]); // TODO: what if there is more than 1 objects

        return result;
    }

    @SuppressWarnings("unchecked")
    private Result parseObject(@NonNull JSONObject obj) {
        // basically what we need is the value of retData
        if (!obj.has(retDataKey) || obj.isNull(retDataKey)) { // do nothing
            // Missing or JSON-null retData keeps result as it is: null for the type constructor,
            // the seeded (maybe just cleared) value otherwise.
            return result;
        }

        if (result == null) {
            final Object retData = obj.opt(retDataKey);
            if (retData instanceof String) { // 返回值就是一个字符串
                result = (Result) retData;
            } else { // 有可能返回值就是由 list / map / String 对象构成
                // Arrays and objects are re-read from their text, e.g. [1,2] becomes a list when
                // resultType is a list type.
                result = new Gson().fromJson(retData.toString(), resultType);
            }
        } else {
            if (result instanceof String) {
                result = (Result) obj.optString(retDataKey);
            } else if (result instanceof Collection) {
                JSONArray array = obj.optJSONArray(retDataKey);
                result = new Gson().fromJson(array.toString(), resultType);
            } else {
                JSONObject retDataObj = obj.optJSONObject(retDataKey);
                // A retData that is not a JSON object keeps the previous result.
                if (retDataObj != null)
                    result = new Gson().fromJson(retDataObj.toString(), resultType);
            }
        }
        return result;
    }

    @Override
    protected Result doInBackground(JSONObject... data) {
        return parseResponse(data);
    }

    @Override
    protected void onPostExecute(Result data) { // deliver the parsing result from {@link #parseResponse(JSONObject...)} #doInBackground()
        super.onPostExecute(data);
        onDataReceived(data);
    }

    protected abstract void onDataReceived(Result data);
}
