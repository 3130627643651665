/*
 * Lenient Gson adapter for boolean fields. It reads true/false, numbers and numeric strings, with
 * any nonzero number meaning true, and falls back to false instead of failing; it writes a plain
 * JSON boolean.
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

public class BooleanGsonConvert implements JsonDeserializer, JsonSerializer<Boolean> {
    private static final String TAG = "BooleanGsonConvert";

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        boolean result = false;
        try {
            result = json.getAsBoolean();
            // getAsBoolean gives false for any non-boolean primitive not spelled true, e.g. 1 or
            // "1". This branch rereads such values as an int, so 1 gives true and 0 gives false,
            // while the literal "false" is left as is.
            if (!result && json.isJsonPrimitive() && !json.getAsJsonPrimitive().isBoolean()
                    && !"false".equalsIgnoreCase(json.getAsString())) {
                result = json.getAsInt() != 0;
            }
        } catch (Exception e) {
            // Reached when the first read throws, e.g. "abc" makes getAsInt throw; the retry fails
            // too, is logged, and the result stays false.
            try {
                if (json.getAsInt() != 0) {
                    result = true;
                }
            } catch (NumberFormatException e1) {
                TLLogger.logWithThrowable(TAG, "deserialize: " + json, Log.ERROR, e1);
            }
        }
        return result;
    }

    @Override
    public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
