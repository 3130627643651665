package standin.api;

import java.util.Map;

/**
 * Stand-in for one request to the API server: its path (without the "/api" prefix), its form,
 * query or multipart fields, and the files of a multipart upload.
 */
public class ApiRequest {
    public final String method;
    public final String path;
    public final Map<String, String> params;
    public final Map<String, byte[]> files;
    public final Store store;
    public final ApiServer server;

    ApiRequest(ApiServer server, String method, String path, Map<String, String> params, Map<String, byte[]> files) {
        this.server = server;
        this.store = server.store;
        this.method = method;
        this.path = path;
        this.params = params;
        this.files = files;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String defaultValue) {
        String value = params.get(name);
        return value == null ? defaultValue : value;
    }

    public int intParam(String name, int defaultValue) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /**
     * A field the path cannot do without; its absence answers BAD_REQUEST.
     */
    public String required(String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiException(ApiException.BAD_REQUEST, "missing " + name);
        }
        return value;
    }

    /**
     * The logged-in account: the request must carry the uin and the session key given at login
     * ("uin" and "sessionkey", as ApiUtil adds them); otherwise the answer is SESSION_INVALID.
     */
    public Account account() {
        Account account = store.session(params.get("uin"), params.get("sessionkey"));
        if (account == null) {
            throw new ApiException(ApiException.SESSION_INVALID, "session:please log in again");
        }
        return account;
    }
}
