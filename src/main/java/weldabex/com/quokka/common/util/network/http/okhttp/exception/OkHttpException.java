/*
 * A checked exception handed to DisposeDataListener.onFailure, pairing an error code with any
 * payload, such as the original IOException or a message string.
 */
package weldabex.com.quokka.common.util.network.http.okhttp.exception;

/**
 * 捕获异常信息
 */
public class OkHttpException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * the error code
     */
    private int errorCode;

    /**
     * the error message or cause
     */
    private Object data;

    /**
     * No message is passed to the superclass, so getMessage returns null; the details live in
     * getData.
     */
    public OkHttpException(int errorCode, Object data) {
        this.errorCode = errorCode;
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Object getData() {
        return data;
    }
}
