package weldabex.com.quokka.common.exception;

/**
 * Error caught somewhere in the app and reported.
 */
public class TLAppException extends Exception {

    public TLAppException(String message) {
        super(message);
    }

    public TLAppException(String message, Throwable cause) {
        super(message, cause);
    }
}
