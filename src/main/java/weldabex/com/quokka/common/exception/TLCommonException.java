package weldabex.com.quokka.common.exception;

/**
 * Error of a media or device component.
 */
public class TLCommonException extends Exception {

    public TLCommonException(String message, Throwable cause) {
        super(message, cause);
    }
}
