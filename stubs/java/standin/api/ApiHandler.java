package standin.api;

/**
 * One path of the API stand-in. Returns the retData of the envelope: a Gson JsonElement, a String,
 * a Number, a Map/List (turned into JSON by Gson) or null.
 */
public interface ApiHandler {
    Object handle(ApiRequest request);
}
