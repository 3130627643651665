package weldabex.com.quokka.common.util.network.http.okhttp.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of an OkHttp request, in the order they were put. A name put again replaces its
 * value.
 */
public class RequestParams {

    public final Map<String, String> urlParams = new LinkedHashMap<>();

    public RequestParams() {
    }

    public RequestParams(Map<String, String> source) {
        if (source != null) {
            for (Map.Entry<String, String> entry : source.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * A null name or value is not sent.
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }
}
