/*
 * Converts Java values into org.json types and wraps Gson for object mapping. wrapValue picks a
 * conversion by runtime type. mapToJsonObject, collectionToJsonArray and arrayToJsonArray call
 * back into it for each nested value, so nested maps, lists and arrays convert recursively. toJson
 * and fromJson create a fresh Gson on each call. parseJsonObject turns text into a JSONObject, or
 * into null when the text is not an object.
 */
package weldabex.com.quokka.common.util.network.http.okhttp;

import com.google.gson.Gson;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtils {
    public static String toJson(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> beanClass) {
        Gson gson = new Gson();
        return gson.fromJson(json, beanClass);
    }

    public static JSONObject mapToJsonObject(Map<?, ?> map) {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            // Keys are cast to String, so a map with non-String keys throws ClassCastException.
            String key = (String) e.getKey();
            if (key == null)
                throw new NullPointerException("key == null");
            try {
                // If a value converts to null, put removes the key, so that entry does not appear
                // in the result.
                jsonObject.put(key, wrapValue(e.getValue()));
            } catch (JSONException ex) {
                // A put that org.json rejects, such as a NaN double, skips that entry and keeps
                // the rest.
                ex.printStackTrace();
            }
        }
        return jsonObject;
    }

    public static JSONArray collectionToJsonArray(Collection<?> collection) {
        JSONArray array = new JSONArray();
        // A null collection gives an empty array rather than an error.
        if (collection != null) {
            for (Object o : collection) {
                array.put(wrapValue(o));
            }
        }
        return array;
    }

    public static JSONArray arrayToJsonArray(Object object) throws JSONException {
        Class<?> clazz = object.getClass();
        if (clazz.isArray()) {
            int arrayLength = Array.getLength(object);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < arrayLength; i++) {
                Object val = Array.get(object, i);
                jsonArray.put(wrapValue(val));
            }
            return jsonArray;
        }
        // Only arrays are accepted here. Any other object throws.
        throw new JSONException("Not a primitive data: " + clazz);
    }

    private static Object wrapValue(Object o) {
        if (o == null) {
            return null;
        }
        // Values that are already JSON pass through unchanged, so nested results are not converted
        // twice.
        if (o instanceof JSONArray || o instanceof JSONObject) {
            return o;
        }
        try {
            if (o instanceof Collection) {
                return collectionToJsonArray((Collection) o);
            } else if (o.getClass().isArray()) {
                return arrayToJsonArray(o);
            } else if (o instanceof Map) {
                return mapToJsonObject((Map) o);
            } else if (o instanceof Boolean || o instanceof Byte ||
                    o instanceof Character || o instanceof Double ||
                    o instanceof Float || o instanceof Integer ||
                    o instanceof Long || o instanceof Short ||
                    o instanceof String) {
                return o;
            } else if (o.getClass().getPackage().getName().startsWith("java.")) {
                return o.toString();
            }
        } catch (Exception ignore) {
        }
        // Any exception during conversion, including one from a nested value, also ends here as
        // null.
        return null;
    }

    public static JSONObject parseJsonObject(String body) {
        JSONObject object = null;
        try {
            Object value = new JSONTokener(body).nextValue();
            // A top-level array, a plain value or unparsable text all make this yield null, and
            // the error is only printed.
            object = (JSONObject) value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
