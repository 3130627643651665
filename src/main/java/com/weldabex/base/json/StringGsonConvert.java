/*
 * String adapter that writes null and the literal text "null" as "". On reading, JSON null stays
 * null, primitives become their text, and objects or arrays become their raw JSON.
 */
package com.weldabex.base.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class StringGsonConvert implements JsonDeserializer, JsonSerializer<String> {
    @Override
    public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null || "null".equals(src)) {
            return new JsonPrimitive("");
        }
        return new JsonPrimitive(src);
    }

    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json.isJsonNull()) {
            return null;
        } else if (json.isJsonPrimitive()) {
            return json.getAsString();
        }
        // For example, {"a":1} stored in a String field becomes the text {"a":1} instead of making
        // parsing fail.
        return json.toString();

    }
}
