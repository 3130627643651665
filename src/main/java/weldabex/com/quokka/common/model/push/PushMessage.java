package weldabex.com.quokka.common.model.push;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push text: {"type": n, "data": {...}}. The payload's class depends on the type.
 */
public class PushMessage {

    private final int type;
    private final JSONObject data;

    private PushMessage(int type, JSONObject data) {
        this.type = type;
        this.data = data;
    }

    /** null when content is not such a JSON object. */
    public static PushMessage convert(String content) {
        if (content == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(content);
            return new PushMessage(json.optInt("type"), json.optJSONObject("data"));
        } catch (JSONException e) {
            return null;
        }
    }

    public int getType() {
        return type;
    }

    public JSONObject getData() {
        return data;
    }

    /** The payload as JSON text, or null when there is none. */
    public String getStrData() {
        return data == null ? null : data.toString();
    }
}
