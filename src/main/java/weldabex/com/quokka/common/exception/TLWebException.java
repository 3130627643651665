package weldabex.com.quokka.common.exception;

/**
 * Error reported by a web page.
 */
public class TLWebException extends Exception {

    public TLWebException(String message) {
        super(message);
    }
}
