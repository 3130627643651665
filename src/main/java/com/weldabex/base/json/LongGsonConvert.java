/*
 * Lenient long adapter. A value Gson can read as a long is returned; a NumberFormatException from
 * non-numeric text is logged and yields 0. Longs are written as plain JSON numbers.
 */
package com.weldabex.base.json;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.weldabex.common.util.TLLogger;

import java.lang.reflect.Type;

public class LongGsonConvert implements JsonDeserializer, JsonSerializer<Long> {
    private static final String TAG = "LongGsonConvert";

    @Override
    public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        long result = 0;
        try {
            // For example, "42" gives 42 and "abc" gives 0; other exception types are not caught
            // here and propagate.
            result = json.getAsLong();
        } catch (NumberFormatException e) {
            TLLogger.logWithThrowable(TAG, "deserialize: " , Log.ERROR, e);
        }
        return result;
    }

    @Override
    public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
