/*
 * Checked exception for player failures; each constructor passes its message and cause straight to
 * Exception.
 */
package com.weldabex.live;

public class PlayerException extends Exception {

    public PlayerException(String detailMessage) {
        super(detailMessage);
    }

    public PlayerException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PlayerException(Throwable throwable) {
        super(throwable);
    }
}
