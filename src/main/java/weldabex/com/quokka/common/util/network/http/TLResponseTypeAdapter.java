/*
 * Gson deserializer that ignores the requested type and context and binds any JSON object to
 * TLApiResponse with a fresh Gson, so this adapter is not applied again recursively; arrays,
 * primitives and JSON null give null.
 */
package weldabex.com.quokka.common.util.network.http;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.weldabex.base.bean.TLApiResponse;

import java.lang.reflect.Type;

public class TLResponseTypeAdapter implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        return deserializeResponse(jsonElement, type, jsonDeserializationContext);
    }

    public TLApiResponse deserializeResponse(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        if (jsonElement.isJsonObject()) {
            return new Gson().fromJson(jsonElement, TLApiResponse.class);
        } else {
            return null;
        }
    }
}
