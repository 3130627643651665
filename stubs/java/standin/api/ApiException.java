package standin.api;

/**
 * Stand-in for the API server's refusals: a handler throws it and the client gets the envelope
 * with this retCode and retMsg (-100005 makes the app ask for a new login).
 */
public class ApiException extends RuntimeException {
    public static final int SESSION_INVALID = -100005;
    public static final int BAD_REQUEST = -1001;

    public final int retCode;

    public ApiException(int retCode, String retMsg) {
        super(retMsg);
        this.retCode = retCode;
    }
}
