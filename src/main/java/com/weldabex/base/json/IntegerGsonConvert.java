/*
 * Lenient int adapter. Numbers and numeric strings parse as int, a non-numeric value gets a second
 * try as a boolean (true gives 1), and anything else leaves 0.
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

public class IntegerGsonConvert implements JsonDeserializer, JsonSerializer<Integer> {
    private static final String TAG = "IntegerGsonConvert";

    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        int result = 0;
        try {
            // getAsInt throws NumberFormatException for text like "abc" or "true"; only that
            // exception type is caught here.
            result = json.getAsInt();
        } catch (NumberFormatException e) {
            TLLogger.logWithThrowable(TAG, "deserialize: ", Log.ERROR, e);
            try {
                // For example, "true" gives 1, while "abc" reads as false and gives 0, because
                // string-to-boolean parsing does not throw.
                result = json.getAsBoolean() ? 1 : 0;
            } catch (Exception e1) {
                TLLogger.logWithThrowable(TAG, "deserialize:", Log.ERROR, e);
            }
        }
        return result;
    }

    @Override
    public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
