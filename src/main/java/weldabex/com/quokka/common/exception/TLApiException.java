package weldabex.com.quokka.common.exception;

/**
 * Error reported about an API request or its reply.
 */
public class TLApiException extends Exception {

    public TLApiException(String message) {
        super(message);
    }

    public TLApiException(Throwable cause) {
        super(cause);
    }

    public TLApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
