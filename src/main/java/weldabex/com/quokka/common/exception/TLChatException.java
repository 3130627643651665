package weldabex.com.quokka.common.exception;

/**
 * Error in the chat message store.
 */
public class TLChatException extends Exception {

    public TLChatException(String message) {
        super(message);
    }
}
