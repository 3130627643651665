package weldabex.com.quokka.common.util.network.http;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * check {@link DataAsyncTask}
 * <p/>
 * which only returns {@link java.util.List}
 */
public abstract class DataListAsyncTask<Result> extends AsyncTask<JSONObject, Integer, List<Result>> {

    public static final String retDataKey = DataAsyncTask.retDataKey;

    private Type itemType;
    /**
     * Starts non-null, so every early return below hands back a list.
     */
    private List<Result> items = new ArrayList<Result>();

    public DataListAsyncTask(Type itemType) {
        this.itemType = itemType;
    }

    /**
     * it will be invoked at {@link #doInBackground(JSONObject[])}.
     *
     * @param objects - must be JSONObject from {@link CharSequence} from response.
     * @return the parsed result for the {@link #onPostExecute(List)} method.
     */
    protected List<Result> parseResponse(JSONObject... objects) {
        // Cleared up front so a response with no usable retData yields an empty list.
        if (items != null) items.clear();
        if (objects == null || objects.length < 1) { // do nothing here.
            return items;
        }

        items = parseObject(objects[0]); // parse the first obj

        return items;
    }

    @SuppressWarnings("unchecked")
    private List<Result> parseObject(@NonNull JSONObject obj) {
        // check the retDataKey to parse data.
        if (!obj.has(retDataKey) || obj.isNull(retDataKey)) { // do nothing here.
            return items;
        }

        JSONArray array = obj.optJSONArray(retDataKey);
        // A retData object or string gives the empty list instead of a Gson error.
        if (array == null) {
            return items;
        }

        // itemType must describe the whole list, e.g. a List of the item class, because the array
        // text is parsed in one call.
        items = new Gson().fromJson(array.toString(), itemType);

        return items;
    }

    @Override
    protected List<Result> doInBackground(JSONObject... data) {
        return parseResponse(data);
    }

    @Override
    protected void onPostExecute(List<Result> data) {
        deliverItems(data);
    }

    /**
     * Runs the AsyncTask base step before the subclass callback; overriding this changes what
     * onPostExecute delivers.
     */
    protected void deliverItems(List<Result> items) {
        super.onPostExecute(items);
        onItemsReceived(items);
    }

    /**
     * it will be invoked at {@link #onPostExecute(java.util.List)}
     *
     * @param items - the parsed result at {@link #parseResponse(JSONObject...)}
     */
    protected abstract void onItemsReceived(@NonNull List<Result> items);
}
